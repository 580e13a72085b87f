package deploy.sqe.drivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import javax.swing.JWindow;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The dialog driver as a test run uses it: a ResultServer and a ListenToApplet here, the
 * application in a JVM started with UIDriver as its assistive technology, from a JRE of the
 * test's own (so that lib/accessibility.properties is written in a temporary folder).
 */
public class UIDriverTest {

    /**
     * A class rule, so the JRE is mirrored once and shared by every test here.
     */
    @ClassRule
    public static TemporaryFolder jreFolder = new TemporaryFolder();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static File jre;
    private static File access;
    private ResultServer server;
    private ListenToApplet listener;
    /**
     * Every JVM started is kept, so stop can destroy it and wait for its end.
     */
    private final List<Process> processes = new ArrayList<Process>();

    /**
     * bin/java and libjvm.so are copied (java.home follows them), and lib/security (a test may
     * change its cacerts or blacklist), the rest is linked.
     */
    @BeforeClass
    public static void makeJre() throws Exception {
        jre = jreFolder.getRoot();
        mirror(Paths.get(System.getProperty("java.home")), jre.toPath());
        access = new File(jre, "lib/accessibility.properties");
    }

    static void mirror(Path from, Path to) throws Exception {
        Files.createDirectories(to);
        try (Stream<Path> files = Files.list(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                String name = p.getFileName().toString();
                Path target = to.resolve(name);
                // The launcher and libjvm.so are real copies so that java.home resolves to this
                // folder, not to the linked JRE; lib/security files are copied so that changes
                // stay here.
                if (name.equals("java") || name.equals("libjvm.so") || from.endsWith("lib/security")) {
                    Files.copy(p, target, StandardCopyOption.COPY_ATTRIBUTES);
                } else if (Arrays.asList("bin", "lib", "server", "security").contains(name)) {
                    mirror(p, target);
                } else {
                    Files.createSymbolicLink(target, p);
                }
            }
        }
    }

    private void relay() throws Exception {
        // Port 51135 is the one ResultServer main also listens on, as
        // resultSenderMainThroughResultServerMain checks.
        server = new ResultServer(51135);
        // start runs the server loop, so it gets a thread of its own.
        new Thread(server::start).start();
        listener = new ListenToApplet();
    }

    @After
    public void stop() throws Exception {
        for (Process p : processes) {
            p.destroy();
            p.waitFor();
        }
        if (server != null) {
            server.shutDown();
        }
        if (listener != null) {
            listener.stop();
        }
    }

    static String cmd(String name, String... params) {
        StringBuilder sb = new StringBuilder("<command class=\"deploy.sqe.drivers.command." + name + "\">");
        for (int i = 0; i < params.length; i += 2) {
            // params are name/value pairs and are not escaped; an odd count throws
            // ArrayIndexOutOfBoundsException.
            sb.append("<param name=\"" + params[i] + "\" value=\"" + params[i + 1] + "\"/>");
        }
        return sb.append("</command>").toString();
    }

    File handler(String... commands) throws Exception {
        return handler(tmp, commands);
    }

    static File handler(TemporaryFolder tmp, String... commands) throws Exception {
        // Each call gets a new file, so handlers written in one test never overwrite each other.
        File f = tmp.newFile();
        Files.write(f.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<TestCommandConfig>\n"
                + String.join("\n", commands) + "\n</TestCommandConfig>\n").getBytes("UTF-8"));
        return f;
    }

    /** What the test case writes for the driver: the handler file and other settings. */
    static void writeAccess(File handler, String... settings) throws Exception {
        Properties p = new Properties();
        p.setProperty("testConfigFile", handler.getPath());
        for (int i = 0; i < settings.length; i += 2) {
            p.setProperty(settings[i], settings[i + 1]);
        }
        // Writes the shared JRE's lib/accessibility.properties, replacing whatever an earlier test
        // or driver left.
        try (Writer w = new FileWriter(access)) {
            p.store(w, null);
        }
    }

    static Properties readAccess() throws Exception {
        Properties p = new Properties();
        // A file that does not exist yet, or has been deleted, reads as empty, so polling can
        // start before the driver writes it.
        if (access.exists()) {
            try (Reader r = new FileReader(access)) {
                p.load(r);
            }
        }
        return p;
    }

    /** A JVM of the test JRE with the harness on its class path. */
    Process java(List<String> args) throws Exception {
        // target/classpath.txt has to hold the dependency class path; this JVM only adds the
        // project's own class folders.
        String cp = "target/classes" + File.pathSeparator + "target/test-classes" + File.pathSeparator
                + new String(Files.readAllBytes(Paths.get("target/classpath.txt"))).trim();
        List<String> cmd = new ArrayList<String>(Arrays.asList(jre + "/bin/java", "-cp", cp,
                "-Duser.home=" + tmp.getRoot(), "-Ddeployment.stub.root=" + tmp.getRoot()));
        cmd.addAll(args);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true)
                .redirectOutput(new File(tmp.getRoot(), "vm" + processes.size() + ".log")).start();
        processes.add(p);
        return p;
    }

    /** The application, with the driver loaded as assistive technology and -Dvm=vm. */
    Process launch(String vm, String... appArgs) throws Exception {
        // These flags open sun.awt, java.awt and java.net to code on the class path.
        List<String> cmd = new ArrayList<String>(Arrays.asList(
                "--add-exports", "java.desktop/sun.awt=ALL-UNNAMED",
                "--add-opens", "java.desktop/java.awt=ALL-UNNAMED",
                "--add-opens", "java.base/java.net=ALL-UNNAMED",
                "-Djavax.accessibility.assistive_technologies=deploy.sqe.drivers.UIDriver",
                "-Dvm=" + vm, DriverTestApp.class.getName()));
        cmd.addAll(Arrays.asList(appArgs));
        return java(cmd);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 100 ms for up to 60 s; an exception from the condition ends the wait at
        // once.
        for (long end = System.currentTimeMillis() + 60000; !condition.call(); Thread.sleep(100)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
        }
    }
    /**
     * H8: the driver runs the handler's commands in order, the command with triggerNewVM saves the
     * next index, a relaunched JVM resumes there (the first command would fail in it), the test
     * host names resolve to loopback, and the vmexit of the last command is the verdict.
     */
    @Test
    public void relaunchedDriverResumesAtSavedIndex() throws Exception {
        relay();
        writeAccess(handler(
                cmd("CheckSystemPropertyCommand", "checkProperty", "vm", "expectedValue", "1", "triggerNewVM", "true"),
                cmd("WaitCommand", "waittime", "3000"),
                cmd("CheckSystemPropertyCommand", "checkProperty", "vm", "expectedValue", "2"),
                cmd("CheckSystemPropertyCommand", "checkProperty", "resolved", "expectedValue", "127.0.0.1"),
                cmd("WaitCommand", "waittime", "60000", "vmexit", "true")));
        Process first = launch("1");
        // Index 1 is saved by the triggerNewVM command; the first JVM is only killed once it is on
        // disk.
        waitFor(() -> "1".equals(readAccess().getProperty("currCommandIndex")));
        first.destroy();
        first.waitFor();
        // vm=2 makes the first command fail here, so the run passes only if this JVM resumes at
        // index 1.
        Process second = launch("2");
        // 4 is the index of the last command, the vmexit wait.
        waitFor(() -> "4".equals(readAccess().getProperty("currCommandIndex")));
        second.destroy();
        assertEquals("TEST PASSED", listener.getStatus());
    }

    /**
     * H8: with RemoveXml the driver deletes the accessibility file of TEST_JRE_HOME first and
     * saves no index; a failing command fails the run (ExecCommand of a missing program).
     */
    @Test
    public void removeXmlAndFailingCommand() throws Exception {
        relay();
        // RemoveXml deletes the file under TEST_JRE_HOME, which here is this test's JRE.
        writeAccess(handler(cmd("ExecCommand", "command", "/nonexistent/program", "param_array", "x")),
                "RemoveXml", "true", "TEST_JRE_HOME", jre.getPath());
        launch("1");
        assertEquals("TEST FAILED", listener.getStatus());
        assertFalse(access.exists());
    }

    /**
     * C2: the Swing commands on the application's window: its title and text checked, a text
     * field set and read back, the second combo box's second item picked, a button clicked (its
     * label then shows both); the verdict reaches the ListenToApplet.
     */
    @Test
    public void swingCommandsDriveRealWindow() throws Exception {
        relay();
        // Window lookup parameters shared by each command; with() appends a command's own ones.
        String[] win = {"windowTitle", "Driver Test", "winType", "javax.swing.JFrame"};
        writeAccess(handler(
                cmd("CheckWindowCommand", with(win, "checkText", "Hello driver")),
                cmd("SetJTextCommand", with(win, "textToInput", "typed")),
                cmd("CheckJTextCommand", with(win, "textToCheck", "typed")),
                cmd("SetJComboBoxCommand", win),
                cmd("ClickSwingButtonCommand", with(win, "button", "Show")),
                cmd("WaitCommand", "waittime", "1000"),
                cmd("CheckWindowCommand", with(win, "checkText", "typed/two"))));
        launch("1");
        assertEquals("TEST PASSED", listener.getStatus());
    }

    static String[] with(String[] a, String... b) {
        String[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    /**
     * C5: a property, a resource and a trace file checked, a wait, the handler replaced, a program
     * run (the command named by the child element, as in ExecCommand's sample) that finds the new
     * handler in the accessibility file, and that file deleted for good.
     */
    @Test
    public void flowAndEnvironmentCommands() throws Exception {
        relay();
        // Under user.home, with TRACE_FILE_NAME "run" naming it.
        File log = new File(tmp.getRoot(), "user/log/run.trace");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "start\nfound me\n".getBytes());
        File next = handler(cmd("WaitCommand", "waittime", "100"));
        writeAccess(handler(
                cmd("CheckSystemPropertyCommand", "checkProperty", "vm", "expectedValue", "c5"),
                cmd("CheckResource", "checkResource", "security.dialog.caption", "expectedValue", "Warning"),
                cmd("CheckLogCommand", "checkText", "found me", "timeToWaitContent", "100"),
                cmd("WaitCommand", "waittime", "100"),
                cmd("ReplaceXMLCommand", "xmlPath", next.getPath(), "properties", "replaced=yes"),
                "<command><ExecCommand><param name=\"command\" value=\"grep\"/><param name=\"param_array\" value=\""
                        + "-q@@testConfigFile=" + next.getAbsolutePath() + "@@" + access + "\"/></ExecCommand></command>",
                cmd("DeleteAccessibilityFileCommand")),
                "TRACE_FILE_NAME", "run");
        launch("c5");
        assertEquals("TEST PASSED", listener.getStatus());
        assertFalse(access.exists());
    }

    /** H9: the relay as users start it: ResultServer main, a ListenToApplet, ResultSender main. */
    @Test
    public void resultSenderMainThroughResultServerMain() throws Exception {
        java(Arrays.asList(ResultServer.class.getName()));
        Path log = Paths.get(tmp.getRoot().getPath(), "vm0.log");
        // The listener only connects once the server has logged that it listens.
        waitFor(() -> new String(Files.readAllBytes(log)).contains("Server listening on port: 51135"));
        listener = new ListenToApplet();
        java(Arrays.asList(ResultSender.class.getName(), "true"));
        assertEquals("TEST PASSED", listener.getStatus());
    }

    /**
     * H9: the application's own verdict gets through while the driver is at its last command, a
     * WaitCommand; at any other command ResultSender turns it into a failure.
     */
    @Test
    public void appVerdictOnlyAtLastWaitCommand() throws Exception {
        relay();
        writeAccess(handler(cmd("WaitCommand", "waittime", "60000")));
        // The argument makes the application send its own verdict.
        launch("1", "true");
        assertEquals("TEST PASSED", listener.getStatus());
        // With two commands the verdict arrives at the first, which is not the last.
        writeAccess(handler(cmd("WaitCommand", "waittime", "60000"), cmd("WaitCommand", "waittime", "60000")));
        launch("1", "true");
        assertEquals("TEST FAILED", listener.getStatus());
    }

    /**
     * C2: CheckMultiWindowCommand searches for its whole timeout, so a window that shows nine
     * seconds late is found.
     */
    @Test
    public void multiWindowFoundLate() throws Exception {
        relay();
        writeAccess(handler(cmd("CheckMultiWindowCommand", "windowTitles", "Late window", "winTypes",
                "javax.swing.JFrame", "isExpected", "true", "timeout", "20000")));
        launch("late");
        assertEquals("TEST PASSED", listener.getStatus());
    }

    /** C5: ExecCommand runs a program that writes more than a pipe holds to its end. */
    @Test
    public void execOfLongOutput() throws Exception {
        relay();
        // seq 20000 writes 108894 bytes, more than a 64 KiB pipe buffer, so the output must be
        // read while it runs.
        writeAccess(handler(cmd("ExecCommand", "command", "seq", "param_array", "20000", "timeout", "10000")));
        launch("1");
        assertEquals("TEST PASSED", listener.getStatus());
    }

    /** C2: a window for any Window type is found past a window that has no title. */
    @Test
    public void findWindowPassesUntitledWindow() throws Exception {
        // A JWindow has no title; the lookup has to pass over it.
        JWindow untitled = new JWindow();
        Frame frame = new Frame("Titled");
        try {
            untitled.setVisible(true);
            frame.setVisible(true);
            assertSame(frame, JavaUIUtils.findWindow("Titled", "java.awt.Window", true, 5000));
        } finally {
            untitled.dispose();
            frame.dispose();
        }
    }

    /** H9: after the first client leaves, the one that connects next is paired with the other. */
    @Test
    public void relayPairsNextClientWithRemainingOne() throws Exception {
        relay();
        ResultSender sender = new ResultSender(true);
        sender.connectToServer("localhost", 51135);
        // The first line is skipped; the second reports the pairing.
        sender.is.readLine();
        assertEquals("OK Connection established---", sender.is.readLine());
        // The first listener leaves; the new one has to be paired with the sender still connected.
        listener.stop();
        listener = new ListenToApplet();
        // A missing pairing then fails after 10 s instead of blocking forever.
        sender.socket.setSoTimeout(10000);
        assertEquals("OK Connection established---", sender.is.readLine());
        sender.sendStatus("TEST PASSED");
        assertEquals("TEST PASSED", listener.getStatus());
    }

    /**
     * H8: a triggerNewVM command while another JVM holds the lock file fails the run and leaves
     * that lock file in place, also once this JVM has exited.
     */
    @Test
    public void lockFileOfAnotherJvmStays() throws Exception {
        relay();
        File lock = new File(tmp.getRoot(), "jdf.lock");
        // The lock is made in the folder given as user.home and deployment.stub.root, as if
        // another JVM held it.
        writeAccess(handler(cmd("ExecCommand", "command", "touch", "param_array", lock.getPath()),
                cmd("WaitCommand", "waittime", "100", "triggerNewVM", "true")));
        Process vm = launch("1");
        assertEquals("TEST FAILED", listener.getStatus());
        vm.destroy();
        vm.waitFor();
        // The lock file is still there after this JVM has exited.
        assertTrue(lock.exists());
    }

    /** H8: a JVM that resumes past the last command has nothing left to run and passes. */
    @Test
    public void resumedPastLastCommandPasses() throws Exception {
        relay();
        // Index 1 equals the number of commands, so nothing is left to run.
        writeAccess(handler(cmd("WaitCommand", "waittime", "100")), "currCommandIndex", "1");
        launch("1");
        assertEquals("TEST PASSED", listener.getStatus());
    }

    /** H8: a failed last command with vmexit stays failed: the JVM's exit then sends no pass. */
    @Test
    public void failedVmexitCommandSendsNoPassOnExit() throws Exception {
        relay();
        // false exits non-zero, and the command carries vmexit.
        writeAccess(handler(cmd("ExecCommand", "command", "false", "param_array", "", "vmexit", "true")));
        Process vm = launch("1");
        assertEquals("TEST FAILED", listener.getStatus());
        vm.destroy();
        vm.waitFor();
        // The log is read only once the JVM has ended, so output from its exit is included.
        assertFalse(new String(Files.readAllBytes(new File(tmp.getRoot(), "vm0.log").toPath())).contains("TEST PASSED"));
    }
}
