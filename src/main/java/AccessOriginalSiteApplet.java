import deploy.sqe.drivers.AbstractApplet;

import java.net.URL;

/**
 * Applet side of the redirect test; the tester reads the page parameters through the interface
 * methods below, and they decide whether the connect-back is expected to succeed or be blocked.
 */
public class AccessOriginalSiteApplet extends AbstractApplet implements AccessOriginalSiteInterface {

    @Override
    public void start() {
        try {
            AccessOriginalSiteTester tester = new AccessOriginalSiteTester(this);
            tester.showTestEnv();
            tester.connectBack();
        } catch (Exception ex) {
            ex.printStackTrace();
            setResult(false);
        } 
    }

    @Override
    public boolean isRedirected() {
	    // Missing or any value other than "true" (case-insensitive) counts as false.
	    String param = getParameter("REDIRECTING");
	    return param!=null && param.equalsIgnoreCase("true");
    }

    @Override
    public boolean isSigned() {
	    String param = getParameter("SIGNED");
	    return param!=null && param.equalsIgnoreCase("true");
    }

    @Override
    public URL getOriginalUrl() {
        return getDocumentBase();
    }

    @Override
    public String getRedirectedHost() {
	    String param = getParameter("REDIRECT_HOST");
	    // Empty string when the parameter is absent, never null.
	    return param==null ? "" : param;
    }
    

}
