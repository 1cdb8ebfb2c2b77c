/*
 * Main window: a list of the decorators built by PelraNixService, with menu items to add, edit,
 * remove, import, export and restore them. After every change the list is rebuilt from the
 * service, and any change to the list's items sends the resulting id order back to the service,
 * which is how a reorder is persisted. Add and edit open DecoratorDialog modally and reload when
 * it closes.
 */
package pelranix.gui;

import java.io.File;
import java.net.MalformedURLException;
import java.nio.file.Path;
import java.util.stream.Collectors;

import javafx.application.HostServices;
import javafx.collections.ListChangeListener;
import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import pelranix.model.Decorator;
import pelranix.model.ImportSettingsException;
import pelranix.model.ModelUtil;
import pelranix.model.PelraNixService;

public class MainView extends BorderPane {

    private static final String ZIP_EXTENSION = ".zip";

    private final Stage stage;
    private final PelraNixService service;

    @FXML
    private ListView<Decorator> decoratorList;
    @FXML
    private MenuItem addItem;
    @FXML
    private MenuItem editItem;
    @FXML
    private MenuItem removeItem;
    @FXML
    private MenuItem importItem;
    @FXML
    private MenuItem exportItem;
    @FXML
    private MenuItem restoreItem;

    public MainView(Stage stage, HostServices hostServices, PelraNixService service) {
        this.stage = stage;
        this.service = service;
        GuiUtil.setup(this, "mainView.fxml");

        decoratorList.setCellFactory(DecoratorCell.factory());
        reloadDecorators();
        // Added after the first load, so that load does not write the order back; later reloads
        // through setAll do trigger a sync with the order just read.
        decoratorList.getItems().addListener((ListChangeListener<Decorator>)change -> service.syncDecoratorsOrder(
            decoratorList.getItems().stream().map(Decorator::getId).collect(Collectors.toList())));

        // Edit and remove are only enabled while a decorator is selected, so selectedDecorator()
        // is non-null when their actions run.
        editItem.disableProperty().bind(decoratorList.getSelectionModel().selectedItemProperty().isNull());
        removeItem.disableProperty().bind(editItem.disableProperty());
        addItem.setOnAction(event -> showDecoratorDialog(null));
        editItem.setOnAction(event -> showDecoratorDialog(selectedDecorator()));
        removeItem.setOnAction(event -> removeDecorator());
        importItem.setOnAction(event -> importSettings());
        exportItem.setOnAction(event -> exportSettings());
        restoreItem.setOnAction(event -> restoreDefaultSettings());

        stage.setScene(new Scene(this));
    }

    private Decorator selectedDecorator() {
        return decoratorList.getSelectionModel().getSelectedItem();
    }

    private void reloadDecorators() {
        decoratorList.getItems().setAll(service.buildAllDecorators());
    }

    private void showDecoratorDialog(Decorator decorator) {
        // showAndWait blocks until the dialog closes; the list is reloaded whether it was
        // confirmed or cancelled.
        new DecoratorDialog(stage, service, decorator).showAndWait();
        reloadDecorators();
    }

    private void removeDecorator() {
        service.removeDecorator(selectedDecorator().getId());
        reloadDecorators();
    }

    private void importSettings() {
        File file = GuiUtil.fileChooser(GuiUtil.ZIP_FILTER).showOpenDialog(stage);
        if (file != null) {
            try {
                service.importSettings(file.toPath().toUri().toURL());
            } catch (MalformedURLException e) {
                // The checked exception is rethrown as ImportSettingsException, since an event
                // handler lambda cannot throw a checked exception.
                throw new ImportSettingsException(e);
            }
            reloadDecorators();
        }
    }

    private void exportSettings() {
        File file = GuiUtil.fileChooser(GuiUtil.ZIP_FILTER).showSaveDialog(stage);
        if (file != null) {
            Path exportPath = file.toPath();
            // A name without an extension gets .zip appended, so backup becomes backup.zip; a name
            // that already has one is used as is.
            if (!ModelUtil.hasExtension(exportPath)) {
                exportPath = exportPath.resolveSibling(exportPath.getFileName() + ZIP_EXTENSION);
            }
            service.exportSettings(exportPath);
        }
    }

    private void restoreDefaultSettings() {
        service.restoreDefaultSettings();
        reloadDecorators();
    }
}
