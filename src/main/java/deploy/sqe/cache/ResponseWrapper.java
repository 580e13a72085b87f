package deploy.sqe.cache;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Response wrapper that keeps the status code the response ends with, however the rest of the
 * chain sets it (setStatus, sendError or sendRedirect).
 */
public class ResponseWrapper extends HttpServletResponseWrapper {
    /**
     * A chain that never sets a status is reported as 200.
     */
    private int sc = HttpServletResponse.SC_OK;

    public ResponseWrapper(HttpServletResponse response) {
        super(response);
    }

    @Override
    public void setStatus(int sc) {
        this.sc = sc;
        super.setStatus(sc);
    }

    @Override
    public void sendError(int sc) throws IOException {
        this.sc = sc;
        super.sendError(sc);
    }

    @Override
    public void sendError(int sc, String msg) throws IOException {
        this.sc = sc;
        super.sendError(sc, msg);
    }

    @Override
    public void sendRedirect(String location) throws IOException {
        // The container answers a redirect with 302, so that is the status recorded.
        this.sc = HttpServletResponse.SC_FOUND;
        super.sendRedirect(location);
    }

    public int getStatusCode() {
        return sc;
    }
}
