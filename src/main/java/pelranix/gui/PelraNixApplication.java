/*
 * Starts the JavaFX application. It routes uncaught exceptions on the FX thread to an error
 * dialog, then builds the service over the per-user base directory, seeding defaults when there
 * are no decorators. It then sets up a narrow stage with title and icon, passes it to MainView,
 * and shows it.
 */
package pelranix.gui;

import javafx.application.Application;
import javafx.scene.image.Image;
import javafx.stage.Stage;

import pelranix.model.ModelUtil;
import pelranix.model.PelraNixService;

public class PelraNixApplication extends Application {

    private static final double MAX_STAGE_WIDTH = 250;

    @Override
    public void start(Stage stage) throws Exception {
        // start runs on the FX application thread, so only that thread gets the handler; errors in
        // event handlers then appear as dialogs.
        Thread.currentThread().setUncaughtExceptionHandler(GuiUtil::showExceptionDialog);

        PelraNixService service = new PelraNixService(ModelUtil.resolveBaseDir());
        // When no decorators exist, for example on first run, this wipes the base directory and
        // imports the bundled default archive.
        service.loadDefaultSettingsIfNoDecorators();

        stage.setTitle(ModelUtil.MESSAGES_BUNDLE.getString("application.name"));
        Image icon = new Image(PelraNixApplication.class.getResourceAsStream("/pelranix/gui/icon_256x256.png"));
        stage.getIcons().add(icon);
        // Caps the stage width and opens it at that same 250.
        stage.setMaxWidth(MAX_STAGE_WIDTH);
        stage.setWidth(MAX_STAGE_WIDTH);
        new MainView(stage, getHostServices(), service);
        stage.show();
    }
}
