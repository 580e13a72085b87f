/*
 * Runs rule set tests for applets: runJPITest takes a condition code, a rule set jar name and
 * options, sets up popup handling, copies the jar into the deployment system home, turns the code
 * into security slider and JRE state plus a test name, loads the applet and asserts on the status
 * it reports. Cleanup has two layers. clearTestCondition runs in a finally block after each load
 * to reset that state, and tearDown deletes the installed rule set and any blacklist file.
 * SUITE_NAME must be set first, since it is part of the suite source paths.
 */
package deploy.sqe.drivers;

import com.sun.deploy.config.Config;

import deploy.sqe.util.ExecutionEnvironment;
import deploy.sqe.util.FileUtil;
import deploy.sqe.util.JREVersion;

import java.io.File;
import java.util.Properties;

public class LSPTestCase extends ExpiredJRETestCase {
    /**
     * Used in the source paths of installDeploymentRuleSetFromSuite and setBlacklistFile and
     * passed to the applet loaders; if it is unset, those paths contain the text "null".
     */
    public String SUITE_NAME;
    public String suiteDir;

    /**
     * Runs the parent teardown first, then deletes DeploymentRuleSet.jar from the system home and
     * the test JRE's blacklist file, so neither carries over into the next test.
     */
    @Override
    public void tearDown() throws Exception {
        super.tearDown();
        uninstallDeploymentRuleSet();
        deleteBlacklistFile();
    }

    public LSPTestCase(String tname) {
        super(tname);
    }

    public String prepareTestCondition(String condition) throws Exception {
        return prepareTestCondition(condition, true);
    }


    /**
     * Each letter is tested on its own, so their order in the code does not matter, but a later
     * check overwrites an earlier one in the same group: "SU" yields "Unsigned", and "HV" ends at
     * the very high slider. Example: "MCPJ" sets the medium slider and returns
     * "CertsignedAllpermissionJNLP"; an empty code changes nothing and returns "".
     */
    public String prepareTestCondition(String condition, boolean laterString) throws Exception {
        if (condition.indexOf("H") >= 0) {
            setSecuritySlider(SliderPosition.HIGH);
        }
        if (condition.indexOf("M") >= 0) {
            // Before the medium slider is set, the test JRE's javaws is run with -uninstall.
            runCommand(new String[]{testEnvProperties.getProperty("TEST_JRE_HOME") + "/bin/javaws", "-uninstall"}, true);
            setSecuritySlider(SliderPosition.MEDIUM);
        }
        if (condition.indexOf("V") >= 0) {
            setSecuritySlider(SliderPosition.VERYHIGH);
        }

        if (condition.indexOf("E") >= 0) {
            expireJRE();
            // runJPITest passes its nativeLater flag here, so callers can skip presetting the
            // dialog answer.
            if(laterString) {
                setPropertyForNativeDialog("later");
            }
        }

        if (condition.indexOf("I") >= 0) {
            makeOldJRE();
            if(laterString) {
                setPropertyForNativeDialog("later");
            }
        }

        String signStat = "";
        if (condition.indexOf("S") >= 0) {
            signStat = "Selfsigned";
        }
        if (condition.indexOf("U") >= 0) {
            signStat = "Unsigned";
        }
        if (condition.indexOf("C") >= 0) {
            signStat = "Certsigned";
        }
        if (condition.indexOf("X") >= 0) {
            signStat = "Expiredsigned";
        }
        if (condition.indexOf("R") >= 0) {
            signStat = "Revokedsigned";
        }
        if (condition.indexOf("W") >= 0) {
            signStat = "MixedCode";
        }
        String perm = "";
        if (condition.indexOf("B") >= 0) {
            perm = "Sandbox";
        }
        if (condition.indexOf("P") >= 0) {
            perm = "Allpermission";
        }
        String applet = "";
        if (condition.indexOf("A") >= 0) {
            applet = "Applet";
        }
        if (condition.indexOf("O") >= 0) {
            applet = "Object";
        }
        if (condition.indexOf("J") >= 0) {
            applet = "JNLP";
        }
        return signStat + perm + applet;
    }

    public void clearTestCondition(String condition) throws Exception {
        setDefaultSecuritySlider();

        if (condition.indexOf("E") >= 0) {
            recoverExpiredJRE();
        }
        if (condition.indexOf("I") >= 0) {
            recoverOldJRE();
        }
    }

    public static void uninstallDeploymentRuleSet() throws Exception {
        String delFile = new File(Config.getSystemHome(), "/DeploymentRuleSet.jar").getCanonicalPath();
        FileUtil.deleteFile(delFile);
    }

    /**
     * Copies lib/LSP/<drsFile> under the working directory to DeploymentRuleSet.jar in the system
     * home and creates the home if it is missing. Any failure becomes an unchecked exception
     * naming both paths, which are still null if the failure came before they were resolved.
     */
    @Override
    public void installDeploymentRuleSet(String drsFile) {
        String srcFile = null;
        String desFile = null;
        try {
            srcFile = new File(System.getProperty("user.dir"), "/lib/LSP/" + drsFile).getCanonicalPath();
            System.out.println("srcFile=" + srcFile);
            File sysDir = new File(Config.getSystemHome());
            System.out.println("deployment.system.home=" + sysDir);
            if (!sysDir.exists()) {
                sysDir.mkdirs();
            }
            desFile = new File(sysDir, "/DeploymentRuleSet.jar").getCanonicalPath();
            System.out.println("desFile=" + desFile);
            FileUtil.copyFile(srcFile, desFile);
        } catch (Exception e) {
            e.printStackTrace();
            String error = "Fail to copy " + srcFile + " to " + desFile;
            throw new RuntimeException(error);
        }
    }

    /**
     * Same copy as installDeploymentRuleSet, but the source is
     * <comp.name>/<SUITE_NAME>/classes/LSP/<drsFile>, so the comp.name system property and
     * SUITE_NAME must both be set.
     */
    public void installDeploymentRuleSetFromSuite(String drsFile) {
        String srcFile = null;
        String desFile = null;
        try {
            String comp = System.getProperty("comp.name");
            srcFile = new File(System.getProperty("user.dir"), "/" + comp + "/" + SUITE_NAME + "/classes/LSP/" + drsFile).getCanonicalPath();
            System.out.println("srcFile=" + srcFile);
            File sysDir = new File(Config.getSystemHome());
            System.out.println("deployment.system.home=" + sysDir);

            if (!sysDir.exists()) {
                sysDir.mkdirs();
            }
            desFile = new File(sysDir, "/DeploymentRuleSet.jar").getCanonicalPath();
            System.out.println("desFile=" + desFile);
            FileUtil.copyFile(srcFile, desFile);
        } catch (Exception e) {
            e.printStackTrace();

            String error = "Fail to copy " + srcFile + " to " + desFile;
            throw new RuntimeException(error);
        }
    }



    public void runJPITest(String conditionCode, String deploymentRuleSet, boolean block) throws Exception{
        runJPITest(conditionCode, deploymentRuleSet, block, false);
    }


    /**
     * Maps each true flag to the word the string form looks for ("block" as the result option,
     * "local" as the load option); a false flag leaves its option null.
     */
    public void runJPITest(String conditionCode, String deploymentRuleSet, boolean block, boolean local) throws Exception{
        String blockStr = null;
        String localStr = null;
        if(block) {
            blockStr = "block";
        }
        if(local) {
            localStr = "local";
        }
        runJPITest(conditionCode, deploymentRuleSet, localStr, blockStr, null, null);
    }

    public void runJPITest(String conditionCode, String deploymentRuleSet, String loadOption, String resultOption, String urlSuffix, String... popupXML) throws Exception {
        runJPITest(conditionCode, deploymentRuleSet, loadOption, resultOption, urlSuffix, true, popupXML);
    }

    /**
     * Options match by substring, so resultOption "block silent" turns on both. Flow: set popup
     * handling, install the rule set, build the test name from the code plus urlSuffix, load it
     * locally, over https or plainly (local wins over https), always clear the condition, then
     * assert. The expected status is "TEST PASSED" unless timeout was requested or implied by
     * block with silent; then it is "FAILED: TIME OUT".
     */
    public void runJPITest(String conditionCode, String deploymentRuleSet, String loadOption, String resultOption, String urlSuffix, boolean nativeLater, String... popupXML) throws Exception {
        boolean block = false;
        boolean silent = false;
        boolean https = false;
        boolean local = false;
        boolean timeout = false;

        if (resultOption != null) {
            System.out.println("result option" + resultOption);
            if (resultOption.indexOf("block") >= 0) {
                block = true;
            }
            if (resultOption.indexOf("silent") >= 0) {
                silent = true;
            }
            if (resultOption.indexOf("timeout") >= 0) {
                timeout = true;
            }
        }
        if (loadOption != null) {
            System.out.println("load option" + loadOption);
            if (loadOption.indexOf("https") >= 0) {
                https = true;
            }
            if (loadOption.indexOf("local") >= 0) {
                local = true;
            }
        }
        // No handler XML, whether an explicit null or a varargs call given none (an empty array).
        if(popupXML == null || popupXML.length == 0) {
            if (!block) {
                handleJavaPopUpSettings(null, new Properties());
            } else {
                Properties seqprop = new Properties();
                seqprop.setProperty("TestcaseName", this.getName());
                seqprop.setProperty("ForceXml", "true");
                // A visible block is checked through CheckLSPBlock.xml with this test's name and
                // ForceXml; a silent block shows nothing, so the run is expected to end in a
                // timeout instead.
                if (!silent) {
                    handleJavaPopUpSettings("lib/CheckLSPBlock.xml", seqprop);
                } else {
                    timeout = true;
                    System.out.println("Timeout is ture");
                    handleJavaPopUpSettings(null, new Properties());
                }
            }
        } else {
            System.out.println("customized xml" + popupXML);
            // Caller XML replaces all of the block and silent handling above; a timeout can then
            // come only from resultOption.
            handleJavaPopUpSettingsForceXML(popupXML);
        }
        // The rule set is installed before the condition is prepared and is left in place by the
        // finally block; tearDown removes it.
        installDeploymentRuleSetFromSuite(deploymentRuleSet);
        String result = null;
        try {
            String testURL = prepareTestCondition(conditionCode, nativeLater);
            if (urlSuffix != null) {
                // Example: "UnsignedSandboxApplet" with suffix "_2" becomes
                // "UnsignedSandboxApplet_2".
                testURL = testURL + urlSuffix;
            }
            if(local) {
                System.out.println("loading local applet...");
                result = loadLocalApplet(testURL, SUITE_NAME);
            } else if (https) {
                result = loadHttpsApplet(testURL, SUITE_NAME);
            } else {
                result = loadApplet(testURL, SUITE_NAME);
            }
            MsgPrinter.printMsg(">>>>>>>" + getName() + " status: <<" + result + ">>");
        } finally {
            clearTestCondition(conditionCode);
        }
        if (!timeout) {
            assertEquals(getName(), "TEST PASSED", result);
        } else {
            assertEquals(getName(), "FAILED: TIME OUT", result);
        }
    }

    public void setBlacklistFile(String file) throws Exception {
        String comp = System.getProperty("comp.name");
        String srcFile = new File(System.getProperty("user.dir"), "/" + comp + "/" + SUITE_NAME + "/lib/" + file).getCanonicalPath();
        String desFile = new File(testEnvProperties.getProperty("TEST_JRE_HOME"), "/lib/security/blacklist").getCanonicalPath();
        FileUtil.copyFile(srcFile, desFile);
    }

    public void deleteBlacklistFile() throws Exception {
        String delFile = new File(testEnvProperties.getProperty("TEST_JRE_HOME"), "/lib/security/blacklist").getCanonicalPath();
        FileUtil.deleteFile(delFile);
    }

    protected String hostsLoc() throws Exception {
        String desFile = null;
        if (ExecutionEnvironment.isWindows()) {
            desFile = "C:\\Windows\\System32\\drivers\\etc\\hosts";
        } else {
            desFile = "/etc/hosts";
        }
        return desFile;
    }

    protected void setHosts() throws Exception {
    }

    public void backupHosts() throws Exception {
    }

    public void restoreHosts() throws Exception {
    }


    /**
     * This is string concatenation, not addition: a family number of "8" gives "18".
     */
    protected String getTestJREProductFamily() {
        String testJREProductFamilyNumber = new JREVersion(ExecutionEnvironment.getTestJREVersion()).productFamilyNumber();
        // prepend a '1' to the product family number
        return "1" + testJREProductFamilyNumber;
    }
}
