/*
 * Exercises OldJreInstallUtil through DeployRun, first without and then with lib/old_jre.sh in the
 * run folder. The version string takes this process's id as its update number, so runs in separate
 * processes use separate /tmp/jdk folders. The finally block runs the script's uninstall, so the
 * folder goes away even if an assertion fails.
 */
package deploy.sqe.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;

public class OldJreInstallTest {
    static final String U = "deploy.sqe.util.OldJreInstallUtil";

    @Rule
    public DeployRun run = new DeployRun();

    /**
     * U11: putProperties has lib/old_jre.sh lay out an old JRE under /tmp/jdk (a version of this
     * process's own), copies the driver jar into it and registers it; uninstallJRE removes it. A
     * run without the script fails to install.
     */
    @Test
    public void installsRegistersAndUninstallsOldJre() throws Exception {
        // With pid 4242 this gives 1.6.0_4242 and the home /tmp/jdk/jre1.6.0_4242.
        String jre = "1.6.0_" + ProcessHandle.current().pid();
        File home = new File("/tmp/jdk/jre" + jre);
        try {
            // Without the script, the call throws a RuntimeException whose message names the
            // version and the target home.
            run.call(U, "getJREHome", jre);
            fail("installed without lib/old_jre.sh");
        } catch (RuntimeException e) {
            assertEquals("Couldn't install jre " + jre + " to " + home, e.getMessage());
        }
        run.file("lib").mkdir();
        Files.copy(new File(EnvironmentTest.TESTENV_LIB, "old_jre.sh").toPath(), run.file("lib/old_jre.sh").toPath());
        run.file("classes").mkdir();
        // An empty jar suffices; only its presence in lib/ext is checked.
        new JarOutputStream(new FileOutputStream(run.file("classes/unittestdriver.jar"))).close();
        try {
            run.call(U, "putProperties", (Object) new String[] {jre});
            Properties p = new Properties();
            try (FileInputStream in = new FileInputStream(run.file("deployment/user/deployment.properties"))) {
                p.load(in);
            }
            // Registration writes the deployment.javaws.jre.1.* keys, with platform 1.6 taken from
            // the version.
            String n = "deployment.javaws.jre.1.";
            assertEquals(home.getPath(), p.getProperty(n + "path"));
            assertEquals("1.6", p.getProperty(n + "platform"));
            assertEquals(jre, p.getProperty(n + "product"));
            assertEquals("true", p.getProperty(n + "enabled"));
            assertTrue(new File(home, "lib/ext/unittestdriver.jar").isFile());
            // The installed java must report this JVM's version.
            Process version = new ProcessBuilder(home + "/bin/java", "-version").redirectErrorStream(true).start();
            assertTrue(new String(version.getInputStream().readAllBytes()).contains(System.getProperty("java.version")));
            run.call(U, "uninstallJRE");
            assertFalse(home.exists());
        } finally {
            // Runs on every outcome, so nothing is left under /tmp/jdk.
            new ProcessBuilder("bash", run.file("lib/old_jre.sh").getPath(), "uninstall", jre).start().waitFor();
        }
    }
}
