package deploy.sqe.drivers.suites;

import deploy.sqe.drivers.LSPFXAutoBase;

/**
 * A JavaFX suite as its author runs it: ./run-suite javafx FXLaunching
 * deploy.sqe.drivers.suites.FXLaunchingSuite. Its content is kept in
 * src/test/testenv/javafx/FXLaunching/ and laid out in testenv/javafx/FXLaunching/ by the build.
 */
public class FXLaunchingSuite extends LSPFXAutoBase {

    public FXLaunchingSuite(String name) {
        super(name);
        // Set after super(name), so this case type replaces any the base constructor set.
        caseType = "applet";
    }

    /**
     * C6: high security, an unsigned sandboxed applet, a rule set that leaves it to the prompt
     * (lib/LSP names the rule sets; this one is the suite's own); the JavaFX prompt is answered
     * Run by the fx handler and the applet's verdict comes through the wait.
     */
    public void testUnsignedSandbox() throws Exception {
        // No handler file is passed. The jar path goes two folders up and then into SUITE_DIR.
        runFXTest("HUB", "../../" + SUITE_DIR + "/classes/LSP/Default.jar", null, CLICK_UNSIGNED_WAIT);
    }
}
