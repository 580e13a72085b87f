import deploy.sqe.drivers.AbstractTestCase;
import deploy.sqe.util.ESLUtil;
import deploy.sqe.util.ExecutionEnvironment;

/**
 * Test cases for resource re-directing
 */
public class ResourceRedirectingTest extends AbstractTestCase{

    public final static String SUITE_NAME = "ResourceRedirecting";
    
    
    public ResourceRedirectingTest(String testName) {
        super(testName);
    }
       
    /**
     * Runs the same applet twice, with a cleanup between, so the second run starts after the first
     * has been cleared.
     */
    public void testNotRedirecting() throws Exception{
    	ESLUtil.createESLURLFile();
    	handleJavaPopUpSettingsForceXML("lib/UnsignedSecurityDialog.xml");
    	doAppletTest(getName());
    	doCleanup();
        // The second run only waits when RDF is supported; otherwise the unsigned dialog is
        // expected again.
        handleJavaPopUpSettingsForceXML(ExecutionEnvironment.isRDFSupported() ? "lib/wait3s.xml" : "lib/UnsignedSecurityDialog.xml");
        doAppletTest(getName());
    }

    /**
     * Test case of cross domain re-direct to an unsigned applet
     */
    public void testUnsignedApplet() throws Exception{
    	ESLUtil.createESLURLFile();
    	String[] testHandler = new String[]{"lib/UnsignedSecurityDialog.xml"};
		// JREs from 1.7.0_80 up to, but not including, 1.8.0, and 1.8.0_40 or later, take the
		// three-step handler: the no-wait dialog, a 3 second wait, then the dialog.
		if((ExecutionEnvironment.compareJreVersion("1.7.0_80") >= 0 && ExecutionEnvironment.compareJreVersion("1.8.0") < 0)||
				ExecutionEnvironment.compareJreVersion("1.8.0_40") >= 0){
			testHandler = new String[]{"lib/UnsignedSecurityDialog_NoWait.xml", "lib/wait3s.xml",
					"lib/UnsignedSecurityDialog.xml"};
		}
		handleJavaPopUpSettingsForceXML(testHandler);
    	doAppletTest(getName());
    	doCleanup();
    	// The second run only waits up to 180 seconds and answers no dialog.
    	handleJavaPopUpSettingsForceXML("lib/wait180s.xml");
    	doAppletTest(getName());
    }
    
    /**
     * The first run uses no handler file; the second adds a 180 second wait only when RDF is
     * supported.
     */
    public void testSignedApplet() throws Exception{
    	doAppletTest(getName());
    	doCleanup();
    	if(ExecutionEnvironment.isRDFSupported()){
    	    handleJavaPopUpSettingsForceXML("lib/wait180s.xml");
    	}
    	doAppletTest(getName());
    }
    
    public void testSignedSandboxedApplet() throws Exception{
    	doAppletTest(getName());
    	doCleanup();
    	if(ExecutionEnvironment.isRDFSupported()){
    		handleJavaPopUpSettingsForceXML("lib/wait180s.xml");
    	}
    	doAppletTest(getName());
    }
    
    /**
     * Test case of cross domain re-direct to an unsigned JNLP applet
     */
    public void testUnsignedJnlpApplet() throws Exception{
    	ESLUtil.createESLURLFile();
    	handleJavaPopUpSettingsForceXML("lib/UnsignedSecurityDialog.xml");
    	doAppletTest(getName());
    	doCleanup();
		// With RDF the rerun only waits; without it the unsigned dialog is expected again.
		if(ExecutionEnvironment.isRDFSupported()){
			handleJavaPopUpSettingsForceXML("lib/wait180s.xml");
    	}else{
    		handleJavaPopUpSettingsForceXML("lib/UnsignedSecurityDialog.xml");
    	}
    	doAppletTest(getName());
    }
    
    public void testSignedJnlpApplet() throws Exception{
    	// The no-wait step, a 3 second wait and the waiting step are handed over together, in that
    	// order.
    	handleJavaPopUpSettingsForceXML("lib/ClickRun_OneSecurityWarning_ValidCertSigned_NoWait.xml", "lib/wait3s.xml", "lib/ClickRun_OneSecurityWarning_ValidCertSigned.xml");
    	String result = loadApplet(getName(), "ResourceRedirecting");
    	assertEquals("TEST PASSED", result);
    	doCleanup();
    	// With RDF the rerun expects only the waiting warning, without the no-wait attempt.
    	if(ExecutionEnvironment.isRDFSupported()){
    		handleJavaPopUpSettingsForceXML("lib/ClickRun_OneSecurityWarning_ValidCertSigned.xml");
    	}else{
    		handleJavaPopUpSettingsForceXML("lib/ClickRun_OneSecurityWarning_ValidCertSigned_NoWait.xml", "lib/wait3s.xml",
    				"lib/ClickRun_OneSecurityWarning_ValidCertSigned.xml");
    	}
    	result = loadApplet(getName(), "ResourceRedirecting");
    	assertEquals("TEST PASSED", result);
    }
    
    public void testUnsignedApplication() throws Exception{
    	ESLUtil.createESLURLFile();
    	// The cross-connection warning is cancelled, yet the run still has to report "TEST
    	// PASSED".
    	handleJavaPopUpSettingsForceXML("lib/UnsignedSecurityDialog_NoWait.xml", "lib/wait3s.xml", "lib/ClickCancel_SecurityWarning_CrossConnection.xml");
    	String result = loadApplication(getName(), "ResourceRedirecting");
    	System.out.println(">>>>>>>" + getName() + " status: <<" + result + ">>");
    	assertEquals(getName(), "TEST PASSED", result);
    	doCleanup();
    	if(ExecutionEnvironment.isRDFSupported()){
    		handleJavaPopUpSettingsForceXML("lib/ClickCancel_SecurityWarning_CrossConnection.xml");
    	}else{
    		handleJavaPopUpSettingsForceXML("lib/UnsignedSecurityDialog_NoWait.xml", "lib/wait3s.xml", "lib/ClickCancel_SecurityWarning_CrossConnection.xml");
    	}
    	result = loadApplication(getName(), "ResourceRedirecting");
    	System.out.println(">>>>>>>" + getName() + " status: <<" + result + ">>");
    	assertEquals(getName(), "TEST PASSED", result);
    }
    
    public void testSignedApplication() throws Exception{
    	doApplicationTest(getName());
    	doCleanup();
    	if(ExecutionEnvironment.isRDFSupported()){
    	    handleJavaPopUpSettingsForceXML("lib/wait180s.xml");
    	}
    	doApplicationTest(getName());
    }
    
    /**
     * A null handler file leaves the current pop-up settings unchanged; unlike the application
     * variant, this one does not force the XML.
     */
    private void doAppletTest(String name, String accessibilityXMLFile){
    	if(accessibilityXMLFile != null){
    		handleJavaPopUpSettings(accessibilityXMLFile);
    	}
    	String result = loadApplet(name, "ResourceRedirecting");
    	System.out.println(">>>>>>>" + getName() + " status: <<" + result + ">>");
    	// The test name is the assertion message, so a failure names the case.
    	assertEquals(name, "TEST PASSED", result);
    }
    
    private void doAppletTest(String name){
    	doAppletTest(name, null);
    }
    
    /**
     * Same as the applet variant, but a handler file is applied with the forced XML call.
     */
    private void doApplicationTest(String name, String accessibilityXMLFile){
    	if(accessibilityXMLFile != null){
    		handleJavaPopUpSettingsForceXML(accessibilityXMLFile);
    	}
    	String result = loadApplication(name, "ResourceRedirecting");
    	System.out.println(">>>>>>>" + getName() + " status: <<" + result + ">>");
    	assertEquals(name, "TEST PASSED", result);
    }
    
    private void doApplicationTest(String name){
    	doApplicationTest(name, null);
    }
}
