/*
 * Checks what a run learns about its surroundings: host addresses and JRE version gates, suite
 * files rewritten for this host and JRE, and commands run under a timeout together with the kill
 * scripts. Calls go through DeployRun, and run.main returns what a main printed, so host names are
 * compared as text. The last test copies the kill scripts from testenv/lib and uses
 * launchedFromTestJre, which scans /proc, to see what the scripts left running.
 */
package deploy.sqe.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Rule;
import org.junit.Test;

/** The environment of a run: hosts and version gates, suite content, external commands. */
public class EnvironmentTest {
    static final String U = "deploy.sqe.util.";
    /**
     * Made absolute when the class loads, so it still points into the project after DeployRun
     * changes user.dir.
     */
    static final File TESTENV_LIB = new File("testenv/lib").getAbsoluteFile();

    @Rule
    public DeployRun run = new DeployRun();

    /** U12: ExecutionEnvironment main names the hosts; the feature gates follow the test JRE's version. */
    @Test
    public void hostsAndGatesOfTestJre() throws Exception {
        // The main host is printed as the loopback address.
        assertEquals("127.0.0.1", run.main(U + "ExecutionEnvironment", "getMainHost"));
        String third = run.main(U + "ExecutionEnvironment", "get3rdPartyHost");
        // Accepts a dotted IPv4 address outside 127.x, or else output containing Unable.
        assertTrue(third, third.matches("\\d+\\.\\d+\\.\\d+\\.\\d+") && !third.startsWith("127.") || third.contains("Unable"));

        // The test JRE is the running JVM, since the run's jre/bin/java execs this JVM's java.
        assertEquals(System.getProperty("java.version"), run.call(U + "ExecutionEnvironment", "getTestJREVersion"));
        // A positive result means the test JRE is newer than 1.8.0_40.
        assertTrue((Integer) run.call(U + "ExecutionEnvironment", "compareJreVersion", "1.8.0_40") > 0);
        assertEquals(false, run.call(U + "ExecutionEnvironment", "isMediumLevelSupported"));
        assertEquals(true, run.call(U + "ExecutionEnvironment", "isEntryPointAttributeImplemented"));
        assertEquals(true, run.call(U + "ExecutionEnvironment", "isHighSecurityLevel"));
        // With no level set, isHighSecurityLevel reports true; once the user file sets VERY_HIGH,
        // it reports false.
        run.call(U + "CreateDeploymentProperties", "setProperty", "deployment.security.level", "VERY_HIGH");
        assertEquals(false, run.call(U + "ExecutionEnvironment", "isHighSecurityLevel"));
    }

    /** U13: SetCodebase main points a suite's JNLP files at this host; FileUtil main puts in the JRE version. */
    @Test
    public void suiteContentPreparation() throws Exception {
        File src = run.file("src/sub");
        src.mkdirs();
        // Two placeholders in one file, so each step must replace only its own: $$codebase first,
        // then $$jre.
        Files.write(new File(src, "b.jnlp").toPath(), "<jnlp codebase=\"$$codebase\" version=\"$$jre\"/>".getBytes());
        // Copies src into out, keeping the sub folder, with $$codebase replaced by the http URL of
        // the main host for util/Suite.
        run.main(U + "SetCodebase", run.file("src").getPath(), run.file("out").getPath(), "util/Suite", "$$codebase");
        run.main(U + "FileUtil", "replaceDirStringWithJreVersion", run.file("out").getPath(), run.file("out2").getPath(), "$$jre");
        assertEquals("<jnlp codebase=\"http://127.0.0.1:8080/util/Suite\" version=\"" + System.getProperty("java.version") + "\"/>",
                new String(Files.readAllBytes(run.file("out2/sub/b.jnlp").toPath())).trim());
    }

    /**
     * Reads the exe link of each numeric /proc entry and reports whether any process runs an
     * executable under the run's jre folder. Entries that end or cannot be read during the scan
     * are skipped.
     */
    boolean launchedFromTestJre() throws Exception {
        Path jre = run.file("jre").toPath();
        try (DirectoryStream<Path> procs = Files.newDirectoryStream(Paths.get("/proc"), "[0-9]*")) {
            for (Path p : procs) {
                try {
                    if (Files.readSymbolicLink(p.resolve("exe")).startsWith(jre)) {
                        return true;
                    }
                } catch (Exception gone) {
                    // not ours or ended
                }
            }
        }
        return false;
    }

    /**
     * U14: a command past its timeout is ended, and the kill script (the soft one in coverage mode)
     * ends what was launched from the test JRE, and nothing else.
     */
    @Test
    public void timedOutCommandAndKillScripts() throws Exception {
        // The kill scripts are looked up under the run folder's lib, so they are copied there.
        run.file("lib").mkdir();
        for (String script : new String[] {"processKill.sh", "processSoftKill.sh"}) {
            Files.copy(new File(TESTENV_LIB, script).toPath(), run.file("lib/" + script).toPath());
        }
        // Running sleep from jre/bin makes the command count as launched from the test JRE, which
        // is what the scripts target.
        Files.copy(Paths.get("/bin/sleep"), run.file("jre/bin/sleep").toPath(), StandardCopyOption.COPY_ATTRIBUTES);
        // A sleep started from the system PATH must survive both rounds, showing the scripts end
        // nothing outside the test JRE.
        Process outside = new ProcessBuilder("sleep", "60").start();
        // The first pass runs with coverage off and the second with it on, so both kill scripts
        // are exercised.
        for (String coverage : new String[] {null, "-Dcc=%testcase%"}) {
            run.call("deploy.sqe.drivers.CodeCoverage", "init", coverage);
            long start = System.currentTimeMillis();
            Object runner = run.call(U + "CLICommandRuner", "getInstance");
            // A 1000 ms timeout against a 60 s sleep; the call must return within 20 s.
            run.on(runner, "runCommand", new String[] {"sh", "-c", run.file("jre/bin/sleep") + " 60; true"}, true, 1000L);
            assertTrue(System.currentTimeMillis() - start < 20000);
            // Waits up to about 2 s, 20 checks 100 ms apart, for the ended process to disappear.
            for (int i = 0; i < 20 && launchedFromTestJre(); i++) {
                Thread.sleep(100);
            }
            assertFalse(launchedFromTestJre());
        }
        assertTrue(outside.isAlive());
        outside.destroy();
    }
}
