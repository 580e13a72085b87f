/*
 * Serves as the base for JUnit tests that launch deployment test apps and return the status string
 * each app reports. The apps can be applets, JNLP applications, local files, standalone jars,
 * desktop or menu shortcuts, the Java Control Panel or DRSTool. The constructor loads deploy.args
 * into testEnvProperties and sets the ports, code coverage and the child-process environment
 * options. setUp redirects output, starts a ResultServer on its own thread, creates a
 * ListenToApplet listener and writes deployment properties; tearDown undoes this and also
 * uninstalls apps and moves trace files. executeTest prepares a dialog-handler XML through
 * handleJavaPopUpSettings, builds the test URL and launch command, and runs it through runCommand,
 * which copies javaEnv into the child's environment. It then reads the result from the listener.
 * The instance fields commandProcess, commandFilePath, commandCustomProperties and javaEnv carry
 * state between these calls, so one instance drives one launch at a time.
 */
package deploy.sqe.drivers;

import com.sun.deploy.config.Config;

import deploy.sqe.util.CreateDeploymentProperties;
import deploy.sqe.util.ESLUtil;
import deploy.sqe.util.ExecutionEnvironment;
import deploy.sqe.util.FileUtil;
import deploy.sqe.util.GetSetDeploymentProperties;
import deploy.sqe.util.JavaPolicyFileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;

import junit.framework.TestCase;

import org.netbeans.jemmy.util.PNGEncoder;

/**
 * Per-test state lives in instance fields that setUp and tearDown create and reset, so each load
 * method must run between those two calls; the listener used by every load method is built in
 * setUp.
 */
public abstract class AbstractTestCase extends TestCase {

    /**
     * Passed to the ResultServer constructor and used by executeTest as the number of statuses to
     * read; with 3, executeTest reads up to three statuses and stops at the first one that is not
     * a pass.
     */
    protected int loadCount = 1;
    protected String ipAddr = null;
    protected String testPort = null;
    protected String testHttpsPort = null;
    protected String useDomain = null;
    /**
     * Monitor used only for the timed waits in waitTimeMlsecs; this class never notifies it, so a
     * wait ends on its timeout or on an interrupt.
     */
    Object objForWait = new Object();
    /**
     * Loaded from user.dir/deploy.args. Keys read here include testServerPort,
     * testServerHttpsPort, TEST_JRE_HOME, browser_location, JAVAWS_BY_BROWSER and DRSTOOL_HOME,
     * and all of its entries are also copied into the dialog-driver properties.
     */
    public Properties testEnvProperties = null;
    protected ResultServer server = null;
    /**
     * Holds the last process started by any runCommand overload, including the blocking kill and
     * uninstall commands, so stopCommandProcess destroys whichever started last. In non-blocking
     * mode it is assigned on a worker thread and may not yet be updated when runCommand returns.
     */
    protected Process commandProcess;
    protected ListenToApplet listener = null;
    /**
     * Separator used to join the DRSTool classpath entries, for example ":" on Linux and Mac, ";"
     * on Windows.
     */
    protected String pathSeparator = System.getProperty("path.separator");

    /**
     * These three keys name environment variables set on every child process; their values come
     * from javaEnv.
     */
    protected String JAVA_OPTION_KEY = "_JAVA_OPTIONS";
    protected String VM_OPTION_KEY = "_JAVA_VM_OPTIONS";
    protected String JAVA_TOOL_OPTION_KEY = "JAVA_TOOL_OPTIONS";
    /**
     * Option strings per environment variable; entries whose value is blank are dropped by
     * getValidJavaEnv, so they never override the inherited environment.
     */
    private Map<String, String> javaEnv = new HashMap<>();

    /**
     * Relative path of the current dialog-handler XML, or null when none was chosen. It is reset
     * in setUp and cleanAccessibilitySettings, and executeTest uses it to decide whether to add
     * the default handler.
     */
    private String commandFilePath;
    /**
     * Replaced wholesale by each handleJavaPopUpSettings call; executeTest reads its FORCE_XML
     * entry.
     */
    private Properties commandCustomProperties = new Properties();
    /**
     * Set through setGlobalProperties and reset in tearDown. It is merged last into the driver
     * properties, so its values win over testEnvProperties.
     */
    private Properties globalCommandCustomProperties = new Properties();

    /**
     * Timeout in milliseconds (15 seconds) for blocking commands run without an explicit timeout.
     */
    public static final int COMMAND_DEFAULT_TIMEOUT = 15 * 1000;

    /**
     * When set, executeTest skips adding the default dialog handler. The per-command set is
     * checked with Boolean.parseBoolean (case-insensitive), while the global set must hold exactly
     * "true".
     */
    public static final String FORCE_XML = "ForceXml";
    public static final String NUMBER_UNSIGNED_SEC_WARN_DIALOGS = "NumOfUnsigendSecWarnDialogs";
    public static final String DEFAULT_DIALOG_COMMAND = "lib/ClickRun_OneSecurityWarning_ValidCertSigned_NoWait.xml";
    public static final String DEFAULT_HTTP_PORT = "8080";
    public static final String DEFAULT_HTTPS_PORT = "8443";

    // for normal dialog all buttonHandler use default value
    public static final String DEFAULT_BUTTON_HANDLER = "pushNoBlock";
    /**
     * Passed to the dialog driver under UIDriver.BUTTON_HANDLER each time handleJavaPopUpSettings
     * builds its properties.
     */
    protected String buttonHandlerVal = DEFAULT_BUTTON_HANDLER;

    public static final String WS_BASE_DIR = "BaseDir";

    /**
     * Resolves to user.dir/reports/html/<comp.name>/<suite.name>; if either system property is
     * unset, string concatenation puts the text "null" in its place.
     */
    public static final File LOG_DIR = new File(System.getProperty("user.dir")
            + File.separator + "reports" + File.separator
            + "html" + File.separator + System.getProperty("comp.name")
            + File.separator + System.getProperty("suite.name"));
    /**
     * Trace level given to CreateDeploymentProperties before each launch.
     */
    public String deployment_trace_level = "all";
    /**
     * Adds the -jsconsole argument when the browser is Firefox.
     */
    public boolean jsConsoleEnabled = false;
    /**
     * When true, executeTest only enables tracing and merges the trace files after the run instead
     * of writing a per-test trace file; tearDown resets it to false.
     */
    public boolean mergeTraceFiles = false;

    /**
     * The test name goes to super first because initJavaEnvVar, called last, builds the phonehome
     * test name from getName(). A failure in either block calls fail, which throws out of the
     * constructor.
     */
    public AbstractTestCase(String testName) {
        super(testName);
        try {
            String filename = System.getProperty("user.dir")
                    + File.separator + "deploy.args";
            // readFile throws a RuntimeException when the file is missing or unreadable, so the
            // first catch turns that into a test failure.
            testEnvProperties = readFile(filename);
        } catch (Exception e) {
            e.printStackTrace();
            fail("Fail to initialize properties ");
        }
        try {
            ipAddr = getIpAddr();
            System.out.println(testEnvProperties);
            // Missing port keys fall back to 8080 for http and 8443 for https.
            testPort = testEnvProperties.getProperty("testServerPort");
            if (testPort == null) {
                testPort = DEFAULT_HTTP_PORT;
            }
            System.out.println("Test http port: " + testPort);
            testHttpsPort = testEnvProperties.getProperty("testServerHttpsPort");
            if (testHttpsPort == null) {
                testHttpsPort = DEFAULT_HTTPS_PORT;
            }
            System.out.println("Test https port: " + testHttpsPort);
            // The coverage setting is looked up under the coverage key plus "_" plus comp.name; a
            // missing entry hands null to CodeCoverage.init.
            CodeCoverage.init(testEnvProperties.getProperty(CodeCoverage.getCCStringKey() + "_"
                    + System.getProperty("comp.name")));
        } catch (Exception e) {
            e.printStackTrace();
            fail("Fail to initialize properties ");
        }

        initJavaEnvVar();
    }

    /**
     * Replaces System.out and System.err for the whole JVM with two files named
     * <SimpleClassName>_<testName>_out.txt and _err.txt under LOG_DIR. FileOutputStream truncates
     * a file left by an earlier run of the same test.
     */
    public void redirectOutput(String testName) throws FileNotFoundException {
        LOG_DIR.mkdirs();

        String className = this.getClass().getSimpleName();
        String outputFile = LOG_DIR + File.separator + className + "_" + testName + "_out.txt";
        String errFile = LOG_DIR + File.separator + className + "_" + testName + "_err.txt";
        System.setOut(new PrintStream(new FileOutputStream(outputFile), true));   // autoflush
        System.setErr(new PrintStream(new FileOutputStream(errFile), true));
    }

    /* copy the given DeploymentRuleSet file from the test source directory to
     * the system deployment directory
     */
    public void installDeploymentRuleSet(String DRSfile) {

        // The system deployment home is created first so the copy has a target directory; any
        // failure becomes a RuntimeException with a fixed message.
        try {
            File sysDir = new File(Config.getSystemHome());
            if (!sysDir.exists()) {
                sysDir.mkdirs();
            }

            // The source path is resolved against the canonical user.dir, and the target file is
            // always named DeploymentRuleSet.jar in the system home.
            FileUtil.copyFile(new File(new File(System.getProperty("user.dir")).getCanonicalPath(), DRSfile).getCanonicalPath(),
                    new File(sysDir, "/DeploymentRuleSet.jar").getCanonicalPath());
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Fail to install");
        }
    }

    /*
     * initializes the java env vars
     * if codecoverage is on, cc options will be appended hereafter
     */
    public void initJavaEnvVar() {
        // Overwrites all three keys, discarding any options appended earlier, including coverage
        // options. The test name it embeds is the same one getTraceFileName returns.
        javaEnv.put(JAVA_OPTION_KEY, "-Djnlp.nativeMixedCodeDialog=false" + " -XX:-TransmitErrorReport"
                + " -Dsqe.phonehome.testname=" + getTraceFileName());
        javaEnv.put(VM_OPTION_KEY, "");
        javaEnv.put(JAVA_TOOL_OPTION_KEY, "");
    }
    
    // append the per-test code coverage options to the java options
    private void setCodeCoverageOption(String[] cmd) {
        // Checks the command text as printed by Arrays.toString. For example, {".../javaws",
        // "-uninstall"} becomes "[.../javaws, -uninstall]", which contains ", -uninstall", so
        // javaEnv is reset. The comma-space prefix matches only when -uninstall is not the first
        // element.
        if (CodeCoverage.isCodeCoveageOn()) {
            String commandStr = Arrays.toString(cmd);

            // if uninstall or related, clear java options
            if (commandStr.contains("processKill")
                    || commandStr.contains("processSoftKill")
                    || commandStr.contains(", -uninstall")) {
                initJavaEnvVar();
                return;
            }

            // The per-test coverage string is keyed by suite.name and the test name joined with
            // "__". It is appended only when not already present, so repeated commands in one test
            // do not duplicate it.
            String ccString = CodeCoverage.getCodeCoverageStringForSingleTestcase(System.getProperty("suite.name") + "__" + this.getName());
            if (!(javaEnv.get(JAVA_OPTION_KEY)).contains(ccString)) {
                MsgPrinter.printMsg("setting coverage for " + ccString);
                appendVmOptions(JAVA_OPTION_KEY, ccString);
            }
        }
    }

    public String getIpAddr() {
        return ExecutionEnvironment.getMainHost();
    }

    /**
     * An interrupt ends the wait early and is swallowed; catching InterruptedException also clears
     * the thread's interrupt flag.
     */
    void waitTimeMlsecs(long l) {
        synchronized (objForWait) {
            try {
                objForWait.wait(l);
            } catch (InterruptedException e) {
                // nothing to do
            }
        }
    }
    
    @Override
    public void setUp() throws Exception {
        // The order matters: the stale lock file is removed and output redirected before anything
        // logs, and commandFilePath is cleared so executeTest adds the default handler unless the
        // test picks one.
        super.setUp();
        UIDriver.lockFile.delete();
        try {
            redirectOutput(getName());
        } catch (java.io.FileNotFoundException ex) {
            throw new RuntimeException(ex);
        }

        commandFilePath = null;
        System.out.println("inside setup. OS = \"" + System.getProperty("os.name") + "\"");
        // The result server uses fixed port 51135 and is started on a separate thread. A fail()
        // inside that thread throws only on that thread, so setUp goes on after its one-second
        // wait either way.
        server = new ResultServer(51135, loadCount);
        new Thread() {
            @Override
            public void run() {
                try {
                    server.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    fail("Fail to start result server..... ");
                }
            }
        }.start();
        waitTimeMlsecs(1000);
        listener = new ListenToApplet();
        // Under code coverage, cached apps are uninstalled up front; because the command contains
        // ", -uninstall", setCodeCoverageOption also resets javaEnv here.
        if (CodeCoverage.isCodeCoveageOn()) {
            runCommand(new String[]{testEnvProperties.getProperty("TEST_JRE_HOME") + "/bin/javaws", "-uninstall"},
                    true);
        }
        
        // Each test starts with revocation checking off, the browser path from deploy.args, and
        // use of the user-home java.policy enabled.
        CreateDeploymentProperties.setProperty("deployment.security.revocation.check", "NO_CHECK");
        CreateDeploymentProperties.setProperty("deployment.browser.path", testEnvProperties.getProperty("browser_location"));
        CreateDeploymentProperties.setProperty("deployment.security.use.user.home.java.policy", "true", true);
        // grant all permissions to the extension directory
        JavaPolicyFileUtil.grantAllPermToExtDir();
    }

    @Override
    public void tearDown() throws Exception {
        // tearDown shuts down the result server and listener, then kills leftover processes,
        // uninstalls cached apps, moves traces into LOG_DIR, and resets the merge flag and global
        // properties. Last it deletes the user java.policy, the ESL URL file and the deployment
        // rule set.
        super.tearDown();

        server.shutDown();

        if (listener != null) {
            listener.stop();
        }
        // doCleanup calls listener.clearStatus and killProcess, so it needs the listener created
        // in setUp.
        doCleanup();
        System.gc();
        
        // uninstall all apps (remove local cache)
        runCommand(new String[]{testEnvProperties.getProperty("TEST_JRE_HOME") + "/bin/javaws", "-uninstall"},
                true);
        UIDriver.lockFile.delete();
        TraceFileNameUtil.moveTraceFilesTo(LOG_DIR);
        if (mergeTraceFiles) {
            mergeTraceFiles = false;
        }
        clearGlobalProperties();

        // remove java.policy when exit
        JavaPolicyFileUtil.deleteUserJavaPolicyFile();
        // remove esl url cache
        ESLUtil.deleteESLURLFile();
        // remove the deployment rule set
        LSPTestCase.uninstallDeploymentRuleSet();
    }
    
    //clean the accessibility settings and kill the java command processes
    protected void doCleanup() throws Exception {
        // A failed delete of the accessibility file is only logged; cleanup continues and the test
        // result is unaffected.
        boolean isDeleted = cleanAccessibilitySettings();

        if (!isDeleted) {
            MsgPrinter.printErr("Case:" + getName() + ". accessbility property file hasn't been deleted");
        }
        listener.clearStatus();
        killProcess();
    }

    /**
     * Runs the kill script through the ifFromKillProcess overload with true, so a timeout while
     * killing does not call killProcess again. Since the command contains "processKill" or
     * "processSoftKill", setCodeCoverageOption also resets javaEnv.
     */
    protected void killProcess() throws Exception {
        MsgPrinter.printMsg("Entering killProcess...");
        String os = System.getProperty("os.name");
        String killProcessCommand = "";
        String scriptName = "processKill";
        // Under code coverage the soft-kill script is chosen in place of processKill.
        if (CodeCoverage.isCodeCoveageOn()) {
            scriptName = "processSoftKill";
        }
        // Windows is detected by the os.name prefix and runs lib/<script>.bat directly; other
        // systems run lib/<script>.sh through sh.
        if (os.startsWith("Windows")) {
            killProcessCommand = System.getProperty("user.dir") + File.separator + "lib" + File.separator + scriptName + ".bat";
            runCommand(new String[]{killProcessCommand}, true, true);
        } else {
            killProcessCommand = System.getProperty("user.dir") + File.separator + "lib" + File.separator + scriptName + ".sh";
            runCommand(new String[]{"sh", killProcessCommand}, true, true);
        }
        MsgPrinter.printMsg("Leaving killProcess...");
    }

    /**
     * These private overloads fill defaults step by step and all end in the full executeTest:
     * traceName null, https false, standalone false, localApplet false, fromBrowser false,
     * addProtocol true and params null.
     */
    private String executeTest(String testName, String suite_name,
            boolean appletTest) {
        return executeTest(testName, suite_name, appletTest, null);
    }

    private String executeTest(String testName,
            String suite_name, boolean appletTest, String traceName) {
        return executeTest(testName, suite_name, appletTest, traceName,
                false, false, (String[]) null);
    }

    private String executeTest(String testName,
            String suite_name, boolean appletTest, String traceName,
            boolean https, boolean standalone, String... params) {
        return executeTest(testName, suite_name, appletTest, traceName, https,
                standalone, false, params);
    }

    private String executeTest(String testName,
            String suite_name, boolean appletTest, String traceName,
            boolean https, boolean standalone, boolean localApplet, String... params) {
        return executeTest(testName, suite_name, appletTest, traceName, https, standalone, localApplet, false, params);
    }

    private String executeTest(String testName,
            String suite_name, boolean appletTest, String traceName,
            boolean https, boolean standalone, boolean localApplet, boolean fromBrowser, String... params) {
        return executeTest(testName, suite_name, appletTest, traceName, https, standalone, localApplet, fromBrowser, true, params);
    }

    /**
     * Override this method if you need use the alternative default dialog
     * handler
     *
     * @return relative path of the default dialog handler XML file
     */
    protected String getDefaultHandler() {
        // Relative to user.dir, as handleJavaPopUpSettings expects.
        return DEFAULT_DIALOG_COMMAND;
    }

    /**
     * Override to keep the command process running after the test
     *
     * @return whether the command process is stopped after the test
     */
    protected boolean autoStopCommandProcess() {
        return true;
    }

    private String executeTest(String testName,
            String suite_name, boolean appletTest, String traceName,
            boolean https, boolean standalone, boolean localApplet, boolean fromBrowser, boolean addProtocol, String... params) {
        // The default handler is added unless the run is standalone, FORCE_XML is set in either
        // property set, or ExecutionEnvironment reports an FX test case. With no handler chosen,
        // the default handler is followed by lib/wait180s.xml. A handler with no security-dialog
        // command gets the default prepended, and one that already has such a command is kept as
        // is. Adding the default replaces commandCustomProperties with a fresh set and
        // commandFilePath with lib/merged.xml.
        if (!standalone && !Boolean.parseBoolean(commandCustomProperties.getProperty(FORCE_XML))
                && !"true".equals(globalCommandCustomProperties.getProperty(FORCE_XML))
                && !ExecutionEnvironment.isFXTestCase()) {
            MsgPrinter.printErr("Going to use sandbox app security warning dialog driver XML file...");
            if (commandFilePath == null) {
                // no handler set: default handler followed by a wait
                handleJavaPopUpSettings(getDefaultHandler(), "lib/wait180s.xml");
            } else if (!hasSecurityDialog(commandFilePath)) {
                // handler without security dialog: default handler first
                handleJavaPopUpSettings(getDefaultHandler(), commandFilePath);
            }
        }
        // A null or empty trace name falls back to <SimpleClassName>_<testName>.
        if (traceName == null || traceName.equals("")) {
            traceName = getTraceFileName();
        }

        String traceFileName = traceName + ".trace";

        // In merge mode only the trace level is set; otherwise a trace file named
        // <traceName>.trace is configured.
        if (mergeTraceFiles) {
            CreateDeploymentProperties.enableDeploymentTrace(deployment_trace_level);
        } else {
            CreateDeploymentProperties.setProperties(traceFileName,
                    deployment_trace_level);
        }
        // Applets load an .html page from the html directory in the browser. Other non-standalone
        // runs load .jnlp from jnlp, using javaws from TEST_JRE_HOME unless fromBrowser is set or
        // JAVAWS_BY_BROWSER exists.
        String fileExtension = ".html";
        String dir = "html";
        String execLoc = testEnvProperties.getProperty("browser_location");

        if (!appletTest && !standalone) {
            fileExtension = ".jnlp";
            dir = "jnlp";
            if (!fromBrowser && testEnvProperties.getProperty("JAVAWS_BY_BROWSER") == null) {
                execLoc = testEnvProperties.getProperty("TEST_JRE_HOME") + "/bin/javaws";
            }
        }

        String testURL;
        String fs = File.separator;
        // The override is written into ipAddr itself, so later URLs in the same test keep using
        // the domain.
        if (useDomain != null) {
            ipAddr = useDomain;
        }
        if (standalone) {
            fileExtension = ".jar";
            testURL = System.getProperty("user.dir") + fs + System.getProperty("comp.name") + fs + suite_name + fs + dir + fs + testName + fileExtension;
        } else if (!https) {
            if (localApplet) {
                String compName = System.getProperty("comp.name");
                String protocolStr = "";
                if (addProtocol) { // use file protocol by default
                    if (ExecutionEnvironment.isWindows()) {
                        protocolStr = "file:///"; // windows
                    } else {
                        protocolStr = "file://";
                    }
                }
                testURL = protocolStr + 
                        System.getProperty("user.dir") + fs + compName + fs + suite_name + fs + dir + fs + testName + fileExtension;
            } else {
                testURL = "http://" + ipAddr + ":" + testPort + "/" + suite_name + "/" + dir + "/" + testName + fileExtension;
            } 
        } else {
            testURL = "https://" + ipAddr + ":" + testHttpsPort + "/"
                    + suite_name + "/" + dir + "/" + testName + fileExtension;
        }

        if (testURL.endsWith(".jnlp") && testEnvProperties.getProperty("JAVAWS_BY_BROWSER") != null) {
            if (testURL.startsWith("http")) {
                testURL = "jnlp" + testURL.substring(4);
                testURL = "http://127.0.0.1:" + testPort + "/redirect.jsp?" + testURL;
            } else {
                testURL = "http://127.0.0.1:" + testPort + "/redirect.jsp?jnlp://" + testURL;
            }
        }

        System.out.println(">>>>> Test URL to load: " + testURL);

        try {
            // Fixed two-second pause before every launch.
            waitTimeMlsecs(2000);
            if (standalone) {
                execLoc = testEnvProperties.getProperty("TEST_JRE_HOME") + "/bin/java";
                // params is null only when it came through the shorter overloads. loadStandalone
                // always passes an array, even an empty one, so its runs take this branch and add
                // the whole _JAVA_OPTIONS value as one argument before -jar.
                if (params != null) {
                    List<String> cmdList = new ArrayList<>();
                    cmdList.add(execLoc);
                    if (javaEnv.containsKey(JAVA_OPTION_KEY)) {
                        cmdList.add(javaEnv.get(JAVA_OPTION_KEY));
                    }
                    cmdList.add("-jar");
                    cmdList.add(testURL);
                    for (String arg : params) {
                        cmdList.add(arg);
                    }
                    runCommand(cmdList.toArray(new String[0]));
                } else {
                    runCommand(new String[]{execLoc, "-jar", testURL});
                }
            } else if (execLoc.toLowerCase().contains("chrome")) {
                runCommand(new String[]{execLoc, "--always-authorize-plugins", "--user-data-dir", "--enable-plugins", testURL});
            } else if (execLoc.toLowerCase().contains("safari")) {
                // For Safari, the _JAVA_OPTIONS value is first written into the JRE 0 deployment
                // args, then the workaround script runs blocking, and only then is Safari opened
                // with the URL.
                String workAroundCommand = System.getProperty("user.dir") + "/mac/workaound_for_jdk-8010665.sh";
                appendMacDeploymentVmOptions(getValidJavaEnv().get(JAVA_OPTION_KEY));
                runCommand(new String[]{"sh", workAroundCommand, testURL}, true, false);
                runCommand(new String[]{"/usr/bin/open", "-a", execLoc, testURL});
            } else if (execLoc.contains("firefox")) {
                // Firefox runs with the profile directory from the custom.ff.pref.dir system
                // property.
                String prefDir = System.getProperty("custom.ff.pref.dir");
                if (jsConsoleEnabled) {
                    runCommand(new String[]{execLoc, "-jsconsole", "-profile", prefDir, testURL});
                } else {
                    runCommand(new String[]{execLoc, "-profile", prefDir, testURL});
                }
            } else if (execLoc.toLowerCase().contains("edge")) {
                // Edge is started through cmd's start command with the microsoft-edge: URI scheme.
                runCommand(new String[]{"cmd", "/c", "start", "microsoft-edge:" + testURL});
            } else {
                runCommand(new String[]{execLoc, testURL});
            }
        } catch (Exception e) {
            // A failure to launch returns "<testName> FAILED" at once, without reading any status,
            // taking a snapshot or stopping the process.
            e.printStackTrace();
            return testName + " FAILED";
        }

        System.out.println("done invoking applet...... ");
        String result = null;
        // Reads up to loadCount statuses and keeps the last one read. With loadCount 2, "TEST
        // PASSED" then "TEST FAILED" returns "TEST FAILED", and a first status that is not a pass
        // ends the loop at once. The check here ignores case, while the snapshot check below is
        // case-sensitive.
        for (int statusToCheck = loadCount; statusToCheck > 0; statusToCheck--) {
            result = listener.getStatus();
            System.out.println("No. " + loadCount + " return status " + result);
            if (!"TEST PASSED".equalsIgnoreCase(result)) {
                break;
            }
        }
        if (!"TEST PASSED".equals(result)) {
            takeSnapShot();
        }
        // give time to see the result
        waitTimeMlsecs(2000);

        // stop the process
        if (autoStopCommandProcess()) {
            stopCommandProcess();
        }

        // Merges the trace files under the default trace name, not under a custom traceName given
        // by the caller.
        if (mergeTraceFiles) {
            TraceFileNameUtil.mergeTraceFiles(getTraceFileName());
        }
        return result;
    }

    /**
     * Scans the handler XML under user.dir line by line for a SecurityDialogCommand or
     * ClickSwingButtonCommand reference. A file that cannot be read throws a RuntimeException out
     * of executeTest.
     */
    private boolean hasSecurityDialog(String xmlFile) {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(
                    new File(System.getProperty("user.dir"), xmlFile))));

            String currLine = null;
            while ((currLine = br.readLine()) != null) {
                if (currLine.contains(".SecurityDialogCommand\"")
                        || currLine.contains(".ClickSwingButtonCommand")) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String loadLocalApplet(String testName, String suite_name) {
        // The trailing null is taken as a null params array, and localApplet true loads the page
        // from the local file system with a file: prefix.
        return executeTest(testName, suite_name, true, null, false, false, true, null);
    }

    public String loadLocalApplication(String testName, String suite_name) {
        return executeTest(testName, suite_name, false, null, false, false, true, null);
    }

    public String loadLocalApplicationNoProtocol(String testName, String suite_name) {
        // addProtocol false passes the bare file path of the .jnlp to javaws.
        return executeTest(testName, suite_name, false, null, false, false, true, false, false, (String[]) null);
    }

    public String loadApplet(String testName, String suite_name) {
        return executeTest(testName, suite_name, true);
    }

    public String loadApplet(String testName, String suite_name,
            String traceName) {
        return executeTest(testName, suite_name, true, traceName);
    }

    public String loadApplication(String testName, String suite_name) {
        return executeTest(testName, suite_name, false);
    }

    public String loadApplication(String testName, String suite_name,
            String traceName) {
        return executeTest(testName, suite_name, false, traceName);
    }

    public String loadApplicationHttps(String testName, String suite_name) {
        // The empty trace name selects the default trace file name.
        return executeTest(testName, suite_name, false, "", true,
                false, (String[]) null);
    }
    public String loadApplicationFromBrowser(String testName, String suite_name) {
        return executeTest(testName, suite_name, false, null, 
                false, false, false, true, (String[]) null);
    }

    public String loadHttpsApplet(String testName, String suite_name) {
        return executeTest(testName, suite_name, true, "", true,
                false, (String[]) null);
    }

    public String loadStandalone(String testName, String suite_name,
            String... param) {
        // Varargs always makes param an array, empty when no extra arguments are given, so the
        // launch adds _JAVA_OPTIONS as a java argument.
        return executeTest(testName, suite_name, false, "", false,
                true, param);
    }

    public String loadDesktopApp(String appName) {
        // The shortcut path comes from FileUtil and may be the marker SHORTCUT_NOT_SUPPORTED,
        // which loadShortcutApp counts as a pass.
        String app = FileUtil.getDesktopShortcut(appName);
        return loadShortcutApp(app);
    }

    public String loadMenuApp(String subdir, String appName) {
        String app = FileUtil.getMenuShortcut(subdir, appName);
        return loadShortcutApp(app);
    }

    public String loadShortcutApp(String path) {
        MsgPrinter.printMsg("shortcut location  = " + path);
        // The SHORTCUT_NOT_SUPPORTED marker returns a pass without launching anything.
        if ("SHORTCUT_NOT_SUPPORTED".equals(path)) {
            return "TEST PASSED";
        }
        if (ExecutionEnvironment.isWindows()) {
            try {
                // Windows runs the shortcut through cmd /C; launch errors are only printed, and
                // the status is still read.
                runCommand(new String[]{"cmd", "/C", path});
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (ExecutionEnvironment.isMac()) {
            try {
                // On Mac the shortcut is opened with open -a.
                runCommand(new String[]{"/usr/bin/open", "-a", path});
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else { //something like ~/.local/share/applications/wine/Programs/Controlled test app/Controlled_test_app.desktop --- linux

            Properties p = new Properties();
            try {
                p.load(new FileReader(path));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            String[] command = p.getProperty("Exec").split(" ");
            runCommand(command);
        }
        // The shortcut process is not stopped here; the status is read and a two-second pause
        // follows.
        String result = this.listener.getStatus();
        waitTimeMlsecs(2000);
        return result;
    }

    public String launchJavaControlPanel() {
        try {
            // Reads the status and destroys the last started process; any exception, including
            // from the launch, returns "Launch jcp failed" in place of a status.
            launchJavaControlPanelNoResult();
            String result = listener.getStatus();
            stopCommandProcess();

            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return "Launch jcp failed";
        }
    }

    public void launchJavaControlPanelNoResult() {
        String os = System.getProperty("os.name");
        String javaHome = testEnvProperties.getProperty("TEST_JRE_HOME");
        String command = null;
        // Windows runs bin\javacpl.exe under TEST_JRE_HOME; other systems run bin/ControlPanel.
        if (os.matches("Windows.*")) {
            command = javaHome + "\\bin\\javacpl.exe";
        } else {
            command = javaHome + "/bin/ControlPanel";
        }
        runCommand(new String[]{command});
        System.out.println("done launching java control panel...... ");
    }

    public String launchDRSTool(int timeout) {
        // Sets the listener timeout before launching, so the following getStatus call uses it.
        listener.setTimeout(timeout);
        return launchDRSTool();
    }

    public String launchDRSTool() {
        try {
            // Same pattern as the control panel launch: read status, destroy the last process, and
            // report "Launch DRSTool failed" on any exception.
            launchDRSToolNoResult();
            String result = listener.getStatus();
            stopCommandProcess();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return "Launch DRSTool failed";
        }
    }

    public void launchDRSToolNoResult() {
        String os = System.getProperty("os.name");
        String javaHome = testEnvProperties.getProperty("TEST_JRE_HOME");
        String memory = "-Xmx1024m";
        String toolHome = testEnvProperties.getProperty("DRSTOOL_HOME");
        // The classpath joins drstool.jar, three Derby jars under DRSTOOL_HOME/db/lib and the
        // JRE's lib/tools.jar, for example "<home>/lib/drstool.jar:<home>/db/lib/derby.jar:..." on
        // Linux.
        String classpath = toolHome + "/lib/drstool.jar" + pathSeparator
                + toolHome + "/db/lib/derby.jar" + pathSeparator + toolHome
                + "/db/lib/derbynet.jar" + pathSeparator + toolHome
                + "/db/lib/derbyclient.jar" + pathSeparator + javaHome
                + "/lib/tools.jar";
        String mainClass = "com.oracle.drstool.StartUI";
        runCommand(new String[]{javaHome + "/bin/java", memory, "-cp",
            classpath, mainClass});
        System.out.println("done launching DRSTool...... ");
    }

    public void importApp(String suiteName, String relativeURL, String[] args) throws Exception {
        // The javaws path comes from the TEST_JRE_HOME system property, not from deploy.args.
        // Extra args go between -import and the app URL, and the command blocks up to the default
        // timeout.
        String javaws = System.getProperty("TEST_JRE_HOME") + "/bin/javaws";
        String host = "http://" + getIpAddr() + ":" + testPort;
        String appUrl = host + "/" + suiteName + "/" + relativeURL;
        List<String> com = new ArrayList<String>();
        com.add(javaws);
        com.add("-import");
        if (args != null && args.length > 0) {
            com.addAll(Arrays.asList(args));
        }
        com.add(appUrl);
        runCommand(com.toArray(new String[0]), true);
    }

    /*
     * paths are relative to ${user.dir}; the files are merged into one
     * handler file
     */
    public void handleJavaPopUpSettings(String... relativePaths) {
        // Starts from empty custom properties, so FORCE_XML is not set by this path.
        Properties p = new Properties();
        handleJavaPopUpSettingsWithProp(p, relativePaths);
    }

    public void handleJavaPopUpSettingsWithProp(Properties p, String... relativePaths) {
        try {
            // Every merge overwrites the same user.dir/lib/merged.xml, which becomes
            // commandFilePath. A merge failure is only printed, leaving the previous handler state
            // in place.
            String relativePath = "lib/merged.xml";
            FileUtil.saveStrToFile(mergePopupXML(relativePaths), new File(System.getProperty("user.dir"), relativePath));
            System.out.println("popup xml merged into " + relativePath);
            handleJavaPopUpSettings(relativePath, p);
        } catch (Exception e) {
            System.out.println("error merging popup xml files");
            e.printStackTrace();
        }
    }

    public void handleJavaPopUpSettingsForceXML(String... relativePaths) {
        Properties p = new Properties();
        // Unlike the non-forced variant, a merge failure here throws a RuntimeException.
        p.setProperty(FORCE_XML, "true");

        try {
            String relativePath = "lib/merged.xml";
            FileUtil.saveStrToFile(mergePopupXML(relativePaths), new File(System.getProperty("user.dir"), relativePath));
            System.out.println("popup xml merged into " + relativePath);
            handleJavaPopUpSettings(relativePath, p);
        } catch (Exception e) {
            throw new RuntimeException("error merging popup xml files");
        }
    }

    String mergePopupXML(String... xmlfiles) throws Exception {

        // Writes one XML declaration and one TestCommandConfig root, then appends each file's text
        // in the order given. Each file's text comes from FileUtil.readFileToStr with the markers
        // "TestCommandConfig" and "<?xml".
        StringBuilder res = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        res.append(System.lineSeparator());

        res.append("<TestCommandConfig").append(">");
        res.append(System.lineSeparator());

        for (String fname : xmlfiles) {
            File theFile = new File(System.getProperty("user.dir"), fname);
            String content = FileUtil.readFileToStr(theFile.getPath(), new String[]{"TestCommandConfig", "<?xml"});
            res.append(content);
            System.out.println("** Merge XML = \"" + fname + "\" ** \n" + content);
        }

        res.append("</TestCommandConfig").append(">");

        return res.toString();
    }

    public void handleJavaPopUpSettings(String relativePath) {
        Properties p = new Properties();
        System.out.println(">>>>> inside handleJavaPopUpSettings");

        // relative path
        handleJavaPopUpSettings(relativePath, p);
    }

    /*
     * relativePath is relative to ${user.dir}
     */
    public void handleJavaPopUpSettings(String relativePath, Properties p) {
        // test jre home
        handleJavaPopUpSettings(relativePath, p, System.getProperty("TEST_JRE_HOME"));
    }

    /*
     * relativePath is relative to ${user.dir}; p receives the absolute path
     * of the command config file
     */
    public void handleJavaPopUpSettings(String relativePath, Properties p, String jre_home) {
        try {
            // The given Properties object itself is kept as commandCustomProperties and then
            // filled with the driver keys, so the caller's object changes too.
            if (p == null) {
                p = new Properties();
            }
            commandCustomProperties = p;
            commandFilePath = relativePath;
            System.out.println(">>>>> inside commandFilePath " + commandFilePath);

            // A null path marks FORCE_XML and returns before UIDriver is set up, so executeTest
            // adds no handler at all; doAppletTest_NoAnyDialogs relies on this.
            if (commandFilePath == null) {
                commandCustomProperties.setProperty(FORCE_XML, "true");
                return; // <<<< return <<<<
            }

            File commandConfigFile = new File(System.getProperty("user.dir"), relativePath);
            // The driver gets the absolute handler path, the workspace base dir, comp.name and the
            // button handler. After that, testEnvProperties and then the global properties are
            // added, and each later putAll overrides earlier keys of the same name.
            p.setProperty(UIDriver.TEST_CONFIG_ENV_NAME, commandConfigFile.getAbsolutePath());
            p.setProperty(WS_BASE_DIR, System.getProperty("user.dir"));
            p.setProperty("comp.name", System.getProperty("comp.name"));
            p.setProperty(UIDriver.BUTTON_HANDLER, buttonHandlerVal);

            p.putAll(testEnvProperties);
            p.putAll(globalCommandCustomProperties);
            UIDriver.setAccessDriver(jre_home, p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleJavaPopUpSettingsForceXML(String relativePath) {
        Properties p = new Properties();
        p.setProperty(FORCE_XML, "true");
        handleJavaPopUpSettings(relativePath, p);
    }

    public boolean cleanAccessibilitySettings() {
        // Clearing the path and properties makes the next executeTest add the default handler
        // again; the return value reports whether UIDriver deleted the access file.
        commandFilePath = null;
        commandCustomProperties.clear();
        boolean isDel = UIDriver.deleteAccessFile(System.getProperty("TEST_JRE_HOME"));
        return isDel;
    }

    /*
     * @param key "_JAVA_OPTIONS"/"_JAVA_VM_OPTIONS"/"JAVA_TOOL_OPTIONS"
     * @param value the option to add
     */
    public void appendVmOptions(String key, String value) {
        // Null or blank values are ignored, and the value is trimmed. Duplicates are detected by
        // substring: with current "-Da=1", adding "-Da" does nothing, while adding " -Db=2 " gives
        // "-Da=1 -Db=2".
        if (value == null || "".equals(value.trim())) {
            return;
        }
        value = value.trim();
        String currValue = javaEnv.get(key);
        if (currValue == null) {
            javaEnv.put(key, value);
        } else if (currValue.contains(value)) {
            return;
        } else {
            value = (currValue + " " + value).trim();
            javaEnv.put(key, value);
        }
    }

    /**
     * Clear the options of the given java env variable
     */
    public void clearVmOptions(String key) {
        // The key stays with an empty value, which getValidJavaEnv then drops so the variable is
        // not set on child processes.
        if (javaEnv.containsKey(key)) {
            javaEnv.put(key, "");
        }
    }
    
    public void clearVmOptions() {
        clearVmOptions(JAVA_OPTION_KEY);
        // Removes all keys, so child processes inherit these variables from the parent
        // environment; initJavaEnvVar or appendVmOptions can add entries back.
        javaEnv.clear();
    }

    /*
     * @return the java env, without entries whose value is blank
     */
    private Map<String, String> getValidJavaEnv() {
        // Copies only non-blank entries. Because the ProcessBuilder environment starts as a copy
        // of this JVM's environment, a skipped key keeps its inherited value rather than being
        // cleared.
        Map<String, String> env = new HashMap<String, String>();
        Iterator<String> iter = javaEnv.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            String value = javaEnv.get(key);
            if (value != null && !value.trim().equals("")) {
                env.put(key, value);
            }
        }
        MsgPrinter.printMsg("java env options are " + env);
        return env;
    }

    protected void doAppletTest_Multiple_UnsingedSecDialogs(
            String testCaseName, String suiteName, int numOfDialogs) {
        Properties p = new Properties();
        // Forces the given XML file and passes the expected dialog count as a string property.
        p.setProperty(FORCE_XML, "true");
        p.setProperty(NUMBER_UNSIGNED_SEC_WARN_DIALOGS, numOfDialogs + "");
        handleJavaPopUpSettings("lib/MultipleUnsignedSecurityDialogRemote.xml", p);
        String result = loadApplet(testCaseName, suiteName);
        System.out.println(">>>>>>>" + getName() + " status: <<" + result + ">>");
        assertEquals(testCaseName, "TEST PASSED", result);
    }

    protected void doAppletTest_NoAnyDialogs(String testCaseName, String suiteName) {
        // Null path and properties force XML mode with no handler, so the applet runs without
        // dialog driving.
        handleJavaPopUpSettings(null, null);
        String result = loadApplet(testCaseName, suiteName);
        System.out.println(">>>>>>>" + getName() + " status: <<" + result + ">>");
        assertEquals(testCaseName, "TEST PASSED", result);
    }

    /**
     * Starts a child process whose stderr/stdout can be grabbed via
     * grabErr()/grabOut()
     *
     * @param cmd The command and arguments to run
     * @throws RuntimeException
     */
    public void runCommand(String[] cmd) throws RuntimeException {
        // Non-blocking by default: the call returns right after starting a thread that launches
        // the process.
        runCommand(cmd, false);
    }

    public void runCommand(String[] cmd, boolean blockProcess) throws RuntimeException {
        runCommand(cmd, blockProcess, COMMAND_DEFAULT_TIMEOUT);
    }

    public void runCommand(String[] cmd, boolean blockProcess, long timeout) {
        runCommand(cmd, blockProcess, timeout, System.out);
    }

    /**
     * setCodeCoverageOption may change javaEnv before the environment is copied, so the kill and
     * uninstall commands run with coverage options removed. In blocking mode, a daemon timer
     * scheduled with this thread and the timeout is set up before waitFor. An InterruptedException
     * destroys the process and runs killProcess. The finally block cancels the timer and clears
     * any pending interrupt flag. In non-blocking mode, start errors are thrown on the worker
     * thread, not to the caller.
     */
    public void runCommand(final String[] cmd, final boolean blockProcess,
            final long timeout, final PrintStream ps) throws RuntimeException {
        System.out.println("cmd to launch: " + Arrays.toString(cmd));
        // Arrays.asList is fixed-size, only its elements can be changed
        List<String> cmdList = Arrays.asList(cmd);

        setCodeCoverageOption(cmd);

        final ProcessBuilder pb = new ProcessBuilder(cmdList);
        Map<String, String> env = pb.environment();
        env.putAll(getValidJavaEnv());
        try {
            if (blockProcess) {
                commandProcess = pb.start();
                readProcessStreams(commandProcess, ps);
                Timer timer = null;
                try {
                    timer = new Timer(true);
                    InterruptTimerTask interrupter = new InterruptTimerTask(Thread.currentThread());
                    timer.schedule(interrupter, timeout);
                    commandProcess.waitFor();
                } catch (InterruptedException e) {
                    commandProcess.destroy();
                    killProcess();
                } finally {
                    timer.cancel();
                    // Clears an interrupt that may have arrived after waitFor returned, so later
                    // waits on this thread are not cut short.
                    Thread.interrupted();   // possible interrupt
                }
            } else {
                final Thread t = new Thread() {
                    @Override
                    public void run() {
                        try {
                            commandProcess = pb.start();
                            readProcessStreams(commandProcess, ps);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            throw new RuntimeException(e.getMessage());
                        }
                    }
                };
                t.start();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
    }
    
    /**
     * A literal boolean third argument selects this overload, and a number selects the timeout
     * one. Output always goes to System.out with the default timeout, and ifFromKillProcess true
     * skips the nested killProcess on timeout.
     */
    public void runCommand(String[] cmd, boolean blockProcess, boolean ifFromKillProcess)
            throws RuntimeException {
        System.out.println("cmd to launch: " + Arrays.toString(cmd));
        // Arrays.asList is fixed-size, only its elements can be changed
        List<String> cmdList = Arrays.asList(cmd);

        setCodeCoverageOption(cmd);

        final ProcessBuilder pb = new ProcessBuilder(cmdList);
        Map<String, String> env = pb.environment();

        env.putAll(getValidJavaEnv());
        try {
            if (blockProcess) {
                commandProcess = pb.start();
                readProcessStreams(commandProcess, System.out);
                Timer timer = null;
                try {
                    timer = new Timer(true);
                    InterruptTimerTask interrupter = new InterruptTimerTask(Thread.currentThread());
                    timer.schedule(interrupter, COMMAND_DEFAULT_TIMEOUT);
                    commandProcess.waitFor();
                } catch (InterruptedException e) {
                    commandProcess.destroy();
                    if (!ifFromKillProcess) {
                        killProcess();
                    }
                } finally {
                    timer.cancel();
                    Thread.interrupted();   // possible interrupt
                }
            } else {
                final Thread t = new Thread() {
                    @Override
                    public void run() {
                        try {
                            commandProcess = pb.start();
                            readProcessStreams(commandProcess, System.out);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            throw new RuntimeException(e.getMessage());
                        }
                    }
                };
                t.start();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
    }

    protected void createDefaultConfigFile() {
        // Runs javaws -userConfig with the arguments "a" and "b", blocking up to the default
        // timeout.
        runCommand(new String[]{testEnvProperties.getProperty("TEST_JRE_HOME") + "/bin/javaws", "-userConfig", "a", "b"}, true);
    }

    /**
     * Registers JRE 0 in the deployment properties and appends options to its args. The platform
     * is the first three characters of the test JRE version, so "1.8.0_40" gives "1.8". With
     * existing args "-Da" and options "-Db", the result is "-Da -Db". Each call appends again
     * without checking for duplicates.
     */
    private void appendMacDeploymentVmOptions(String options) {
        // register JRE 0 and append the options to its args
        GetSetDeploymentProperties.setProperty("deployment.javaws.jre.0.enabled", "true");
        GetSetDeploymentProperties.setProperty("deployment.javaws.jre.0.registered", "true");
        GetSetDeploymentProperties.setProperty("deployment.javaws.jre.0.platform", ExecutionEnvironment.getTestJREVersion().substring(0, 3));
        GetSetDeploymentProperties.setProperty("deployment.javaws.jre.0.osname", "Mac OS X");
        GetSetDeploymentProperties.setProperty("deployment.javaws.jre.0.path", "/Library/Internet Plug-Ins/JavaAppletPlugin.plugin/Contents/Home/bin/java");
        GetSetDeploymentProperties.setProperty("deployment.javaws.jre.0.product", ExecutionEnvironment.getTestJREVersion());
        GetSetDeploymentProperties.setProperty("deployment.javaws.jre.0.osarch", "x86_64");
        GetSetDeploymentProperties.setProperty("deployment.javaws.jre.0.location", "http://java.sun.com/products/autodl/j2se");
        String deploymentVmOptions = GetSetDeploymentProperties.getProperty("deployment.javaws.jre.0.args");
        if (deploymentVmOptions == null) {
            deploymentVmOptions = "";
        }

        if (!deploymentVmOptions.isEmpty()) {
            deploymentVmOptions += " "; // seperate here
        }

        deploymentVmOptions += options;
        GetSetDeploymentProperties.setProperty("deployment.javaws.jre.0.args", deploymentVmOptions);
    }
    /**
     * The capture buffers and flags are read when a process's streams are attached, so grabErr or
     * grabOut must be set before runCommand to capture that process.
     */
    private StringBuilder errBuff = null;
    private StringBuilder outBuff = null;
    private boolean grabErr = false;
    private boolean grabOut = false;

    /**
     * true starts a new empty buffer; false stops capturing but keeps the old buffer readable
     * through getErr.
     */
    public void grabErr(boolean grabFlag) {
        grabErr = grabFlag;
        if (grabErr) {
            errBuff = new StringBuilder();
        }
    }

    public void grabOut(boolean grabFlag) {
        grabOut = grabFlag;
        if (grabOut) {
            outBuff = new StringBuilder();
        }
    }

    public StringBuilder getErr() {
        return errBuff;
    }

    public StringBuilder getOut() {
        return outBuff;
    }

    /**
     * Starts one reader thread per stream, labeled ERROR and OUTPUT, both printing to the same
     * stream. When capture is on, each also copies into its buffer.
     */
    private void readProcessStreams(Process commandProcess, PrintStream ps) {
        System.out.println(">>>> try to read process streams of " + commandProcess);

        ReadProcessStream errorReader = new ReadProcessStream(commandProcess.getErrorStream(), ps, "ERROR");
        ReadProcessStream outputReader = new ReadProcessStream(commandProcess.getInputStream(), ps, "OUTPUT");

        if (grabErr) {
            errorReader.copy2Str(errBuff);
        }
        if (grabOut) {
            outputReader.copy2Str(outBuff);
        }
        errorReader.start();
        outputReader.start();
    }

    // utility for read properties file
    public java.util.Properties readFile(String fileName) {
        // try-with-resources closes the stream; any failure is rethrown as a RuntimeException,
        // which the constructor turns into a test failure.
        java.util.Properties pr = new java.util.Properties();
        try (FileInputStream fis = new FileInputStream(fileName)) {
            pr.load(fis);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return pr;
    }

    public void setGlobalProperties(Properties p) {
        // The same object is kept, not copied. It is merged last into the driver properties, and
        // its FORCE_XML is checked by executeTest until tearDown replaces it.
        globalCommandCustomProperties = p;
    }

    public void clearGlobalProperties() {
        globalCommandCustomProperties = new Properties();
    }

    public void stopCommandProcess() {
        // Destroys only the most recently started process.
        commandProcess.destroy();
    }

    void takeSnapShot() {
        String logDir = GetSetDeploymentProperties.getLogDirectory();
        // The PNG goes into the deployment log directory, named like the default trace file, for
        // example FooTest_testBar.png.
        String file = logDir + File.separator + getTraceFileName() + ".png";
        System.out.println("takeShapShot => \"" + file + "\"");
        PNGEncoder.captureScreen(file);
    }

    public String getTraceFileName() {
        // For class FooTest running testBar this gives "FooTest_testBar". The name is used for
        // trace files, snapshots, merging and the sqe.phonehome.testname option.
        return this.getClass().getSimpleName() + "_" + this.getName();
    }

    /**
     * type of the test app to be tested in test cases; it can be: html applet,
     * jnlp application, local application, shortcut app
     *
     */
    public static enum TestType {
        APPLET_TEST {
            @Override
            public String doSpecificTest(String testAppName, AbstractTestCase testCase, String traceName) {
                return testCase.loadApplet(testAppName, SUITE_NAME, traceName);
            }
        },
        /**
         * Makes the same loadApplet call as APPLET_TEST.
         */
        FX_APPLET_TEST {
            @Override
            public String doSpecificTest(String testAppName, AbstractTestCase testCase, String traceName) {
                return testCase.loadApplet(testAppName, SUITE_NAME, traceName);
            }
        },
        APPLICATION_TEST {
            @Override
            public String doSpecificTest(String testAppName, AbstractTestCase testCase, String traceName) {
                return testCase.loadApplication(testAppName, SUITE_NAME, traceName);
            }
        },
        /**
         * Makes the same loadApplication call as APPLICATION_TEST.
         */
        FX_APPLICATION_TEST {
            @Override
            public String doSpecificTest(String testAppName, AbstractTestCase testCase, String traceName) {
                return testCase.loadApplication(testAppName, SUITE_NAME, traceName);
            }
        },
        SHORTCUT_TEST {
            @Override
            public String doSpecificTest(String testAppname, AbstractTestCase testCase, String traceName) {
                // Ignores the trace name and the suite; the app is looked up as a desktop
                // shortcut.
                return testCase.loadDesktopApp(testAppname);
            }
        },
        LOCAL_APPLET_TEST {
            @Override
            public String doSpecificTest(String testAppname, AbstractTestCase testCase, String traceName) {
                // The trace name is ignored, so the default trace file name is used.
                return testCase.loadLocalApplet(testAppname, SUITE_NAME);
            }
        },
        LOCAL_APPLICATION_TEST {
            @Override
            public String doSpecificTest(String testAppname, AbstractTestCase testCase, String traceName) {
                return testCase.loadLocalApplication(testAppname, SUITE_NAME);
            }
        },
        STANDALONE_APPLICATION_TEST {
            @Override
            public String doSpecificTest(String testAppname, AbstractTestCase testCase, String traceName) {
                // Called with no extra arguments, so loadStandalone receives an empty array and
                // the java command still gets the _JAVA_OPTIONS value.
                return testCase.loadStandalone(testAppname, SUITE_NAME);
            }
        };
        // suite name taken from the "suite.name" system property
        private static final String SUITE_NAME = System.getProperty("suite.name");

        /**
         * deploy one test app and run it
         *
         * @param testAppName name of the test app
         * @param testCase test case that loads the test app
         * @param traceName name of the trace file, or null for the default
         * @return status of the test app
         */
        public abstract String doSpecificTest(String testAppName, AbstractTestCase testCase, String traceName);

        public String executeTest(String testAppname, AbstractTestCase testCase) {
            // A null trace name makes the loaders that accept one fall back to the default trace
            // file name.
            return this.doSpecificTest(testAppname, testCase, null);
        }
    }
}
