/*
 * Builds a cell graphic from FXML that shows a decorator's preview image and name, with a progress
 * indicator that fireDone briefly shows and then fades out.
 */
package pelranix.gui;

import java.nio.file.Path;

import javafx.animation.FadeTransition;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

public class DecoratorCellGraphic extends VBox {

    /**
     * In milliseconds, so the fade takes three seconds.
     */
    private static final double DONE_FADE_DURATION = 3000;

    @FXML
    private ImageView preview;
    @FXML
    private Label nameLabel;
    @FXML
    private ProgressIndicator progressIndicator;

    public DecoratorCellGraphic(String name, Path previewFile) {
        // Must run first: it loads the FXML with this object as root and controller, which injects
        // the @FXML fields used below.
        GuiUtil.setup(this, "decoratorCellGraphic.fxml");
        preview.setImage(GuiUtil.imageWithoutFileBlocking(previewFile));
        nameLabel.setText(name);
    }

    public void fireDone() {
        // The indicator fades from fully opaque to transparent. Afterwards it stays visible at
        // opacity 0, so each call makes it reappear at full opacity.
        progressIndicator.setVisible(true);
        FadeTransition ft = new FadeTransition(Duration.millis(DONE_FADE_DURATION), progressIndicator);
        ft.setFromValue(1.0);
        ft.setToValue(0.0);
        ft.play();
    }
}
