package deploy.sqe.drivers;

import static deploy.sqe.drivers.UIDriverTest.cmd;
import static deploy.sqe.drivers.UIDriverTest.with;
import static org.junit.Assert.assertEquals;

import deploy.sqe.util.BlacklistUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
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

    /**
     * The JRE copy is shared by every test in the class. The rewritten accessibility file and the
     * cacerts entry added in securityInformationAndMoreInformation stay for later tests, while the
     * blacklist is removed in a finally.
     */
    private static File jre;
    private ResultServer server;
    private ListenToApplet listener;
    private Process process;

    @BeforeClass
    public static void makeJre() throws Exception {
        jre = jreFolder.getRoot();
        UIDriverTest.mirror(Paths.get(System.getProperty("java.home")), jre.toPath());
    }

    /**
     * Ends the launched JVM before the server and listener go. It also restores the timeout that
     * verdict raised, so every run starts from the default.
     */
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
        p.setProperty("BaseDir", new File("testenv").getAbsolutePath());
        // This overwrites the file in the mirrored JRE on every call, so the launched JVM reads
        // only this run's handler.
        try (Writer w = new FileWriter(new File(jre, "lib/accessibility.properties"))) {
            p.store(w, null);
        }
        // Port 51135 is the one ResultSender uses in the test applications.
        server = new ResultServer(51135);
        // The server runs on its own thread so that verdict does not wait on it.
        new Thread(server::start).start();
        ListenToApplet.increaseTimeout(2);
        listener = new ListenToApplet();
        String cp = "target/classes" + (testClasses ? File.pathSeparator + "target/test-classes" : "")
                + File.pathSeparator + new String(Files.readAllBytes(Paths.get("target/classpath.txt"))).trim();
        // user.home and deployment.stub.root both point at this test's folder, which keeps
        // deployment state per test. -Djava.security.manager=allow lets a security manager be set
        // at run time. The assistive-technologies property loads UIDriver into the new JVM.
        List<String> cmd = new ArrayList<String>(Arrays.asList(jre + "/bin/java", "-cp", cp,
                "-Duser.home=" + tmp.getRoot(), "-Ddeployment.stub.root=" + tmp.getRoot(),
                "--add-opens", "java.desktop/java.awt=ALL-UNNAMED", "--add-exports", "java.desktop/sun.awt=ALL-UNNAMED",
                "--add-opens", "java.base/java.net=ALL-UNNAMED", "-Djava.security.manager=allow",
                "-Djavax.accessibility.assistive_technologies=deploy.sqe.drivers.UIDriver", main));
        cmd.addAll(args);
        // Output of both streams goes to vm.log in the test folder.
        process = new ProcessBuilder(cmd).redirectErrorStream(true)
                .redirectOutput(new File(tmp.getRoot(), "vm.log")).start();
        // This waits until ListenToApplet receives a verdict or its timeout ends.
        return listener.getStatus();
    }

    /** A page with a CommandApplet for each AppName, each tag with these attributes. */
    private List<String> page(String attributes, String... names) throws Exception {
        StringBuilder html = new StringBuilder("<html><body>\n");
        for (String name : names) {
            // attributes is pasted as raw text into every tag.
            html.append("<applet code=\"deploy.sqe.drivers.CommandApplet\" width=\"160\" height=\"60\" ")
                    .append(attributes).append("><param name=\"AppName\" value=\"").append(name).append("\"></applet>\n");
        }
        File page = new File(tmp.getRoot(), "page.html");
        Files.write(page.toPath(), html.append("</body></html>\n").toString().getBytes("UTF-8"));
        return Collections.singletonList(page.getPath());
    }

    /**
     * The jar name.jar of CommandApplet, with the manifest attributes given, signed with the key of
     * lib/keyStore.
     */
    private File signedJar(String name, String attributes) throws Exception {
        // These are the jar and jarsigner tools of the JDK running the tests.
        String bin = System.getProperty("java.home") + "/bin/";
        File jar = new File(tmp.getRoot(), "unsigned.jar");
        File manifest = new File(tmp.getRoot(), "manifest");
        Files.write(manifest.toPath(), attributes.getBytes("UTF-8"));
        File signed = new File(tmp.getRoot(), name + ".jar");
        // The jar is built first and then signed; each tool must exit with 0.
        for (List<String> cmd : Arrays.asList(
                Arrays.asList(bin + "jar", "--create", "--file", jar.getPath(), "--manifest", manifest.getPath(),
                        "-C", "target/test-classes", "deploy/sqe/drivers/CommandApplet.class"),
                Arrays.asList(bin + "jarsigner", "-keystore", KEYSTORE, "-storepass", "changeit",
                        "-signedjar", signed.getPath(), jar.getPath(), "validSelfSign"))) {
            assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        }
        return signed;
    }

    /**
     * The path is relative to the working directory. Its store password is "changeit" and the key
     * alias is validSelfSign.
     */
    static final String KEYSTORE = "testenv/lib/keyStore/valid_selfsigned_100year_keystore";

    /** A page of applets from signed.jar, CommandApplet signed with the key of lib/keyStore. */
    private List<String> signedPage(String... names) throws Exception {
        // The archive attribute is relative, so signed.jar must sit in the same folder as
        // page.html.
        signedJar("signed", "");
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
        // These are the method name and parameter types shared by both AppletMethodInvokeCommand
        // calls.
        String[] read = {"methodName", "read", "paramTypes", "java.lang.String"};
        // The applets load in page order Third, First, Second. The first prompt, the one
        // cancelled, is Third's, which gives the counts "1, 1, 0".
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
        // Between commands, the next prompt gets time to appear.
        String wait = cmd("WaitCommand", "waittime", "2000");
        // Seven applets named S are shown and one is cancelled, so six run.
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
     * C1 on the stand-in browser's prompts: a sandboxed applet whose signer the JRE's cacerts
     * trusts gets the Security Information prompt, whose More Information dialog
     * MoreInfomationButtonOnSecurityDialogCommand opens by its button and checks (information
     * icon, texts, certificate button), SandboxedCASignedSecurityDialogCommand ticks its always box
     * and runs it; the signed applet of a jar without the Permissions attribute gets the Security
     * Warning prompt, whose notice links to its More Information dialog (warning icon, the text of
     * lib/SecurityWarningDialogs); both applets run.
     */
    @Test
    public void securityInformationAndMoreInformation() throws Exception {
        // This adds the signer's certificate to the mirrored JRE's cacerts under the alias
        // validselfsign. The change is not undone.
        File cacerts = new File(jre, "lib/security/cacerts");
        KeyStore trusted = KeyStore.getInstance(cacerts, "changeit".toCharArray());
        KeyStore signer = KeyStore.getInstance(new File(KEYSTORE), "changeit".toCharArray());
        trusted.setCertificateEntry("validselfsign", signer.getCertificate("validSelfSign"));
        try (OutputStream out = new FileOutputStream(cacerts)) {
            trusted.store(out, "changeit".toCharArray());
        }
        // Only sandbox.jar carries the Permissions attribute. signed.jar lacks it, which brings
        // the Security Warning and MissingPrivilegeManifestInsideJar.
        signedJar("sandbox", "Permissions: sandbox\n");
        signedJar("signed", "");
        File page = new File(tmp.getRoot(), "page.html");
        Files.write(page.toPath(), ("<applet code=\"deploy.sqe.drivers.CommandApplet\" archive=\"sandbox.jar\">"
                + "<param name=\"AppName\" value=\"Trusted\"></applet><applet code=\"deploy.sqe.drivers.CommandApplet\" "
                + "archive=\"signed.jar\"><param name=\"AppName\" value=\"Signed\"></applet>").getBytes("UTF-8"));
        // These key/value pairs are shared by both More Information checks; with adds each check's
        // title and icon type.
        String[] texts = {"MoreInfomation.Publisher", "security.more.info.publisher Example Corp",
            "MoreInfomation.DigitalSignature", "security.more.info.signature", "MoreInfomation.Run",
            "security.more.info.run", "MoreInfomation.Cancel", "security.more.info.cancel",
            "MoreInfomation.HasButtonCertsDetails", "true"};
        assertEquals("TEST PASSED", verdict(false, "stubs.Browser", Collections.singletonList(page.getPath()),
                cmd("MoreInfomationButtonOnSecurityDialogCommand", with(texts, "windowTitle", "Security Information",
                        "MoreInfomation.IconType", "INFORMATION")),
                cmd("SandboxedCASignedSecurityDialogCommand", "action", "acceptToRun", "isAlways", "true"),
                cmd("MoreInfomationButtonOnSecurityDialogCommand", with(texts, "windowTitle", "Security Warning",
                        "MoreInfomation.IconType", "WARNING", "MissingPrivilegeManifestInsideJar", "true")),
                cmd("SecurityDialogCommand", "action", "acceptToRun"),
                cmd("MonitorAppletCommand", "interestApplets", "Trusted, Signed", "appletsCount", "1, 1")));
    }

    /**
     * C1: an applet whose class cannot be loaded shows the error area in its window;
     * HandleAppletErrorCommand clicks it and finds the error dialog it opens.
     */
    @Test
    public void appletErrorArea() throws Exception {
        // No class NoSuchApplet exists in target/test-classes, so the load fails.
        Files.write(new File(tmp.getRoot(), "page.html").toPath(), ("<applet code=\"NoSuchApplet\" codebase=\""
                + new File("target/test-classes").toURI() + "\"></applet>").getBytes("UTF-8"));
        assertEquals("TEST PASSED", verdict(false, "stubs.Browser", Collections.singletonList(tmp.getRoot() + "/page.html"),
                cmd("UnsignedSecurityDialogCommand", "button", "Run", "isLocalApp", "true"),
                cmd("HandleAppletErrorCommand", "clickErrorArea", "true")));
    }

    /**
     * U9 and C1: a jar that BlacklistUtil put on the JRE's blacklist is refused with the error
     * dialog HandleAppletErrorCommand finds, before any prompt.
     */
    @Test
    public void blacklistedJarRefused() throws Exception {
        List<String> page = signedPage("Listed");
        // The signature file name comes from the alias: jarsigner takes its first eight characters
        // in upper case, so validSelfSign gives VALIDSEL.SF.
        BlacklistUtil.generateBlacklist(jre.getPath(), tmp.getRoot() + "/signed.jar", "META-INF/VALIDSEL.SF");
        try {
            assertEquals("TEST PASSED", verdict(false, "stubs.Browser", page,
                    cmd("HandleAppletErrorCommand", "timeout", "5000")));
        } finally {
            // The blacklist is removed because the JRE copy is shared with later tests.
            new File(jre, "lib/security/blacklist").delete();
        }
    }

    /**
     * C2: with deployment.console.startup.mode SHOW, the Java Console of javaws shows what its
     * applet prints (CheckConsoleContentCommand passes); without it, the browser shows none, and
     * the command fails.
     */
    @Test
    public void consoleContent() throws Exception {
        signedJar("signed", "");
        File jnlp = new File(tmp.getRoot(), "console.jnlp");
        Files.write(jnlp.toPath(), ("<jnlp><information><title>Console</title></information><resources>"
                + "<jar href=\"signed.jar\"/></resources><applet-desc main-class=\"deploy.sqe.drivers.CommandApplet\" "
                + "name=\"Console\" width=\"160\" height=\"60\"><param name=\"AppName\" value=\"Console\"/>"
                + "</applet-desc></jnlp>").getBytes("UTF-8"));
        // The file goes under the folder passed as both user.home and deployment.stub.root.
        File properties = new File(tmp.getRoot(), "user/deployment.properties");
        properties.getParentFile().mkdirs();
        Files.write(properties.toPath(), "deployment.console.startup.mode=SHOW\n".getBytes("UTF-8"));
        assertEquals("TEST PASSED", verdict(false, "stubs.Javaws", Collections.singletonList(jnlp.getPath()),
                cmd("SecurityDialogCommand", "action", "acceptToRun"),
                cmd("CheckConsoleContentCommand", "checkText", "CommandApplet Console started", "timeToWaitContent", "2000")));
        // The first run's process, server and listener end here, so the second verdict can bind
        // the same port. The @After stop then ends the second run.
        stop();
        // Without the file, the second run starts without console mode SHOW.
        properties.delete();
        assertEquals("TEST FAILED", verdict(false, "stubs.Browser", signedPage("Plain"),
                cmd("CheckConsoleContentCommand", "timeout", "3000")));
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
