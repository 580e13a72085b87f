/*
 * Snapshots an HTTP request's URL and headers at construction, so the traffic log can report them
 * after the request is done.
 */
package deploy.sqe.cache;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

public class Request {
    /** HTTP Request url */
    final String url;

    /** HTTP Request header */
    final List<String> headers = new ArrayList();

    public Request(ServletRequest sr) {
        // Dump request headers
        HttpServletRequest hsr = (HttpServletRequest) sr;
        // getRequestURL gives scheme, host, port and path, but not the query string.
        url = hsr.getRequestURL().toString();

        Enumeration<String> e = hsr.getHeaderNames();
        while (e.hasMoreElements()) {
            String header = e.nextElement();
            // getHeader returns only the first value of a repeated header; each header is stored
            // as "name - value".
            String value = hsr.getHeader(header);
            headers.add(header + " - " + value);
        }
    }

    public String getUrl() {
        return url;
    }

    public List<String> getHeaders() {
        // Returns the stored list itself, so changes by the caller show up in toString.
        return headers;
    }

    public String toString() {
        String ret = "[Request]\n";
        ret += "Url: " + getUrl() + "\n";
        ret += "Headers: \n";
        for (String s : headers) {
            ret += s + "\n";
        }
        return ret;
    };
}
