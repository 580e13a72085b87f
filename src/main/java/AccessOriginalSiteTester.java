/*
 * Connects back to the page's origin URL and reports pass or fail to a result server, judging the
 * outcome by whether the applet was redirected and signed. showTestEnv only logs the settings.
 * connectBack opens the connection, picks the host that results go to, and hands the outcome to
 * deduceResult, which calls setResult. The resultServerHost field must be set before setResult
 * runs, because the ResultSender is built from it.
 */
import deploy.sqe.drivers.MsgPrinter;
import deploy.sqe.drivers.ResultSender;

import java.net.URLConnection;
import java.security.AccessControlException;

public class AccessOriginalSiteTester {
    
    private AccessOriginalSiteInterface app;
    private String resultServerHost;
    
    public AccessOriginalSiteTester(AccessOriginalSiteInterface applet) {
        app = applet;
    }
    
    public void connectBack() {
        try {
            resultServerHost = app.isRedirected() ? redirectedHost() : app.getOriginalUrl().getHost();
            System.out.println(">>>>> connecting back to original site: " + app.getOriginalUrl());
            final URLConnection urlc = app.getOriginalUrl().openConnection();
            System.out.println(">>>>>Connection Succeed to url: " + " - " + app.getOriginalUrl() + " content length: " + urlc.getContentLength());
            // After a successful connection, results always go to the original host.
            resultServerHost = app.getOriginalUrl().getHost(); 
            deduceResult(false);
        } catch (AccessControlException ace) { 
            // A blocked connection sends results to the redirect host when redirected, otherwise
            // to the original host.
            resultServerHost = redirectedHost();
            ace.printStackTrace();
            deduceResult(true);
        } catch (Throwable e) { 
            e.printStackTrace();
            setResult(false, e);
        }
    }

    public void showTestEnv() {
        MsgPrinter.printMsg("[debug] Is redirected? " + app.isRedirected());
        MsgPrinter.printMsg("[debug] Is signed? " + app.isSigned());
        MsgPrinter.printMsg("[debug] Original Url:" + app.getOriginalUrl());
    }


    private String redirectedHost() {
        if (app.isRedirected()) {
            return app.getRedirectedHost();
        } else {
	        return app.getOriginalUrl().getHost();
	    }
    }

    /**
     * A pass means the outcome matched the expectation. Example: unsigned and redirected,
     * connection blocked gives !false && true, a pass; the same applet connecting without error
     * gives false || false, a fail.
     */
    private void deduceResult(boolean exception) {
        if (exception) {
            setResult(!app.isSigned() && app.isRedirected());
        } else {
            setResult(app.isSigned() || !app.isRedirected());
        }
    }
    
    public void setResult(boolean pass, Object cause) {
        new ResultSender(resultServerHost, 51135).setResult(pass, "");
    }
    
    public void setResult(boolean pass) {
        setResult(pass, "");
    }
}
