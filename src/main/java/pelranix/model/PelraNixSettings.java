/*
 * JAXB root for the ordered list of DecoratorData, whose order is the decorators' display order.
 * Lookups by id are linear scans, and reordering checks that a new order is an exact permutation
 * of the current ids.
 */
package pelranix.model;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class PelraNixSettings {

    /**
     * getDecorators returns this live list, and the service adds to it directly.
     */
    private List<DecoratorData> decorators = new ArrayList<>();

    @XmlElementWrapper
    @XmlElementRef
    public List<DecoratorData> getDecorators() {
        return decorators;
    }

    public boolean sameDecoratorsOrder(List<UUID> newOrder) {
        // The count must match or this throws; equal-length lists are then compared position by
        // position.
        if (newOrder.size() != decorators.size()) {
            throw new IllegalArgumentException("Number of ids is different from the number of decorators");
        }
        for (int i = 0; i < decorators.size(); i++) {
            if (!decorators.get(i).getId().equals(newOrder.get(i))) {
                return false;
            }
        }
        return true;
    }

    public void reorderDecorators(List<UUID> newOrder) {
        // Each entry can be taken only once from the copy. For [A,B], the order [B,A] succeeds,
        // but [A,A] throws on the second A because A is no longer in the remaining list.
        List<DecoratorData> remaining = new ArrayList<>(decorators);
        List<DecoratorData> reordered = new ArrayList<>();
        for (UUID id : newOrder) {
            DecoratorData data = getDecorator(remaining, id);
            if (data == null) {
                throw new IllegalArgumentException("Didn't find decorator with id " + id);
            }
            reordered.add(data);
            remaining.remove(data);
        }
        if (!remaining.isEmpty()) {
            throw new IllegalArgumentException("Missing decorator ids " + remaining);
        }
        // Assigned only after full validation, so a failure leaves the order unchanged. It
        // replaces the list object, so lists returned by earlier getDecorators calls no longer
        // reflect changes.
        decorators = reordered;
    }

    public DecoratorData getDecorator(UUID id) {
        return getDecorator(decorators, id);
    }

    public void removeDecorator(UUID id) {
        // Removes every entry with the id; an unknown id changes nothing.
        decorators.removeIf(data -> data.getId().equals(id));
    }

    private static DecoratorData getDecorator(List<DecoratorData> decorators, UUID id) {
        for (DecoratorData data : decorators) {
            // Returns the first match, or null when none matches.
            if (data.getId().equals(id)) {
                return data;
            }
        }
        return null;
    }
}
