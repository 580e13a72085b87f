package deploy.sqe.drivers;

import static deploy.sqe.drivers.UIDriverTest.cmd;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import deploy.sqe.drivers.command.na.CommandRunner;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Paths;

import org.jemmy.control.MemoryElement;
import org.jemmy.osx.AXUIElement;
import org.jemmy.osx.OSX;
import org.jemmy.windows.UIAElement;
import org.jemmy.windows.Windows;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The native dialog commands through their own dispatch (os.name picks the na.windows or na.mac
 * classes), on an in-memory accessibility tree filled here: a security window holding a text, a
 * checkbox, a link and the buttons Run and Cancel (on macOS also an untitled one, as its close
 * button).
 */
public class NativeCommandTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Saved at construction, because each test sets os.name to pick which native command classes
     * run.
     */
    private final String osName = System.getProperty("os.name");

    @After
    public void restore() {
        System.setProperty("os.name", osName);
        // Both trees are shared static roots, so elements from one test would still be found by
        // the next.
        Windows.WINDOWS.getRoot().getChildren().clear();
        OSX.OSX.getRoot().getChildren().clear();
    }

    private boolean run(String... commands) throws Exception {
        File xml = UIDriverTest.handler(tmp, commands);
        // System.out and System.err are put back after the constructor, even if it throws, so
        // later output still reaches the console.
        PrintStream out = System.out, err = System.err;
        CommandRunner runner;
        try {
            // user.home is created before the runner is built.
            new File(System.getProperty("user.home")).mkdirs();
            // The handler path is passed relative to user.dir.
            runner = new CommandRunner(Paths.get(System.getProperty("user.dir")).relativize(xml.toPath()).toString());
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        runner.start();
        return runner.getResult();
    }

    private static String na(String name, String... params) {
        // The 300 ms timeout keeps the runs that look for a missing element short.
        String[] all = UIDriverTest.with(params, "compareExactly", "true", "timeout", "300");
        return cmd("na." + name, all);
    }

    private static final String WIN = "Security Warning";

    private void checkCommands(MemoryElement<?>... clicked) throws Exception {
        // All five commands run from one handler file, and the file has to pass.
        assertTrue(run(na("CheckWindowCommand", "windowTitle", WIN, "strToCheck", "Run this?@Run"),
                na("ClickCheckBoxCommand", "windowTitle", WIN, "checkbox", "I accept"),
                na("ClickHyperLinkCommand", "windowTitle", WIN, "link", "More"),
                na("ClickButtonWithComponentCommand", "compName", "I accept", "button", "Cancel"),
                na("ClickButtonCommand", "windowTitle", WIN, "button", "Run")));
        // Order of clicked: checkbox, link, Cancel, Run; each must be clicked exactly once.
        int[] clicks = new int[clicked.length];
        for (int i = 0; i < clicked.length; i++) {
            clicks[i] = clicked[i].getClicks();
        }
        assertArrayEquals(new int[] {1, 1, 1, 1}, clicks);
        // Each missing-element case runs alone, so one command's failure cannot hide another's.
        assertFalse(run(na("CheckWindowCommand", "windowTitle", WIN, "strToCheck", "Run this?@Missing")));
        assertFalse(run(na("ClickCheckBoxCommand", "windowTitle", WIN, "checkbox", "Missing")));
        assertFalse(run(na("ClickHyperLinkCommand", "windowTitle", WIN, "link", "Missing")));
        assertFalse(run(na("ClickButtonWithComponentCommand", "compName", "Missing", "button", "Run")));
        assertFalse(run(na("ClickButtonCommand", "windowTitle", "Missing", "button", "Run")));
    }

    /**
     * C7 on Windows: CommandRunner runs a handler file of native commands, each finding and
     * clicking its element; each fails on an element that is missing.
     */
    @Test
    public void windowsCommands() throws Exception {
        System.setProperty("os.name", "Windows 10");
        UIAElement accept = new UIAElement(50002, "I accept"), link = new UIAElement(50005, "More"),
                run = new UIAElement(50000, "Run"), cancel = new UIAElement(50000, "Cancel");
        // The Other window comes first and has its own Run button, so a button lookup must go by
        // the window title.
        Windows.WINDOWS.getRoot().add(new UIAElement(50032, "Other").add(new UIAElement(50000, "Run")),
                new UIAElement(50032, WIN).add(new UIAElement(50020, "Run this?"), accept, link, run, cancel));
        checkCommands(accept, link, cancel, run);
    }

    /** C7 on macOS: the same handler file on the AX tree. */
    @Test
    public void macCommands() throws Exception {
        System.setProperty("os.name", "Mac OS X");
        AXUIElement accept = new AXUIElement("AXCheckBox", "I accept"), link = new AXUIElement("AXLink", "More"),
                run = new AXUIElement("AXButton", "Run"), cancel = new AXUIElement("AXButton", "Cancel");
        OSX.OSX.getRoot().add(new AXUIElement("AXWindow", "Other").add(new AXUIElement("AXButton", "Run")),
                new AXUIElement("AXWindow", WIN).add(new AXUIElement("AXButton", null),
                        new AXUIElement("AXStaticText", "Run this?"), accept, link, run, cancel));
        checkCommands(accept, link, cancel, run);
    }

    /**
     * C7 on macOS, matching by substring: the component and button lookups pass over buttons with
     * no or an empty title and click the one named.
     */
    @Test
    public void macSubstringSkipsUntitled() throws Exception {
        System.setProperty("os.name", "Mac OS X");
        AXUIElement empty = new AXUIElement("AXButton", ""), run = new AXUIElement("AXButton", "Run");
        OSX.OSX.getRoot().add(new AXUIElement("AXWindow", WIN).add(new AXUIElement("AXButton", null), empty,
                new AXUIElement("AXCheckBox", "I accept"), run));
        assertTrue(run(cmd("na.ClickButtonWithComponentCommand", "compName", "accept", "button", "Run",
                "compareExactly", "false", "timeout", "300")));
        // The empty-titled button is passed over: 0 clicks on it, 1 on Run.
        assertArrayEquals(new int[] {0, 1}, new int[] {empty.getClicks(), run.getClicks()});
    }

    /**
     * C7: without compareExactly the native commands match window titles and strings exactly, so
     * a part finds nothing.
     */
    @Test
    public void exactMatchByDefault() throws Exception {
        System.setProperty("os.name", "Windows 10");
        Windows.WINDOWS.getRoot().add(new UIAElement(50032, WIN).add(new UIAElement(50002, "I accept"),
                new UIAElement(50000, "Run")));
        // "Security" is only part of the window title, so with exact matching nothing is found.
        assertFalse(run(cmd("na.CheckWindowCommand", "windowTitle", "Security", "timeout", "300")));
        assertFalse(run(cmd("na.CheckWindowCommand", "windowTitle", WIN, "strToCheck", "accept", "timeout", "300")));
        assertFalse(run(cmd("na.ClickButtonWithComponentCommand", "compName", "accept", "button", "Run", "timeout", "300")));
    }
}
