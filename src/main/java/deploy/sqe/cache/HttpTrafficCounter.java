/*
 * Records servlet traffic as one shared log, in arrival order, of request objects, response
 * objects and request/response pair objects. All access goes through the single instance's
 * synchronized methods, so appends and reads from concurrent requests are serialized on that
 * instance. reset() empties the log, and the two generate methods render it as text.
 */
package deploy.sqe.cache;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletRequest;

/**
 * This class counts HTTP requests and responses
 */
public class HttpTrafficCounter {

    private static final HttpTrafficCounter instance = new HttpTrafficCounter();
    // Keeps track order of http requests, responses and pairs
    private static final List httpTraffic = new ArrayList();

    private HttpTrafficCounter() {
    }

    public static HttpTrafficCounter getInstance() {
        return instance;
    }

    public synchronized Request addRequest(ServletRequest sr) {
        Request r = new Request(sr);
        httpTraffic.add(r);
        return r;
    }

    public synchronized Response addResponse(ResponseWrapper rw) {
        Response r = new Response(rw);
        httpTraffic.add(r);
        return r;
    }

    public synchronized void addPair(Request request, Response response) {
        httpTraffic.add(new RequestResponsePair(request, response));
    }

    public synchronized void reset() {
        httpTraffic.clear();
    }

    public synchronized String generateFinalizeResponse() {
        String ret = "";
        for (Object o : httpTraffic) {
            if (o instanceof RequestResponsePair) {
                RequestResponsePair pair = (RequestResponsePair) o;
                ret += pair.request.getUrl() + " " + pair.response.getStatusCode() + "\n";
            }
        }
        return ret;
    }

    /**
     * Lists only the standalone Request and Response records through their toString and skips the
     * pairs, which hold those same objects.
     */
    public synchronized String generateDebugResponse() {
        String ret = "";
        for (Object o : httpTraffic) {
            if (!(o instanceof RequestResponsePair)) {
                ret += o + "\n";
            }
        }
        return ret;
    }

}
