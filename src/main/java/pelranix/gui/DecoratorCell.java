/*
 * Shows each Decorator in the list as a DecoratorCellGraphic, and lets the cell act as both the
 * source and the target of drag-and-drop. Dragging a filled cell puts only the decorator's id on
 * the dragboard in a private format. Dropping files on a filled cell applies that cell's decorator
 * to them and flashes the progress indicator. Dropping an id moves the matching decorator to this
 * cell's index, or to the end of the list when the cell is empty. ListView reuses cells for
 * different items, so the handlers read the current item when each event fires.
 */
package pelranix.gui;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DataFormat;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.util.Callback;

import pelranix.model.Decorator;

public class DecoratorCell extends ListCell<Decorator> {

    /**
     * Kept static because JavaFX rejects a second DataFormat with the same mime type, so creating
     * one per cell would throw; the format also tells reorder drags apart from file drags.
     */
    private static final DataFormat DECORATOR_ID_FORMAT = new DataFormat("application/pelraNixId");

    /**
     * Replaced on every non-empty update and stays null until the first one; handleFilesDropped
     * needs it, which holds because file drops are handled only on filled cells.
     */
    private DecoratorCellGraphic customGraphic;

    private DecoratorCell(ListView<Decorator> listView) {
        // Registered once per cell; the handlers read getItem() and isEmpty() when each event
        // arrives, not when the cell is built.
        setOnDragDetected(event -> handleDragDetected(event));
        setOnDragOver(event -> handleDragOver(event));
        setOnDragDropped(event -> handleDropped(event));
    }

    public static Callback<ListView<Decorator>, ListCell<Decorator>> factory() {
        return listView -> new DecoratorCell(listView);
    }

    @Override
    protected void updateItem(Decorator item, boolean empty) {
        super.updateItem(item, empty);
        if (empty) {
            // Clearing the graphic keeps a reused cell from still showing the previous decorator.
            setGraphic(null);
        } else {
            setCenterShape(true);
            // A new graphic is built on every update, which loads the FXML and reads the whole
            // preview file each time.
            customGraphic = new DecoratorCellGraphic(item.getName(), item.getPreviewFile());
            setGraphic(customGraphic);
        }
    }

    private void handleDragDetected(MouseEvent event) {
        if (isEmpty()) {
            return;
        }
        Dragboard db = startDragAndDrop(TransferMode.MOVE);
        ClipboardContent content = new ClipboardContent();
        // Only the id travels on the dragboard; handleDecoratorDropped looks it up again in the
        // list items.
        content.put(DECORATOR_ID_FORMAT, getItem().getId());

        db.setDragView(GuiUtil.imageWithoutFileBlocking(getItem().getPreviewFile()));
        db.setContent(content);
        event.consume();
    }

    private void handleDragOver(DragEvent event) {
        Dragboard db = event.getDragboard();
        // Accepts both kinds of drag over any cell, even an empty one, and selects the hovered
        // item so the drop target is highlighted.
        if (db.hasFiles() || db.hasContent(DECORATOR_ID_FORMAT)) {
            event.acceptTransferModes(TransferMode.ANY);
            getListView().getSelectionModel().select(getItem());
            event.consume();
        }
    }

    private void handleDropped(DragEvent event) {
        Dragboard db = event.getDragboard();
        // Files need a filled cell because there is no decorator to apply otherwise; a drop that
        // carries neither files nor an id, or files on an empty cell, is left unhandled and not
        // marked completed.
        if (db.hasFiles() && !isEmpty()) {
            List<Path> files = db.getFiles().stream()
                .map(File::toPath)
                .collect(Collectors.toList());
            handleFilesDropped(event, files);
        } else if (db.hasContent(DECORATOR_ID_FORMAT)) {
            UUID decoratorId = (UUID)db.getContent(DECORATOR_ID_FORMAT);
            handleDecoratorDropped(event, decoratorId);
        }
    }

    private void handleFilesDropped(DragEvent event, List<Path> files) {
        getItem().apply(files);
        // Runs only after apply returns, so the indicator flashes once the files have been
        // handled.
        customGraphic.fireDone();
        event.setDropCompleted(true);
        event.consume();
    }

    private void handleDecoratorDropped(DragEvent event, UUID decoratorId) {
        ObservableList<Decorator> items = getListView().getItems();
        // Matches by id because the dragboard holds only the UUID, not the Decorator object.
        FilteredList<Decorator> filteredItems = items.filtered(decorator -> decorator.getId().equals(decoratorId));
        if (filteredItems.isEmpty()) {
            // An id that is not in this list is ignored, and the drop is left not completed.
            return;
        }
        Decorator item = filteredItems.get(0);

        // Reorders a copy and then calls setAll once. With items [A,B,C], dropping A on index 2
        // gives [B,C] after the removal and [B,C,A] after the insert. Dropping C on index 0 gives
        // [C,A,B]. The index is the target cell's index taken before the removal.
        List<Decorator> reorderedItems = new ArrayList<>(items);
        reorderedItems.remove(item);
        if (isEmpty()) {
            // An empty cell lies past the last item, so dropping there moves the item to the end.
            reorderedItems.add(item);
        } else {
            reorderedItems.add(getIndex(), item);
        }

        items.setAll(reorderedItems);
        // Reselects the moved item, since setAll replaces the list contents.
        getListView().getSelectionModel().select(item);
        event.setDropCompleted(true);
        event.consume();
    }
}
