/*
 * Starts the BandwidthThrottle web app in a WebContainer and times whole HTTP requests against it,
 * checking that 200 responses are held back by the sleep time while a 404 returns quickly; the
 * container is stopped in finally even when an assertion fails.
 */
package deploy.sqe.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;

import deploy.sqe.WebContainer;

public class BandwidthThrottleTest {

    /**
     * U17: the BandwidthThrottle web app (sleepTime 2000 in its web.xml) holds back a 200
     * response; a sleepTime request parameter overrides it; a 404 goes out at once.
     */
    @Test
    public void slowsOkResponsesBySleepTime() throws Exception {
        WebContainer web = new WebContainer("util", "BandwidthThrottle");
        try {
            String page = web.url() + "/html/BandwidthThrottle.html";
            assertTrue(millis(page, 200) >= 2000);
            long shorter = millis(page + "?sleepTime=300", 200);
            // With sleepTime=300, the delay must be at least 300 ms but under the 2000 ms default,
            // proving the parameter overrides it.
            assertTrue(shorter >= 300 && shorter < 2000);
            assertTrue(millis(web.url() + "/html/missing.jar", 404) < 2000);
        } finally {
            web.stop();
        }
    }

    /**
     * Times the connect, status check and full body read; a 404 body comes from getErrorStream
     * because getInputStream throws on error statuses.
     */
    private static long millis(String url, int status) throws Exception {
        long start = System.currentTimeMillis();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(status, c.getResponseCode());
        (status == 200 ? c.getInputStream() : c.getErrorStream()).readAllBytes();
        c.disconnect();
        return System.currentTimeMillis() - start;
    }
}
