import deploy.sqe.drivers.AbstractApplet;

import javafx.application.Platform;

/** Reports from the JavaFX application thread that it runs sandboxed: it may not read user.home. */
public class SandboxApplet extends AbstractApplet {

    @Override
    public void start() {
        // The check and the report both run on the JavaFX application thread.
        Platform.runLater(() -> {
            try {
                // Inside a sandbox this read throws SecurityException. If it returns, the applet
                // is not sandboxed and reports a failure.
                System.getProperty("user.home");
                setResult(false);
            } catch (SecurityException e) {
                setResult(true);
            }
        });
    }
}
