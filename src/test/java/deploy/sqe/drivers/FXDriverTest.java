package deploy.sqe.drivers;

import static deploy.sqe.drivers.UIDriverTest.cmd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The JavaFX dialog driver as a launched JVM of an FX test case loads it: FXUIDriver as the
 * -javaagent (the harness jar the build makes), in a JVM launched by Web Start (jnlpx.home) from a
 * JRE of the test's own, whose accessibility file the harness writes for comp.name javafx.
 */
public class FXDriverTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * C6: every FX command on the application's windows: the security prompt accepted (its always
     * box too), the window checked (title, text, stage style, property; a text it lacks, as a
     * negative check), its text read, typed into and read back, typed into its text area, Done
     * found disabled, the box ticked with the mouse, Done enabled, the radio button found selected,
     * Done clicked, the box of the print dialog ticked (the default window), the unsigned prompt
     * accepted with Run; the application's own verdict (it saw the texts, and the ticks on its
     * JavaFX thread) reaches the ListenToApplet while the driver waits.
     */
    @Test
    public void fxCommandsDriveRealWindows() throws Exception {
        File jre = tmp.newFolder("jre");
        UIDriverTest.mirror(Paths.get(System.getProperty("java.home")), jre.toPath());
        String win = "windowTitle";
        // This locates the Done button of FX Test. It is checked disabled first, then, with
        // negtiveTest, enabled once the box is ticked.
        String[] done = {"winTitle", "FX Test", "componentClass", "javafx.scene.control.Button"};
        Properties p = new Properties();
        // The commands follow the application's order: the signed prompt, FX Test, and then the
        // unsigned prompt and print dialog opened by Done.
        p.setProperty("testConfigFile", UIDriverTest.handler(tmp,
                cmd("javafx.SecurityDialogCommand", "action", "acceptToRun", "isAlways", "true"),
                cmd("javafx.CheckWindowCommand", win, "FX Test", "checkText", "Hello FX",
                        "stageStyle", "DECORATED", "checkProperty", "resizable=false"),
                cmd("javafx.CheckWindowCommand", win, "FX Test", "checkText", "Absent", "checkTextNegative", "true"),
                cmd("javafx.CheckTextValueCommand", win, "FX Test", "textToCheck", "Hello FX"),
                cmd("javafx.SetTextCommand", win, "FX Test", "textToInput", "typed"),
                cmd("javafx.SetTextCommand", win, "FX Test", "textCompPosition", "2", "textToInput", "area"),
                cmd("javafx.CheckTextInputCommand", win, "FX Test", "textToCheck", "typed"),
                cmd("javafx.CheckDisabledComponentsCommand", done),
                cmd("javafx.ClickCheckboxCommand", "title", "FX Test", "checkbox", "fx.test.agree"),
                cmd("javafx.CheckDisabledComponentsCommand", UIDriverTest.with(done, "negtiveTest", "true")),
                cmd("javafx.CheckRadioButtonCommand", win, "FX Test", "button", "Radio"),
                cmd("javafx.ClickButtonCommand", win, "FX Test", "button", "Done"),
                cmd("javafx.ClickCheckboxCommand", "checkbox", "fx.test.print"),
                cmd("javafx.UnsignedSecurityDialogCommand", "isMultiClick", "true", "button", "Run"),
                cmd("WaitCommand", "waittime", "60000")).getPath());
        p.setProperty("comp.name", "javafx");
        p.setProperty("timeout", "10000");
        // The FX driver comes in as the -javaagent, so the written file must not name assistive
        // technologies.
        UIDriver.setAccessDriver(jre.getPath(), p);
        Properties access = new Properties();
        try (Reader r = new FileReader(new File(jre, "lib/accessibility.properties"))) {
            access.load(r);
        }
        assertNull(access.getProperty("assistive_technologies"));

        // Port 51135 matches ResultSender in FXDriverTestApp.
        ResultServer server = new ResultServer(51135);
        new Thread(server::start).start();
        ListenToApplet listener = new ListenToApplet();
        String cp = "target/classes" + File.pathSeparator + "target/test-classes" + File.pathSeparator
                + new String(Files.readAllBytes(Paths.get("target/classpath.txt"))).trim();
        // The agent jar path is relative to the working directory; jnlpx.home points at the
        // mirrored JRE's bin.
        Process app = new ProcessBuilder(jre + "/bin/java", "-cp", cp, "-Duser.home=" + tmp.getRoot(),
                "-Ddeployment.stub.root=" + tmp.getRoot(), "--add-exports", "java.desktop/sun.awt=ALL-UNNAMED",
                "--add-opens", "java.base/java.net=ALL-UNNAMED", "-javaagent:testenv/classes/unittestdriver.jar",
                "-Djnlpx.home=" + jre + "/bin", FXDriverTestApp.class.getName())
                .redirectErrorStream(true).redirectOutput(tmp.newFile("vm.log")).start();
        // Teardown runs even when the verdict assertion fails.
        try {
            assertEquals("TEST PASSED", listener.getStatus());
        } finally {
            app.destroy();
            app.waitFor();
            server.shutDown();
            listener.stop();
        }
    }
}
