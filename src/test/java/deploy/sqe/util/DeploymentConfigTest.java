/*
 * Drives the deployment configuration utilities through DeployRun, so each test starts from an
 * empty run folder whose deployment/ and tmp/ folders receive what the utilities write. Settings
 * go in through run.call and are read back from the user deployment.properties by userProperties.
 * userProperties calls FileUtil directly, not through the run's loader. The tests cover setting
 * and restoring properties, stacking JRE and system level files over the user level, finding and
 * moving log files, and a cleanup that must delete every kind of deployment state.
 */
package deploy.sqe.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;

/** The deployment configuration: settings, locked levels, logs and reset. */
public class DeploymentConfigTest {
    static final String U = "deploy.sqe.util.";

    @Rule
    public DeployRun run = new DeployRun();

    /**
     * Reads the file afresh on each call, so every check sees what is on disk after the utilities
     * wrote it.
     */
    Properties userProperties() throws Exception {
        return FileUtil.readPropertiesFile(run.file("deployment/user/deployment.properties"));
    }

    /** U1: proxy, debug, TLS and plain settings land in the user deployment.properties; a backup brings it back. */
    @Test
    public void settingsLandInUserDeploymentProperties() throws Exception {
        // Proxy type, host and port; the checks below expect deployment.proxy.type to be 1 besides
        // the https host and port keys.
        run.call(U + "GetSetDeploymentProperties", "setProxy", "https", "proxy.example", 3128);
        run.call(U + "GetSetDeploymentProperties", "setDebugMode", true);
        // The "new" name makes DeployRun call a public constructor. With arguments 1, 2, 0 the
        // asserts expect TLSv1 true, TLSv1.1 false and TLSv1.2 absent.
        run.call(U + "TLSConfig", "new", 1, 2, 0);
        // One string carries several pairs separated by @: here deployment.a=1 and deployment.b=2.
        run.call("deploy.sqe.drivers.SetProperties", "setProperties", "deployment.a=1@deployment.b=2");
        // The backup is taken after the writes above and before deployment.a changes, so restoring
        // brings deployment.a back to 1. The backup copy is expected at
        // tmp/deployment.properties_tmp.
        run.call(U + "DeployUtil", "backupProperties");
        run.call(U + "CreateDeploymentProperties", "setProperty", "deployment.a", "changed");
        run.call(U + "DeployUtil", "restoreProperties");

        Properties p = userProperties();
        assertEquals("proxy.example", p.getProperty("deployment.proxy.https.host"));
        assertEquals("3128", p.getProperty("deployment.proxy.https.port"));
        assertEquals("1", p.getProperty("deployment.proxy.type"));
        assertEquals(true, run.call(U + "GetSetDeploymentProperties", "isDebugMode"));
        assertEquals("true", p.getProperty("deployment.security.TLSv1"));
        assertEquals("false", p.getProperty("deployment.security.TLSv1.1"));
        assertNull(p.getProperty("deployment.security.TLSv1.2"));
        assertEquals("1", p.getProperty("deployment.a"));
        assertTrue(run.file("tmp/deployment.properties_tmp").isFile());
    }

    /** U2: a system level wins over a JRE level, which wins over the user file, until cleared. */
    @Test
    public void lockedLevelsWinUntilCleared() throws Exception {
        // An instance this time; its level files are passed as paths inside the run folder.
        Object dpm = run.call(U + "DeploymentPropertiesManager", "new");
        File jreProps = run.file("jre.properties");
        File sysProps = run.file("sys.properties");
        // Besides the given file, the JRE level also needs a deployment.config in the run's
        // jre/lib, checked below. The trailing true goes with the .locked key checked in the
        // system file.
        run.on(dpm, "createJRELevelPropertiesFile", jreProps.getPath(), "deployment.user.logdir", "/jre/log", true);
        assertEquals("Jre Level", run.on(dpm, "getWorkingLevel"));
        assertEquals("/jre/log", run.on(dpm, "getWorkingProperty", "deployment.user.logdir"));
        assertTrue(run.file("jre/lib/deployment.config").isFile());

        // The system level, added on top, takes over both the working level and the value read
        // back.
        run.on(dpm, "createSystemLevelPropertiesFile", sysProps.getPath(), "deployment.user.logdir", "/sys/log", true);
        assertEquals("System Level", run.on(dpm, "getWorkingLevel"));
        assertEquals("/sys/log", run.on(dpm, "getWorkingProperty", "deployment.user.logdir"));
        assertTrue(FileUtil.readPropertiesFile(sysProps).containsKey("deployment.user.logdir.locked"));

        // Deletes both level files and falls back to the user level, whose logdir is the default
        // deployment/user/log.
        run.on(dpm, "clearEnviroment");
        assertEquals("User Level", run.on(dpm, "getWorkingLevel"));
        assertFalse(jreProps.exists() || sysProps.exists());
        assertEquals(run.file("deployment/user/log").getPath(), run.on(dpm, "getWorkingProperty", "deployment.user.logdir"));
    }

    /** U3: the log checks see the trace and log files; GetLogFiles moves them out, none that it cannot copy. */
    @Test
    public void logChecksAndGetLogFiles() throws Exception {
        // Points the trace file name at deployment/user/log/t1. The test then writes t1.trace and
        // t1.log there itself.
        run.call(U + "CreateDeploymentProperties", "setProperties", "t1");
        assertEquals(run.file("deployment/user/log/t1").getPath(), userProperties().getProperty("deployment.javaws.traceFileName"));
        File log = run.file("deployment/user/log");
        log.mkdirs();
        Files.write(new File(log, "t1.trace").toPath(), "java.lang.SecurityException: denied\n".getBytes());
        Files.write(new File(log, "t1.log").toPath(), "started\n".getBytes());
        // Only the trace holds SecurityException, and no file holds NullPointerException.
        assertEquals(true, run.call(U + "DeployUtil", "checkLog", "t1", "SecurityException"));
        assertEquals(false, run.call(U + "DeployUtil", "checkLog", "t1", "NullPointerException"));
        // Counted per kind: one .trace and one .log.
        assertEquals(1, run.call(U + "DeployUtil", "getTraceFileNumber"));
        assertEquals(1, run.call(U + "DeployUtil", "getLogFileNumber"));

        // The target folder does not exist, so nothing can be copied and both logs stay.
        run.main(U + "GetLogFiles", run.file("missing").getPath());
        assertEquals(2, log.list().length);   // a log that could not be copied stays
        File out = run.file("out");
        out.mkdir();
        // With an existing target, both files move: they appear in out and the log folder ends
        // empty.
        run.main(U + "GetLogFiles", out.getPath());
        assertTrue(new File(out, "t1.trace").isFile() && new File(out, "t1.log").isFile());
        assertEquals(0, log.list().length);
    }

    /** U7: cleanup removes the cache, settings, logs, certificates and the system and JRE configs. */
    @Test
    public void cleanupResetsDeploymentState() throws Exception {
        // One file for each kind of state cleanup must remove: a cache index, user settings, a
        // log, trusted certificates, the system config and the JRE config.
        String[] files = {"deployment/user/cache/6.0/0/a.idx", "deployment/user/deployment.properties",
                "deployment/user/log/a.trace", "deployment/user/security/trusted.certs",
                "deployment/system/deployment.config", "jre/lib/deployment.config"};
        for (String f : files) {
            run.file(f).getParentFile().mkdirs();
            run.file(f).createNewFile();
        }
        String javaHome = System.getProperty("java.home");
        // java.home points at the run's jre folder so cleanup finds the JRE config there. It is
        // restored in finally so later tests see the real JVM home.
        System.setProperty("java.home", run.file("jre").getPath());
        try {
            run.main(U + "RemoveDeploymentFiles", "cleanup");
        } finally {
            System.setProperty("java.home", javaHome);
        }
        for (String f : files) {
            // The path is the failure message, naming which file survived.
            assertFalse(f, run.file(f).exists());
        }
    }
}
