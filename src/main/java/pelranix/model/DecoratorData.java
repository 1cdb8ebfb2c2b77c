/*
 * Persisted part of a decorator: its id, name and overlay position, as a JAXB root element with a
 * default constructor and bean accessors through which the values are read and written.
 */
package pelranix.model;

import java.util.UUID;

import javax.xml.bind.annotation.XmlRootElement;

import org.apache.pdfbox.multipdf.Overlay;

@XmlRootElement
public class DecoratorData {

    private UUID id;
    private String name;
    private Overlay.Position type;

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Overlay.Position getType() {
        return type;
    }

    public void setType(Overlay.Position type) {
        this.type = type;
    }
}
