package deploy.sqe.drivers.suites;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * C6: the JavaFX suite run by hand, as its author runs it: ./run-suite javafx FXLaunching
 * deploy.sqe.drivers.suites.FXLaunchingSuite (LSPFXAutoBase.runFXTest through the stand-in
 * browser, every JVM with the FXUIDriver agent of FXAbstractTestCase).
 */
public class FXLaunchingSuiteTest {

    /** The applet's verdict passed the suite, once the fx handler had clicked Run on the JavaFX prompt. */
    @Test
    public void runFXTest() throws Exception {
        // runSuite empties this folder first, so the output file read below can only come from
        // this run.
        File reports = new File("testenv/reports/html/javafx/FXLaunching");
        String out = LaunchingSuiteTest.runSuite("javafx", "FXLaunching", "FXLaunchingSuite");
        assertTrue(out, out.contains("OK (1 test)"));
        String log = new String(Files.readAllBytes(new File(reports, "FXLaunchingSuite_testUnsignedSandbox_out.txt").toPath()),
                StandardCharsets.UTF_8);
        // All three lines must appear: the prompt command matched, then the jar's entry shows
        // default and then Run.
        assertTrue(log, log.contains("command deploy.sqe.drivers.command.javafx.UnsignedSecurityDialogCommand is true")
                && log.contains("UnsignedSandbox.jar: default") && log.contains("UnsignedSandbox.jar: Run"));
    }
}
