/*
 * Runs the security utilities through DeployRun and checks the files they leave in the run folder:
 * exception site lists, the rule set jar, ~/.java.policy, cacerts entries and the blacklist. The
 * read and write helpers take run-relative paths, and write creates parent folders first.
 * Certificate checks run the run's keytool against its cacerts copy with store password changeit.
 * keytool's exit status shows whether an alias is present.
 */
package deploy.sqe.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;

/** Security settings: exception sites, rule sets and policies, certificates, the jar blacklist. */
public class SecuritySettingsTest {
    static final String U = "deploy.sqe.util.";
    static final File TESTENV_LIB = new File("testenv/lib").getAbsoluteFile();

    @Rule
    public DeployRun run = new DeployRun();

    /**
     * Returns the whole file as text in the platform charset.
     */
    String read(String path) throws Exception {
        return new String(Files.readAllBytes(run.file(path).toPath()));
    }

    void write(String path, String content) throws Exception {
        run.file(path).getParentFile().mkdirs();
        Files.write(run.file(path).toPath(), content.getBytes());
    }

    /** U4: ESLUtil main writes the default exception site list at user and system level and removes it. */
    @Test
    public void eslUtilWritesAndRemovesExceptionSites() throws Exception {
        // The user list must hold the loopback http and https sites on ports 8080 and 8443.
        run.main(U + "ESLUtil", "createESLURLFile");
        List<String> sites = Files.readAllLines(run.file("deployment/user/security/exception.sites").toPath());
        assertTrue(sites.contains("http://127.0.0.1:8080") && sites.contains("https://127.0.0.1:8443"));

        // The system list repeats the user list line for line, and the system
        // deployment.properties is pointed at it.
        run.main(U + "ESLUtil", "createSystemLevelEslUrlFile");
        assertEquals(sites, Files.readAllLines(run.file("deployment/system/exception.sites").toPath()));
        assertEquals(run.file("deployment/system/exception.sites").getPath(), FileUtil.readPropertiesFile(
                run.file("deployment/system/deployment.properties")).getProperty("deployment.user.security.exception.sites"));

        // Only the user list is checked as removed.
        run.main(U + "ESLUtil", "deleteESLURLFile");
        assertFalse(run.file("deployment/user/security/exception.sites").exists());
    }

    /** U5: rule set installed and removed, ~/.java.policy written and deleted, a test name picks its rule set. */
    @Test
    public void ruleSetAndPolicyFiles() throws Exception {
        // Plain text under a jar name; the content shows which file was installed.
        write("drs.jar", "rules");
        run.main(U + "DRSUtil", "installDeploymentRuleSet", "drs.jar");
        assertEquals("rules", read("deployment/system/DeploymentRuleSet.jar"));
        run.main(U + "DRSUtil", "uninstallDeploymentRuleSet");
        assertFalse(run.file("deployment/system/DeploymentRuleSet.jar").exists());

        // Granting AllPermission also switches on the user policy file in the user
        // deployment.properties.
        run.main(U + "JavaPolicyFileUtil", "grantAllPermToExtDir");
        assertTrue(read("home/.java.policy").contains("permission java.security.AllPermission;"));
        assertTrue(read("deployment/user/deployment.properties").contains("deployment.security.use.user.home.java.policy=true"));
        run.main(U + "JavaPolicyFileUtil", "deleteUserJavaPolicyFile");
        assertFalse(run.file("home/.java.policy").exists());

        // Two templates with different content, so the assert shows the suffix after testRuleSet_
        // chose validTimestamp.
        write("lib/policy_template/policy_valid.jar", "valid");
        write("lib/policy_template/policy_validTimestamp.jar", "validTimestamp");
        run.call(U + "PolicyDeployUtil", "deployViaTestName", "testRuleSet_validTimestamp");
        assertEquals("validTimestamp", read("deployment/system/DeploymentRuleSet.jar"));
    }

    /**
     * Builds keytool -keystore <cacerts> -storepass changeit followed by args; the first five
     * slots hold the program and those four options. Output goes to tmp/keytool.out and the exit
     * code is returned, which the asserts read as 0 when -list finds the alias and 1 when it does
     * not.
     */
    int keytool(String... args) throws Exception {
        String[] cmd = new String[args.length + 5];
        cmd[0] = run.file("jre/bin/keytool").getPath();
        System.arraycopy(new String[] {"-keystore", run.file("jre/lib/security/cacerts").getPath(), "-storepass", "changeit"}, 0, cmd, 1, 4);
        System.arraycopy(args, 0, cmd, 5, args.length);
        return new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(run.file("tmp/keytool.out")).start().waitFor();
    }

    /** U8: CertUtil main imports the test certificates into the test JRE's cacerts with its keytool, and deletes one; a refused import fails. */
    @Test
    public void certUtilImportsIntoTestJre() throws Exception {
        run.file("lib").mkdir();
        // CertUtil reads the certificate folders from the run's lib, so they are copied there.
        for (String dir : new String[] {"keyStore", "OCSP"}) {
            FileUtil.copyDirectory(new File(TESTENV_LIB, dir), run.file("lib/" + dir));
        }
        run.main(U + "CertUtil", "importToTrustedCA");
        run.main(U + "CertUtil", "importSelfOcspCaToTrustedCA");
        assertEquals(0, keytool("-list", "-alias", "validSelfSign"));
        assertEquals(0, keytool("-list", "-alias", "cakey"));
        // A second import of the same CA fails because its alias is taken. It surfaces as
        // IOException since DeployRun rethrows the invoked method's own exception.
        assertThrows(IOException.class, () -> run.call(U + "CertUtil", "importSelfOcspCaToTrustedCA"));   // alias taken

        // Only validSelfSign is checked as deleted.
        run.main(U + "CertUtil", "deleteTrustedCert");
        assertEquals(1, keytool("-list", "-alias", "validSelfSign"));
    }

    /** U9: BlacklistUtil main puts the jar's manifest digest line into the JRE's blacklist, keeping a backup. */
    @Test
    public void blacklistUtilBlacklistsJar() throws Exception {
        File jar = run.file("app.jar");
        // A jar holding just a signature file with one manifest digest line.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar))) {
            zip.putNextEntry(new ZipEntry("META-INF/SIGNER.SF"));
            zip.write("Signature-Version: 1.0\nSHA-256-Digest-Manifest: q83vEjRWeJA=\n".getBytes());
        }
        write("jre/lib/security/blacklist", "old");
        // Arguments: the JRE home, the jar and the entry name inside it.
        run.main(U + "BlacklistUtil", run.file("jre").getPath(), jar.getPath(), "META-INF/SIGNER.SF");
        // The blacklist ends up holding only that line, and its previous content is kept in
        // tmp/blacklist.
        assertEquals("SHA-256-Digest-Manifest: q83vEjRWeJA=", read("jre/lib/security/blacklist"));
        assertEquals("old", read("tmp/blacklist"));
    }
}
