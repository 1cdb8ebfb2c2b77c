/*
 * Checks that the main window lists the bundled default decorators and that reordering the list
 * persists. The steps run on the JavaFX thread, and the stored order is then read back through a
 * new service on the same base dir.
 */
package pelranix.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pelranix.model.Decorator;
import pelranix.model.PelraNixService;

class MainViewTest {

    @TempDir
    Path base;

    @Test
    void showsTheDecoratorsAndSavesAReorder() throws Throwable {
        PelraNixService service = new PelraNixService(base);
        service.restoreDefaultSettings();

        FxThread.run(() -> {
            Stage stage = new Stage();
            MainView view = new MainView(stage, null, service);
            // A 600-pixel stage leaves room for cells beyond the two items, and applyCss plus
            // layout create the cells and labels before they are looked up.
            stage.setHeight(600);
            stage.show();
            view.applyCss();
            view.layout();
            List<String> labels = view.lookupAll(".label").stream()
                .map(node -> ((Label)node).getText()).collect(Collectors.toList());
            assertTrue(labels.containsAll(List.of("Draft", "Copy")), labels.toString());

            @SuppressWarnings("unchecked")
            ListView<Decorator> list = (ListView<Decorator>)view.lookup(".list-view");
            Node emptyCell = view.lookupAll(".list-cell").stream()
                .filter(node -> ((ListCell<?>)node).isEmpty()).findFirst().orElseThrow();
            // Fires a drag-detected event, with the primary button held and one click, at a cell
            // that holds no decorator, before the items are touched.
            emptyCell.fireEvent(new MouseEvent(MouseEvent.DRAG_DETECTED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, false, false, false, null));
            List<Decorator> reordered = new ArrayList<>(list.getItems());
            Collections.reverse(reordered);
            // setAll fires the items listener in MainView, which passes the reversed id order to
            // syncDecoratorsOrder.
            list.getItems().setAll(reordered);
            // Closing the stage does not stop the toolkit, because FxThread turned implicit exit
            // off.
            stage.close();
        });

        assertEquals(List.of("Copy", "Draft"), new PelraNixService(base).buildAllDecorators().stream()
            .map(Decorator::getName).collect(Collectors.toList()));
    }
}
