package deploy.sqe.drivers;

import static deploy.sqe.drivers.UIDriverTest.cmd;
import static deploy.sqe.drivers.UIDriverTest.with;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The commands that answer and check the deployment layer's own windows, each run by UIDriver in a
 * JVM started as the stand-in java starts one, from a copy of the JRE whose
 * lib/accessibility.properties names the handler; the verdict comes through ListenToApplet.
 */
public class DeploymentDialogsTest {

    @ClassRule
    public static TemporaryFolder jreFolder = new TemporaryFolder();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static File jre;
    private ResultServer server;
    private ListenToApplet listener;
    private Process process;

    @BeforeClass
    public static void makeJre() throws Exception {
        jre = jreFolder.getRoot();
        UIDriverTest.mirror(Paths.get(System.getProperty("java.home")), jre.toPath());
    }

    @After
    public void stop() throws Exception {
        process.destroy();
        process.waitFor();
        server.shutDown();
        listener.stop();
        ListenToApplet.setDefaultTimeout();
    }

    /**
     * The verdict of main run with args, driven by the handler of these commands; with test classes
     * on the class path when testClasses is set (else a page's applets load from their code base).
     */
    private String verdict(boolean testClasses, String main, List<String> args, String... commands)
            throws Exception {
        Properties p = new Properties();
        p.setProperty("testConfigFile", UIDriverTest.handler(tmp, commands).getPath());
        p.setProperty("BaseDir", tmp.getRoot().getPath());
        try (Writer w = new FileWriter(new File(jre, "lib/accessibility.properties"))) {
            p.store(w, null);
        }
        server = new ResultServer(51135);
        new Thread(server::start).start();
        ListenToApplet.increaseTimeout(2);
        listener = new ListenToApplet();
        String cp = "target/classes" + (testClasses ? File.pathSeparator + "target/test-classes" : "")
                + File.pathSeparator + new String(Files.readAllBytes(Paths.get("target/classpath.txt"))).trim();
        List<String> cmd = new ArrayList<String>(Arrays.asList(jre + "/bin/java", "-cp", cp,
                "-Duser.home=" + tmp.getRoot(), "-Ddeployment.stub.root=" + tmp.getRoot(),
                "--add-opens", "java.desktop/java.awt=ALL-UNNAMED", "--add-exports", "java.desktop/sun.awt=ALL-UNNAMED",
                "--add-opens", "java.base/java.net=ALL-UNNAMED", "-Djava.security.manager=allow",
                "-Djavax.accessibility.assistive_technologies=deploy.sqe.drivers.UIDriver", main));
        cmd.addAll(args);
        process = new ProcessBuilder(cmd).redirectErrorStream(true)
                .redirectOutput(new File(tmp.getRoot(), "vm.log")).start();
        return listener.getStatus();
    }

    /** A page with a CommandApplet for each AppName, each tag with these attributes. */
    private List<String> page(String attributes, String... names) throws Exception {
        StringBuilder html = new StringBuilder("<html><body>\n");
        for (String name : names) {
            html.append("<applet code=\"deploy.sqe.drivers.CommandApplet\" width=\"160\" height=\"60\" ")
                    .append(attributes).append("><param name=\"AppName\" value=\"").append(name).append("\"></applet>\n");
        }
        File page = new File(tmp.getRoot(), "page.html");
        Files.write(page.toPath(), html.append("</body></html>\n").toString().getBytes("UTF-8"));
        return Collections.singletonList(page.getPath());
    }

    /** A page of applets from signed.jar, CommandApplet signed with the key of lib/keyStore. */
    private List<String> signedPage(String... names) throws Exception {
        String bin = System.getProperty("java.home") + "/bin/";
        File jar = new File(tmp.getRoot(), "unsigned.jar");
        for (List<String> cmd : Arrays.asList(
                Arrays.asList(bin + "jar", "--create", "--file", jar.getPath(), "-C", "target/test-classes",
                        "deploy/sqe/drivers/CommandApplet.class"),
                Arrays.asList(bin + "jarsigner", "-keystore", "testenv/lib/keyStore/valid_selfsigned_100year_keystore",
                        "-storepass", "changeit", "-signedjar", tmp.getRoot() + "/signed.jar", jar.getPath(), "validSelfSign"))) {
            assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        }
        return page("archive=\"signed.jar\"", names);
    }

    /**
     * C1 UnsignedSecurityDialogCommand and C4 on the stand-in browser: of a page's three unsigned
     * applets (local: a file: code base) the first is cancelled and the others run (two dialogs in
     * one command);
     * MonitorAppletCommand counts the applets shown by AppName, AppletMethodInvokeCommand reads a
     * property the sandbox lets through and one it stops, DragAppletCommand finds an applet still
     * in its PluginEmbeddedFrame.
     */
    @Test
    public void unsignedPromptsAndAppletLifecycle() throws Exception {
        String[] read = {"methodName", "read", "paramTypes", "java.lang.String"};
        assertEquals("TEST PASSED", verdict(false, "stubs.Browser",
                page("codebase=\"" + new File("target/test-classes").toURI() + "\"", "Third", "First", "Second"),
                cmd("UnsignedSecurityDialogCommand", "button", "Cancel", "isLocalApp", "true"),
                cmd("WaitCommand", "waittime", "2000"),
                cmd("UnsignedSecurityDialogCommand", "button", "Run", "numOfDialogs", "2", "isLocalApp", "true"),
                cmd("MonitorAppletCommand", "interestApplets", "First, Second, Third", "appletsCount", "1, 1, 0"),
                cmd("AppletMethodInvokeCommand", with(read, "appletName", "First", "ParamValues", "java.version",
                        "expectedReturnValue", System.getProperty("java.version"))),
                cmd("AppletMethodInvokeCommand", with(read, "appletName", "Second", "ParamValues", "user.home",
                        "exceptionStr", "AccessControlException")),
                cmd("DragAppletCommand", "appletName", "First", "isDraggedOut", "false")));
    }

    /**
     * C1 on the stand-in prompt for signed code, for seven applets of a signed jar in turn:
     * CheckPubNameCommand finds the signer and continues, SecurityDialogCommand (the New one on
     * this JRE) cancels one and accepts one, DialogButtonRobot, the two sandboxed variants and
     * DialogButtonAlwaysCommand accept the rest: six applets run.
     */
    @Test
    public void signedPrompts() throws Exception {
        String wait = cmd("WaitCommand", "waittime", "2000");
        assertEquals("TEST PASSED", verdict(false, "stubs.Browser", signedPage("S", "S", "S", "S", "S", "S", "S"),
                cmd("CheckPubNameCommand", "PublisherName", "Example Corp"), wait,
                cmd("SecurityDialogCommand", "action", "clickCancel"), wait,
                cmd("SecurityDialogCommand", "action", "acceptToRun"), wait,
                cmd("DialogButtonRobot"), wait,
                cmd("SandboxedSelfSignedSecurityDialogCommand", "action", "acceptToRun", "isSelfSigned", "true"), wait,
                cmd("SandboxedCASignedSecurityDialogCommand", "action", "acceptToRun", "isExpired", "true"), wait,
                cmd("DialogButtonAlwaysCommand", "timeout", "4000"),
                cmd("MonitorAppletCommand", "interestApplets", "S", "appletsCount", "6")));
    }

    /** C1: CheckPubNameCommand fails on a prompt that shows another publisher. */
    @Test
    public void checkPubNameFailsOnOtherPublisher() throws Exception {
        assertEquals("TEST FAILED", verdict(false, "stubs.Browser", signedPage("S"),
                cmd("CheckPubNameCommand", "PublisherName", "Other Corp", "timeout", "3000")));
    }

    /**
     * C1 on the test's own dialogs (OwnDialogsApp): SandboxedCASignedSecurityDialogCommand ticks the
     * always box and continues on the Security Information dialog, which is gone then;
     * MoreInfomationButtonOnSecurityDialogCommand opens and checks the More Information dialog;
     * HandleAppletErrorCommand clicks the applet error panel and finds the dialog it opens.
     */
    @Test
    public void ownSecurityAndErrorDialogs() throws Exception {
        File text = new File(tmp.getRoot(), "lib/SecurityWarningDialogs/MoreInformationDialogs/"
                + "SecurityDialog.MissingPrivilegeManifestInsideJar.txt");
        text.getParentFile().mkdirs();
        Files.write(text.toPath(), "The Permissions attribute is missing.".getBytes());
        String publisher = "Publisher: Example Corp";
        String run = "Run: runs the application.";
        assertEquals("TEST PASSED", verdict(true, OwnDialogsApp.class.getName(), Arrays.asList(publisher, run),
                cmd("WaitCommand", "waittime", "2000"),
                cmd("SandboxedCASignedSecurityDialogCommand", "action", "acceptToRun", "isAlways", "true"),
                cmd("WaitCommand", "waittime", "1000"),
                cmd("CheckWindowCommand", "windowTitle", "Security Information", "isExpected", "false", "timeout", "2000"),
                cmd("MoreInfomationButtonOnSecurityDialogCommand", "windowTitle", "Security Warning",
                        "MoreInfomation.IconType", "WARNING", "MoreInfomation.Publisher", publisher,
                        "MoreInfomation.Run", run, "MoreInfomation.HasButtonCertsDetails", "true"),
                cmd("HandleAppletErrorCommand", "clickErrorArea", "true", "DialogTitle", "Missing|Applet Error")));
    }

    /**
     * C3: JCPCommand on the stand-in Control Panel: its tabs selected, Apply pushed, and OK, which
     * closes it (the expected exit is the verdict).
     */
    @Test
    public void controlPanelTabsAndClose() throws Exception {
        assertEquals("TEST PASSED", verdict(false, "stubs.ControlPanel", Collections.<String>emptyList(),
                cmd("JCPCommand", "action", "selectSecurityTab"),
                cmd("JCPCommand", "action", "selectJavaTab"),
                cmd("JCPCommand", "action", "showAdvancedTab"),
                cmd("JCPCommand", "action", "selectGeneralTab"),
                cmd("JCPCommand", "action", "clickApply"),
                cmd("JCPCommand", "action", "closeByOK", "vmexit", "true")));
    }
}
