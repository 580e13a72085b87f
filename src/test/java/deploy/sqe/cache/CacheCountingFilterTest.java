package deploy.sqe.cache;

import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;

import deploy.sqe.WebContainer;

public class CacheCountingFilterTest {

    /** A2: the CacheTraffic web app records real requests; the matcher reads them back with their final status. */
    @Test
    public void recordsTrafficBetweenInitializeAndFinalize() throws Exception {
        WebContainer web = new WebContainer("cache", "CacheTraffic");
        try {
            String page = web.url() + "/html/CacheTraffic.html";
            CacheResultMatcher matcher = new CacheResultMatcher("A2", web.url());
            get(page, 0); // before Initialize: dropped
            // The pause lets the late record of that request land before initializeRequest rather
            // than after it.
            Thread.sleep(500); // the filter records a pair after its response has gone out
            matcher.initializeRequest();
            // The page's Last-Modified, sent back as If-Modified-Since on the next request, is
            // what draws the expected 304.
            long modified = get(page, 0);
            get(page, modified);
            get(web.url() + "/html/missing.jar", 0);

            matcher.addExpectedResources(200, page);
            matcher.addExpectedResources(304, page);
            matcher.addExpectedResources(404, web.url() + "/html/missing.jar");
            assertTrue(matcher.getReason(), matcher.matchStrictly(matcher.finalizeRequest()));
        } finally {
            web.stop();
        }
    }

    /**
     * A zero ifModifiedSince sends no conditional header. The return is 0 when the response has no
     * Last-Modified.
     */
    private static long get(String url, long ifModifiedSince) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setIfModifiedSince(ifModifiedSince);
        // This line forces the request to go out. A 404 gives a code here rather than an
        // exception.
        c.getResponseCode();
        c.disconnect();
        return c.getLastModified();
    }
}
