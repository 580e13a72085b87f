/*
 * Base test case for running FX applets and JNLP apps under deployment rule sets and security
 * settings. runFXTest decodes a condition string into a security slider level, an optional old-JRE
 * state, and signing and permission names. It copies a rule set jar from lib/LSP into the
 * deployment system home as DeploymentRuleSet.jar, builds a test name, and calls doTest. doTest
 * replays the UI XML scripts and then loads the applet or JNLP variant, expecting "TEST PASSED".
 * The finally block restores the slider and the JRE, and tearDown deletes the rule set jar and the
 * blacklist file.
 */
package deploy.sqe.drivers;

import com.sun.deploy.config.Config;

import deploy.sqe.util.CLICommandRuner;
import deploy.sqe.util.ExecutionEnvironment;
import deploy.sqe.util.ExpiredJREUtil;
import deploy.sqe.util.FileUtil;
import deploy.sqe.util.JREVersion;

import java.io.File;
import java.io.IOException;

public class LSPFXAutoBase extends FXAbstractTestCase {
    
    /**
     * Read from the suite.name system property; if that property is unset, SUITE_DIR becomes
     * "javafx/null".
     */
    public static final String SUITE_NAME = System.getProperty("suite.name");
    public static final String SUITE_DIR = "javafx/"+SUITE_NAME;

    public static final String REMOVE_XML_CONFIG = "lib/testConfigFiles/common/RemoveXml.xml";
    
    public static final String VALID_CERT_XML_CONFIG = "lib/testConfigFiles/fx/ClickRun_OneSecurityWarning_Valid.xml";
    public static final String JAVA_BLOCK_DIALOG_XML_CONFIG = "lib/testConfigFiles/fx/JavaAppBlockedDialog.xml";
    public static final String EXPIRED_CERT_XML_CONFIG = "lib/testConfigFiles/fx/ClickRun_OneSecurityWarning_ExpiredSigned.xml";

    public static final String[] CLICK_VALID_CERT_WAIT = {VALID_CERT_XML_CONFIG, "lib/wait180s.xml"};        
    public static final String[] CLICK_EXPIRED_CERT_WAIT = {EXPIRED_CERT_XML_CONFIG, "lib/wait180s.xml"};
    public static final String[] CLICK_UNSIGNED_WAIT = {"lib/testConfigFiles/fx/UnsignedSecurityDialog.xml", "lib/wait180s.xml"};
    public static final String[] CLICK_SELFSIGNED_WAIT = {"lib/testConfigFiles/fx/ClickRun_OneSecurityWarning_SelfSigned.xml", "lib/wait180s.xml"};  
    public static final String[] CLICK_JAVA_BLOCK_DIALOG_WAIT = {JAVA_BLOCK_DIALOG_XML_CONFIG, "lib/wait180s.xml"};  
    
    public static final String VALID_CERT_INSECURE_PROP_XML_CONFIG = "lib/testConfigFiles/fx/ClickRunInsecureProp_ValidCert.xml";   
    public static final String[] CLICK_VALID_CERT_INSECURE_PROP_WAIT = {VALID_CERT_INSECURE_PROP_XML_CONFIG, REMOVE_XML_CONFIG, "lib/wait180s.xml"};
    
    public static final String[] CHECK_BLOCKED = {SUITE_DIR + "/lib/commands/CheckBlockedWin.xml"};
    public static final String[] CHECK_BLOCKED_ALT = {SUITE_DIR + "/lib/commands/CheckBlockedWinNonFX.xml"};
    public static final String[] CLICK_OK_ON_CUSTOM_MESSAGE = {"lib/testConfigFiles/fx/ClickOkOnCustomDRSMessage.xml"};
    public static final String[] CHECK_BLOCK_CUSTOM_MESSAGE = {"lib/testConfigFiles/fx/CheckBlockCustomDRSMessage.xml"};
    /**
     * The _WAIT variants run lib/wait3s.xml before the check script, and the _ALT variants use the
     * NonFX check script.
     */
    public static final String[] CHECK_BLOCKED_WAIT = {"lib/wait3s.xml", SUITE_DIR + "/lib/commands/CheckBlockedWin.xml"};
    public static final String[] CHECK_BLOCKED_WAIT_ALT = {"lib/wait3s.xml", SUITE_DIR + "/lib/commands/CheckBlockedWinNonFX.xml"};
    
    
    /**
     * Must be "applet" or "jnlp" before doTest is called; any other value, including null, makes
     * doTest throw.
     */
    protected String caseType;
    
    /**
     * Resolved from ExecutionEnvironment.getTestJREHome(), while deleteBlacklistFile builds the
     * same relative path from the TEST_JRE_HOME test property.
     */
    protected File blacklistFile = new File(ExecutionEnvironment.getTestJREHome(), "lib/security/blacklist");

    public enum SliderPosition {VERY_HIGH, HIGH, MEDIUM};
    
    public LSPFXAutoBase(String testName) {
	super(testName);
    }
        
    @Override
    public void tearDown() throws Exception {
        // If uninstallDeploymentRuleSet throws, deleteBlacklistFile is not reached.
        super.tearDown();            
        uninstallDeploymentRuleSet();
        deleteBlacklistFile();
    }
    
    /*
     * Implement basic function of doTest()
     * runs UI actions first then runs LSP test case.
     */
    public void doTest(String xmlArray[], String testcase) throws Exception {
        // A null array skips the UI scripts and goes straight to loading the test.
        if (xmlArray != null) {
            handleJavaPopUpSettings(xmlArray);
        }      
        String result = null;
        if ("applet".equals(caseType) ) {
            result = loadApplet(testcase, SUITE_NAME);
        } else if ("jnlp".equals(caseType)) {
            // For example, test "CasignedSandbox" loads "CasignedSandbox_JNLP".
            result = loadApplet(testcase + "_JNLP", SUITE_NAME);
        } else {
            throw new Exception("caseType should be speciefied");
        }
        
        // The loader's result string must equal "TEST PASSED" exactly.
        assertEquals("Test fail", "TEST PASSED", result);
    }    
    
	public static void setSecuritySlider(SliderPosition s) {
        switch (s) {
            case VERY_HIGH:  SetProperties.setProperties("deployment.security.level=VERY_HIGH"); 
            break;
            case HIGH:    SetProperties.setProperties("deployment.security.level=HIGH");
            break;
            // MEDIUM first runs javaws -uninstall from the test JRE and only then sets the level;
            // the other levels only set the property.
            case MEDIUM:  CLICommandRuner.getInstance().runCommand(new String[]{ExecutionEnvironment.getTestJREHome() + "/bin/javaws", "-uninstall"}, true); 
                          SetProperties.setProperties("deployment.security.level=MEDIUM");
            break;
            default:      
        }
    }
    
    protected void uninstallDeploymentRuleSet() throws Exception {
        // Removes the same file that installDeploymentRuleSet writes.
        String delFile = new File(Config.getSystemHome(), "/DeploymentRuleSet.jar").getCanonicalPath();
        FileUtil.deleteFile(delFile);
    }
    
    /**
     * drsFile is resolved against user.dir/lib/LSP, and the system home is created if it is
     * missing. Any failure becomes a RuntimeException naming both paths; a path not yet computed
     * shows as null.
     */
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
    
    public void deleteBlacklistFile() throws Exception {
	String delFile = new File(testEnvProperties.getProperty("TEST_JRE_HOME"), "/lib/security/blacklist").getCanonicalPath();
        FileUtil.deleteFile(delFile);
    }
    
    public boolean isAboveJre7() throws Exception {
        // True only when compareJreVersion returns a positive value against "1.7.0_11".
        return ExecutionEnvironment.compareJreVersion("1.7.0_11") > 0;
    }
    
    public void cleanBlacklist() throws IOException {       
        FileUtil.deleteFile(blacklistFile.getCanonicalPath());
    }
    
    /**
     * Any existing blacklist is removed first. The source path is SUITE_DIR/lib/srcFile, relative
     * to the working directory.
     */
    public void InstallBL(String srcFile) throws Exception {
        cleanBlacklist();
        System.out.println("@@@@ Installing blacklist");
        FileUtil.copyFile(new File(SUITE_DIR + "/lib", srcFile).getCanonicalPath(), blacklistFile.getCanonicalPath());
    }

    public void clearTestCondition(String condition) throws Exception{
    	// The slider is reset to HIGH whatever level the condition chose.
    	setSecuritySlider(SliderPosition.HIGH);   
    	// Undoes makeOldJRE, which runFXTest calls for the same letter.
    	if (condition.indexOf("I") >= 0) {
    		ExpiredJREUtil.recoverOldJRE();
		}
    }
    /*
     * this function is used to eas running FX tests
     * Parameters :
     * 	 condition, String with the following condition
     * 						V for very high, H for high, M for medium,  
     * 						U means unsigned, 
     * 						S means selfsigned, 
     * 						C means casigned,
     * 						B means Sandbox, 
     * 						P means Allpermission, 
     * 						I means the test JRE is made an old JRE
     * The Deployment rule set to use : 
     * 		the name of the jar under lib/LSP
     * 	xml to use :
     * 		an array of string corresponding to the path to xml file
     * 
     * The test method will be composed by "signstat" + "perm" + "specialURL" 
     * if specialURL is not null
     * <br> else will be "signstat" + "perm" (if the xml correspond to the test)
     */
    public void runFXTest(String condition, String deploymentRuleSet, String specialURL, String xmlFile[]) throws Exception {
    	try{
    		// Letters are tested in the order H, M, V, so the last one applied wins: "HV" ends at
    		// VERY_HIGH. A condition with none of these letters leaves the slider as it was.
    		if (condition.indexOf("H") >= 0 ){ 
    			setSecuritySlider(SliderPosition.HIGH);
    		}
    		if (condition.indexOf("M") >= 0 ){ 
    			setSecuritySlider(SliderPosition.MEDIUM);
    		}
    		if (condition.indexOf("V") >= 0 ){ 
    			setSecuritySlider(SliderPosition.VERY_HIGH);
    		}
    		
    		if (condition.indexOf("I") >= 0 ){ 
    			ExpiredJREUtil.makeOldJRE();
    		}
			
    		// Later checks override earlier ones: "SC" gives "Casigned" and "BP" gives
    		// "Allpermission"; a part with no matching letter stays "".
    		String signStat = "";
    		if (condition.indexOf("S") >= 0 ){ signStat = "Selfsigned";	}
    		if (condition.indexOf("U") >= 0 ){ signStat = "Unsigned"; 	}
    		if (condition.indexOf("C") >= 0 ){ signStat = "Casigned"; 	}
    		
    		String perm = "";
    		if (condition.indexOf("B") >= 0 ){ perm = "Sandbox"; 		}
    		if (condition.indexOf("P") >= 0 ){ perm = "Allpermission"; 	}
    		
    		// The rule set is installed after the slider and JRE changes. It stays in place after
    		// clearTestCondition and is removed only in tearDown.
    		installDeploymentRuleSet(deploymentRuleSet);
    		
    		String testName = null; 
    		// Example: condition "HCB" with specialURL null gives "CasignedSandbox"; with
    		// specialURL "Redirect" it gives "CasignedSandboxRedirect".
    		if (specialURL != null ){	testName = signStat + perm + specialURL;	}
    		else {						testName = signStat + perm;					}
			
    		doTest(xmlFile, testName);

    	}finally {
    		// This runs even when doTest throws or its assertion fails, so the slider and JRE are
    		// restored for the next test.
    		clearTestCondition(condition);
    	}
    }
    
    protected String getTestJREProductFamily(){
		// A "1" is put in front of the family number; for example, a family number of "8" returns
		// "18".
		String testJREProductFamilyNumber = new JREVersion(ExecutionEnvironment.getTestJREVersion()).productFamilyNumber();
		return "1" + testJREProductFamilyNumber;
	}


}
