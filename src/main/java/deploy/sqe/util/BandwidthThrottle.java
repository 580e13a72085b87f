package deploy.sqe.util;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * A servlet filter which slows down the delivery of responses, using the
 * sleepTime setting to decide how long to sleep before the output stream
 * is handed out.
 */
public class BandwidthThrottle implements Filter {

    /**
     * The same name is used for the init parameter and for the per-request query parameter.
     */
    private static final String SLEEP_PARAM_NAME = "sleepTime";
    /**
     * A value of 0 means no delay. It stays 0 when the init parameter is missing or is not a
     * number.
     */
    private long sleepTime = 0;
    
    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        // Look to see if we have a custom sleepTime in this request's query string,
        // given as sleepTime=n where n is some number.  If present, this overrides
        // the sleepTime value read from the init parameters for this request.
        long requestSleepTime = sleepTime;
        try {
            String values = request.getParameter(SLEEP_PARAM_NAME);
            // Integer.parseInt keeps the override within the int range. For example,
            // sleepTime=1500 delays by 1.5 s, and a missing parameter throws on null and keeps the
            // default.
            requestSleepTime = Integer.parseInt(values);
         } catch (Exception e) {
             // no valid param value - keep the configured sleepTime
         }
        
        // Wrap the HttpServletResponse in our own wrapper which delays the output
        BandwidthResponseWrapper rw = new BandwidthResponseWrapper((HttpServletResponse)response, requestSleepTime);
        // The chain gets the wrapper, so the delay applies only when later code asks for the
        // output stream.
        chain.doFilter(request, rw);
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        // Get the default sleep time
        try {
            String values = filterConfig.getInitParameter(SLEEP_PARAM_NAME);
            sleepTime = Integer.parseInt(values);
         } catch (Exception e) {
         }
    }

    @Override
    public void destroy() {
    }
      
    /**
     * Class which intercepts the startup of the output stream to delay
     * the reading.  Overrides HttpServletResponseWrapper.
     */
    class BandwidthResponseWrapper extends HttpServletResponseWrapper {
        /**
         * Starting at 200 means a response whose status is never set is still delayed.
         */
        private int sc = HttpServletResponse.SC_OK;
        private final long delay;
        
        public BandwidthResponseWrapper (HttpServletResponse response) {
            // Uses the filter's configured sleepTime and ignores any per-request override.
            this (response, sleepTime);
        }

        BandwidthResponseWrapper (HttpServletResponse response, long delay) {
            super (response);
            this.delay = delay;
        }
      
        @Override
        public void setStatus (int sc) {
            this.sc = sc;
            super.setStatus(sc);
        }

        @Override
        public ServletOutputStream getOutputStream() throws IOException {
            // Only a 200 status is delayed. Any other status set through setStatus is sent without
            // sleeping.
            if (sc == HttpServletResponse.SC_OK) {        
                // The sleep runs on the request thread once for every getOutputStream call. An
                // interrupt ends the wait early and is swallowed.
                try { Thread.sleep(delay); }
                catch (Exception e) { }
            }
            return super.getOutputStream();
        }

      }      
    
}
