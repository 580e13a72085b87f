import deploy.sqe.util.ExecutionEnvironment;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Sends every request it sees to the third-party host, so the jar seems to come from another site.
 */
public class ResourceRedirectingFilter implements Filter {

    /**
     * Read once when the filter is created, not on each request.
     */
    private String redirectTargetHost = ExecutionEnvironment.get3rdPartyHost();

    public void init(FilterConfig aFilterConfig) throws ServletException {
    }
    
    public void destroy() {
    }

    /**
     * doFilter methods
     *
     * Will filter Resource URLs that needs to be redirected
     * And construct Redirect Response targeted at the different host
     */
    public void doFilter(ServletRequest aRequest, ServletResponse aResponse, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest hrequest = (HttpServletRequest) aRequest;
        HttpServletResponse hr = (HttpServletResponse)aResponse;
        // The chain is never called; the original resource is never served.
        hr.sendRedirect(getRedirectingTarget(hrequest.getRequestURI()));
    }

    /**
     * A name ending with "Signed.jar" gets the signed jar, one ending with "SignedSandbox.jar" the
     * sandboxed signed jar. Anything else gets the unsigned jar.
     */
    private String getRedirectingTarget(String originalTarget) {
    	if (originalTarget.endsWith("Signed.jar"))
			return "http://"+ redirectTargetHost + ":8080/ResourceRedirecting/classes/RedirectingDestSigned.jar";
		else if (originalTarget.endsWith("SignedSandbox.jar"))
			return "http://" + redirectTargetHost + ":8080/ResourceRedirecting/classes/RedirectingDestSignedSandbox.jar";
		else
			return "http://" + redirectTargetHost + ":8080/ResourceRedirecting/classes/RedirectingDest.jar";
    }   
}
