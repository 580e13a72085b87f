import deploy.sqe.drivers.AbstractApplet;

import java.net.URL;

/**
 * Applet side of the redirect test; the tester reads the page parameters through the interface
 * methods below.
 */
public class AccessOriginalSiteApplet extends AbstractApplet implements AccessOriginalSiteInterface {
	
    @Override
    public void start() {
    	
    	try {
    		AccessOriginalSiteTester tester = new AccessOriginalSiteTester(this);
    		tester.showTestEnv();
    		tester.connectBack();

    	} catch (Exception ex){
    		// Any failure while showing the environment or connecting back is reported as a failed
    		// result, not rethrown.
    		ex.printStackTrace();
    		setResult(false);
    	} 
    }
    
    @Override
    public boolean isRedirected(){
			// A missing parameter counts as false; the match ignores case, so "TRUE" also counts.
			String param = getParameter("REDIRECTING");
			return param == null? false : param.equalsIgnoreCase("true");
    }
	
    @Override
    public boolean isSigned() {
    	String param = getParameter("SIGNED");
    	return param == null ? false : param.equalsIgnoreCase("true");
    }

	@Override
	public URL getOriginalUrl() {
		return getDocumentBase();
	}

	@Override
	public String getRedirectedHost() {
		String param = getParameter("REDIRECT_HOST");
		// A missing parameter gives an empty host, never null.
		return param == null? "" : param;
	}

}
