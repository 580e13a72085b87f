package deploy.sqe.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * Snapshot of an HTTP response's status code and headers, taken when the filter records it.
 */
public class Response {
    /** HTTP Response status code */
    final int statusCode;

    /** HTTP Response header */
    final List<String> headers = new ArrayList();

    /**
     * Copies status and headers at construction. Later changes to the wrapped response are not
     * seen.
     */
    public Response(ResponseWrapper rw) {
        statusCode = rw.getStatusCode();

        for (String header : rw.getHeaderNames()) {
            // One entry per header name, as "name - value". getHeader gives only the first value
            // of a repeated header.
            headers.add(header + " - " + rw.getHeader(header));
        }
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String toString() {
        String ret = "[Response]\n";
        ret += "Status: " + getStatusCode() + "\n";
        ret += "Headers: \n";
        for (String s : headers) {
            ret += s + "\n";
        }
        return ret;
    }
}
