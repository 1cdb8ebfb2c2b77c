package pelranix.gui;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import org.junit.jupiter.api.function.Executable;

/** Runs a test's steps on the JavaFX thread, starting the toolkit once for all tests. */
class FxThread {

    static void run(Executable steps) throws Throwable {
        try {
            // Implicit exit is off so the toolkit keeps running after the last window closes, e.g.
            // MainViewTest's stage, and later tests can still use it.
            Platform.startup(() -> Platform.setImplicitExit(false));
        } catch (IllegalStateException alreadyStarted) {
            // started by an earlier test
        }
        // Carries the steps' outcome from the FX thread back to the test thread.
        CompletableFuture<Void> done = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                steps.execute();
                done.complete(null);
            } catch (Throwable e) {
                done.completeExceptionally(e);
            }
        });
        try {
            // A step that hangs fails with a TimeoutException after 60 seconds instead of blocking
            // the run.
            done.get(60, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            // Rethrows the step's own exception, so assertion failures report as such.
            throw e.getCause();
        }
    }
}
