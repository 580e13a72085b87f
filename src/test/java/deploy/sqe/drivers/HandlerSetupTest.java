package deploy.sqe.drivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import deploy.sqe.drivers.command.Command;
import deploy.sqe.util.ExecutionEnvironment;
import deploy.sqe.util.FileUtil;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import junit.framework.AssertionFailedError;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The dialog-handler setup of a test case in a temporary run folder (user.dir with its own
 * deploy.args and lib/ holding the shipped handler files, a TEST_JRE_HOME folder, deployment
 * homes), and the shipped handler files themselves.
 */
public class HandlerSetupTest {
    /**
     * Relative to the working directory; its parent testenv is what copied paths are made relative
     * to, so each copy keeps its lib/ prefix.
     */
    static final Path LIB = Paths.get("testenv/lib");
    /**
     * Index-matched with the values array in runFolder; each of these is saved before the test and
     * put back after it.
     */
    static final String[] PROPS = {"user.dir", "user.home", "deployment.stub.root", "TEST_JRE_HOME", "comp.name", "suite.name"};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Map<String, String> saved = new HashMap<>();
    private Properties savedArgs;
    private File run;
    private File access;

    /** A test case whose launch is only recorded and then fails, as a missing browser would. */
    static class Case extends AbstractTestCase {
        List<String> launched;

        Case() {
            super("testCase");
        }

        @Override
        public void runCommand(String[] cmd) {
            launched = Arrays.asList(cmd);
            throw new RuntimeException("not launched");
        }
    }

    @Before
    public void runFolder() throws Exception {
        run = tmp.getRoot();
        // newFolder creates jre/lib, so its parent is the jre folder that stands as TEST_JRE_HOME.
        File jre = tmp.newFolder("jre", "lib").getParentFile();
        tmp.newFolder("jre", "bin");
        // Gives the test JRE a bin/java that is the running JVM's own launcher.
        Files.createSymbolicLink(new File(jre, "bin/java").toPath(), Paths.get(System.getProperty("java.home"), "bin", "java"));
        access = new File(jre, "lib/accessibility.properties");
        for (Path p : xmlFiles()) {
            // testenv/lib/x/y.xml lands at run/lib/x/y.xml, the layout the handler paths such as
            // lib/wait3s.xml name.
            Path to = run.toPath().resolve(LIB.getParent().relativize(p));
            Files.createDirectories(to.getParent());
            Files.copy(p, to);
        }
        Files.write(new File(run, "deploy.args").toPath(), ("TEST_JRE_HOME=" + jre + "\nbrowser_location=" + run + "/browser\n").getBytes());
        // Same order as PROPS: user.dir is the run folder, TEST_JRE_HOME the jre folder,
        // suite.name "Suite".
        String[] values = {run.getPath(), run + "/home", run + "/deployment", jre.getPath(), "sqe", "Suite"};
        for (int i = 0; i < PROPS.length; i++) {
            // Holds null for a property that was not set; restore clears those instead of setting
            // them.
            saved.put(PROPS[i], System.getProperty(PROPS[i]));
            System.setProperty(PROPS[i], values[i]);
        }
        // as ExecutionEnvironment reads them in a JVM started in the run folder
        savedArgs = ExecutionEnvironment.deployArgsProperties;
        // Read after deploy.args is written; reading it earlier would miss TEST_JRE_HOME and
        // browser_location.
        ExecutionEnvironment.deployArgsProperties = FileUtil.readPropertiesFile(run + "/deploy.args");
    }

    @After
    public void restore() {
        ExecutionEnvironment.deployArgsProperties = savedArgs;
        for (String p : PROPS) {
            // System.setProperty throws on a null value, so a property that was unset before the
            // test is cleared instead.
            if (saved.get(p) == null) {
                System.clearProperty(p);
            } else {
                System.setProperty(p, saved.get(p));
            }
        }
    }

    static List<Path> xmlFiles() throws Exception {
        try (Stream<Path> files = Files.walk(LIB)) {
            // lib/merged.xml is left out; handlerOfEachLaunch expects the first launch to write it
            // into the run folder.
            return files.filter(p -> p.toString().endsWith(".xml") && !p.endsWith("merged.xml")).collect(Collectors.toList());
        }
    }

    Properties access() throws Exception {
        Properties p = new Properties();
        try (Reader r = new FileReader(access)) {
            p.load(r);
        }
        return p;
    }

    /** The commands of the handler a launch would get, as the driver reads them. */
    String handler() throws Exception {
        Properties p = access();
        for (String key : p.stringPropertyNames()) {
            // Every setting goes into the test context first, so ${...} parameters in the handler
            // file resolve while it is parsed.
            TestContext.setContextEnv(key, p.getProperty(key), true);
        }
        StringBuilder sb = new StringBuilder();
        for (Command c : CommandParser.parse(new File(p.getProperty("testConfigFile")))) {
            // Only waittime is shown, so a handler reads like "NewSecurityDialogCommand
            // WaitCommand:180000".
            sb.append(c.getClass().getSimpleName()).append(c.getParameterTable().containsKey("waittime")
                    ? ":" + c.getParameter("waittime") : "").append(' ');
        }
        return sb.toString().trim();
    }

    /**
     * H7: the handler each launch gets. None set: the default one and a 180 s wait, merged into
     * lib/merged.xml; one without a security dialog: the default one first; one with it: as set;
     * doAppletTest_Multiple_UnsingedSecDialogs: its own, forced, with the number of dialogs from
     * the test context; cleanAccessibilitySettings deletes the file and doAppletTest_NoAnyDialogs
     * writes none.
     */
    @Test
    public void handlerOfEachLaunch() throws Exception {
        Case t = new Case();
        // The launch throws, so loadApplet reports the page as failed, but the handler settings
        // are already written.
        assertEquals("Page FAILED", t.loadApplet("Page", "Suite"));
        assertEquals(Arrays.asList(run + "/browser", "http://127.0.0.1:8080/Suite/html/Page.html"), t.launched);
        assertEquals(UIDriver.class.getName(), access().getProperty("assistive_technologies"));
        assertEquals(new File(run, "lib/merged.xml").getPath(), access().getProperty("testConfigFile"));
        assertEquals("NewSecurityDialogCommand WaitCommand:180000", handler());

        t.handleJavaPopUpSettings("lib/wait3s.xml");
        t.loadApplet("Page", "Suite");
        assertEquals("NewSecurityDialogCommand WaitCommand:3000", handler());

        t.handleJavaPopUpSettings("lib/ClickCancel_SecurityWarning_CrossConnection.xml");
        t.loadApplet("Page", "Suite");
        assertEquals(new File(run, "lib/ClickCancel_SecurityWarning_CrossConnection.xml").getPath(), access().getProperty("testConfigFile"));

        // The launch fails inside, so this fails with AssertionFailedError; the forced handler is
        // still in place to check.
        assertThrows(AssertionFailedError.class, () -> t.doAppletTest_Multiple_UnsingedSecDialogs("Page", "Suite", 3));
        assertEquals("UnsignedSecurityDialogCommand WaitCommand:180000", handler());
        assertEquals("3", CommandParser.parse(new File(access().getProperty("testConfigFile")))[0].getParameter("numOfDialogs"));

        assertTrue(t.cleanAccessibilitySettings());
        assertFalse(access.exists());
        // Cleared so the size check below proves the launch was attempted with no accessibility
        // file.
        t.launched = null;
        assertThrows(AssertionFailedError.class, () -> t.doAppletTest_NoAnyDialogs("Page", "Suite"));
        // Two entries: the browser and the page URL.
        assertEquals(2, t.launched.size());
        assertFalse(access.exists());
    }

    /**
     * Every shipped handler file parses, and each command in it is made and gets all its
     * parameters (a ${...} one from the test context). The JavaFX commands join the build with
     * their own issue; until then a file naming one needs only the command's source.
     */
    @Test
    public void shippedHandlersParse() throws Exception {
        // Supplies the value for the ${...} dialog-count parameter that shipped files use.
        TestContext.setContextEnv(AbstractTestCase.NUMBER_UNSIGNED_SEC_WARN_DIALOGS, "2", true);
        for (Path f : xmlFiles()) {
            // Counts "<param " occurrences: a file with 3 params splits into 4 pieces, giving 3.
            int params = new String(Files.readAllBytes(f), "UTF-8").split("<param ").length - 1;
            try {
                int filled = 0;
                for (Command c : CommandParser.parse(f.toFile())) {
                    // A value of "null" marks a parameter that was not filled.
                    assertFalse(f + " " + c.getParameterTable(), c.getParameterTable().containsValue("null"));
                    filled += c.getParameterTable().size();
                }
                // Every param element in the file has to end up in some command's table.
                assertEquals(f.toString(), params, filled);
            } catch (ClassNotFoundException e) {
                // a.b.javafx.C must have its source at src/main/java/a/b/javafx/C.java.
                assertTrue(f + ": " + e.getMessage(), e.getMessage().contains(".javafx.")
                        && new File("src/main/java/" + e.getMessage().replace('.', '/') + ".java").exists());
            }
        }
    }

    /** H6: importApp with no testServerPort in deploy.args imports from the default port. */
    @Test
    public void importAppUsesDefaultPort() throws Exception {
        // importApp runs through the two-argument runCommand; this one records the command and
        // does not throw.
        Case t = new Case() {
            @Override
            public void runCommand(String[] cmd, boolean blockProcess) {
                launched = Arrays.asList(cmd);
            }
        };
        t.importApp("Suite", "app.jnlp", null);
        // Entry 2 is the URL; port 8080 is used because deploy.args gives no testServerPort.
        assertEquals("http://127.0.0.1:8080/Suite/app.jnlp", t.launched.get(2));
    }
}
