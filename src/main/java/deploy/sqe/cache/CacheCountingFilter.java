package deploy.sqe.cache;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * HTTP Request Counting Filter. Through url pattern mapping to ping the
 * Initialize, Debug and Finalize request and custom responses based on the url.
 */

public class CacheCountingFilter implements Filter {

    private static final HttpTrafficCounter htc = HttpTrafficCounter.getInstance();

    public CacheCountingFilter() {
    }

    public void init(FilterConfig aFilterConfig) throws ServletException {
    }

    public void destroy() {
    }

    /*
     * aResponse is the response object to send back to the caller.
     * chain.doFilter() calls the next filter in the chain.
     */
    public void doFilter(ServletRequest aRequest, ServletResponse aResponse, FilterChain chain)
            throws IOException, ServletException {

            // Control requests are matched by URI suffix and answered here without reaching the
            // rest of the chain.
            if (isInitializeRequest(aRequest)) {
                reset();
                return;
            }
    
            if (isFinalizeRequest(aRequest)) {
                // Finalize replies with "url status" lines built from recorded pairs, the format
                // CacheResultMatcher parses.
                printRequests(aResponse, htc.generateFinalizeResponse());
                return;
            }
    
            if (isDebugRequest(aRequest)) {
                printRequests(aResponse, htc.generateDebugResponse());
                return;
            }

            // If the request carries a "pragma" parameter, its value is
            // added as a "pragma" header to the response.
            if (aRequest.getParameter("pragma") != null) {
                ((HttpServletResponse) aResponse).addHeader("pragma", aRequest.getParameter("pragma"));
            }

            // For each http request, we create a new instance of
            // ResponseWrapper to replace ServletResponse in order to collect
            // response info.
            Request request = htc.addRequest(aRequest);
            // The wrapper lets the counter read the status and details the downstream chain sets.
            ResponseWrapper rw = new ResponseWrapper((HttpServletResponse) aResponse);

            // The request is recorded before the chain runs and the response after, so the traffic
            // list keeps that order.
            chain.doFilter(aRequest, rw);

            // After we get the response from the server, we record it
            // together with its request.
            Response response = htc.addResponse(rw);
            htc.addPair(request, response);
    }

    private void printRequests(ServletResponse aResponse, String responseContent)
            throws IOException {
        PrintWriter out = aResponse.getWriter();
        out.println(responseContent);
        // Closing the writer ends the response body for control requests.
        out.close();
    }

    private void reset() {
        System.out.println("CacheCountingFilter --- reset requests ----");
        htc.reset();
    }

    private boolean isInitializeRequest(ServletRequest request) {
        HttpServletRequest r = (HttpServletRequest) request;
        return r.getRequestURI().endsWith("Initialize");
    }

    private boolean isFinalizeRequest(ServletRequest request) {
        HttpServletRequest r = (HttpServletRequest) request;
        return r.getRequestURI().endsWith("Finalize");
    }

    private boolean isDebugRequest(ServletRequest request) {
        HttpServletRequest r = (HttpServletRequest) request;
        return r.getRequestURI().endsWith("Debug");
    }

}
