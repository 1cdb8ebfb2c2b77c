/*
 * Static helpers for the GUI. They load FXML into an object that serves as both root and
 * controller, using the shared messages bundle. They also build file choosers limited to one
 * extension filter and load images from file bytes held in memory. Exceptions are logged and shown
 * in an error dialog that lists the chain of causes.
 */
package pelranix.gui;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.fxml.FXMLLoader;
import javafx.scene.control.Alert;
import javafx.scene.image.Image;
import javafx.stage.FileChooser;

import pelranix.model.ModelUtil;

public class GuiUtil {

    /**
     * Passed to fileChooser to limit the dialog to one file type.
     */
    public static final FileChooser.ExtensionFilter PDF_FILTER = new FileChooser.ExtensionFilter("PDF", "*.pdf");
    public static final FileChooser.ExtensionFilter ZIP_FILTER = new FileChooser.ExtensionFilter("ZIP", "*.zip");

    private static final Logger logger = Logger.getLogger(GuiUtil.class.getName());
    private static final String EXCEPTION_MESSAGES_SEPARATOR = ". ";

    public static void setup(Object obj, String resourcePath) {
        // A path without a leading slash resolves relative to this class's package. A missing
        // resource and a failed load both become IllegalStateException.
        URL resource = GuiUtil.class.getResource(resourcePath);
        if (resource == null) {
            throw new IllegalStateException("Failed to locate FXML in classpath " + resourcePath);
        }
        FXMLLoader fxmlLoader = new FXMLLoader(resource, ModelUtil.MESSAGES_BUNDLE);
        // Root and controller are the same object, so the FXML must use fx:root, and its @FXML
        // fields are injected into obj.
        fxmlLoader.setRoot(obj);
        fxmlLoader.setController(obj);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            throw new IllegalStateException("Failed to read FXML " + resourcePath, e);
        }
    }

    public static FileChooser fileChooser(FileChooser.ExtensionFilter filter) {
        FileChooser chooser = new FileChooser();
        chooser.getExtensionFilters().add(filter);
        return chooser;
    }

    public static Image imageWithoutFileBlocking(Path path) {
        try {
            // Reads the whole file in one call and decodes from memory, so the file is closed
            // again before the Image is returned. A read failure becomes IllegalStateException.
            return new Image(new ByteArrayInputStream(Files.readAllBytes(path)));
        } catch (IOException e) {
            throw new IllegalStateException("Could not load image " + path, e);
        }
    }

    // Can be passed to thread
    public static void showExceptionDialog(Thread t, Throwable e) {
        showExceptionDialog(e);
    }

    public static void showExceptionDialog(Throwable e) {
        logger.log(Level.SEVERE, "Got exception in apps", e);
        Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.setHeaderText(e.getLocalizedMessage());

        // Appends each cause's message followed by ". ". For e with cause "x", whose own cause is
        // "y", the content is "x. y. ", and it is empty when e has no cause.
        StringBuilder causesContent = new StringBuilder();
        Throwable cause = e.getCause();
        while (cause != null) {
            causesContent.append(cause.getLocalizedMessage()).append(EXCEPTION_MESSAGES_SEPARATOR);
            cause = cause.getCause();
        }
        alert.setContentText(causesContent.toString());

        // Blocks until the user closes the dialog; showAndWait needs the JavaFX application
        // thread.
        alert.showAndWait();
    }
}
