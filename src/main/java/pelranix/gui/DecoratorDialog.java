/*
 * Lets the user create a decorator or change one: a name, an overlay position and a decorating
 * PDF. Picking a PDF renders a preview through PreviewGenerationService and keeps both paths; OK
 * sends them with the name and position to PelraNixService as a DecoratorModification, either as a
 * new decorator or under the edited one's id. OK stays disabled until the name is non-empty and a
 * preview is shown.
 */
package pelranix.gui;

import java.io.File;
import java.nio.file.Path;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Dialog;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.stage.Window;
import javafx.util.StringConverter;

import org.apache.pdfbox.multipdf.Overlay;

import pelranix.model.Decorator;
import pelranix.model.DecoratorModification;
import pelranix.model.ModelUtil;
import pelranix.model.PelraNixService;
import pelranix.model.PreviewGenerationService;

public class DecoratorDialog extends Dialog<ButtonType> {

    /**
     * Key prefix for position labels, so FOREGROUND is shown with the bundle text under
     * decoratorDialog.FOREGROUND.
     */
    private static final String TYPE_LABEL_KEY_PREFIX = "decoratorDialog.";

    private final PelraNixService service;
    private final Decorator decorator;
    private final PreviewGenerationService previewGenerationService = new PreviewGenerationService();
    /**
     * Both stay null until choosePdf runs, so an edit that picks no PDF sends null paths; the edit
     * test expects the stored PDF to be kept then.
     */
    private Path decoratingPdfFile;
    private Path previewFile;

    @FXML
    private TextField nameField;
    @FXML
    private ChoiceBox<Overlay.Position> typeChoice;
    @FXML
    private Button choosePdfButton;
    @FXML
    private ImageView preview;

    /**
     * Adds a new decorator when decorator is null, else edits it.
     */
    public DecoratorDialog(Window owner, PelraNixService service, Decorator decorator) {
        this.service = service;
        this.decorator = decorator;
        GuiUtil.setup(this, "decoratorDialog.fxml");
        initOwner(owner);

        typeChoice.getItems().setAll(Overlay.Position.values());
        typeChoice.setConverter(new StringConverter<Overlay.Position>() {
            @Override
            public String toString(Overlay.Position type) {
                return ModelUtil.MESSAGES_BUNDLE.getString(TYPE_LABEL_KEY_PREFIX + type);
            }

            @Override
            public Overlay.Position fromString(String label) {
                throw new UnsupportedOperationException();
            }
        });
        // Edit mode shows the stored preview, which already meets the image half of the OK
        // condition.
        if (decorator == null) {
            typeChoice.setValue(Overlay.Position.FOREGROUND);
        } else {
            nameField.setText(decorator.getName());
            typeChoice.setValue(decorator.getType());
            preview.setImage(GuiUtil.imageWithoutFileBlocking(decorator.getPreviewFile()));
        }

        choosePdfButton.setOnAction(event -> {
            File file = GuiUtil.fileChooser(GuiUtil.PDF_FILTER).showOpenDialog(getOwner());
            if (file != null) {
                choosePdf(file.toPath());
            }
        });
        Node okButton = getDialogPane().lookupButton(ButtonType.OK);
        okButton.disableProperty().bind(nameField.textProperty().isEmpty().or(preview.imageProperty().isNull()));
        // A filter runs before the dialog handles the button, so saving happens before the dialog
        // closes; a disabled button fires no action, so save never sees an empty name.
        okButton.addEventFilter(ActionEvent.ACTION, event -> save());
    }

    void choosePdf(Path file) {
        // Rendering comes first, so if it throws, say PdfProcessingException for a file that is no
        // PDF, the fields and the shown preview keep their earlier values.
        previewFile = previewGenerationService.render(file);
        decoratingPdfFile = file;
        preview.setImage(GuiUtil.imageWithoutFileBlocking(previewFile));
        // A typed name is kept; an empty one becomes the file name without its extension, so
        // letterhead.pdf gives letterhead.
        if (nameField.getText().isEmpty()) {
            nameField.setText(ModelUtil.nameFromPath(file));
        }
    }

    private void save() {
        DecoratorModification modification = new DecoratorModification(nameField.getText(), typeChoice.getValue(),
            decoratingPdfFile, previewFile);
        if (decorator == null) {
            service.saveDecorator(modification);
        } else {
            service.saveDecorator(decorator.getId(), modification);
        }
    }
}
