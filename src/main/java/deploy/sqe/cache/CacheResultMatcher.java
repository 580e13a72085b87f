package deploy.sqe.cache;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class CacheResultMatcher {
    public final static String DEBUG_REQUEST = "Debug";
    public final static String INIT_REQUEST = "Initialize";
    public final static String FINALIZE_REQUEST = "Finalize";
    private String testName;
    private String codeBaseUrl;
    private String reason = "";

    private List<Entry> expectedEntries = new ArrayList<Entry>();

    public CacheResultMatcher(String testName, String codeBaseUrl) {
        this.testName = testName;
        this.codeBaseUrl = codeBaseUrl;
    }

    //  Http request/response traffic can be roughly divided into 2 types.
    //
    //     -- Non-Jar type include xml and gif etc.
    //
    //     -- Jar or pack200 type.
    //
    // Jar or pack200 type may have 304 responses due to app cache headers. So when we check
    // the match, we cannot check the current traffic exactly equals to expected traffic.
    //
    // We just check whether the current traffic contains all the expected traffic (Actually
    // it is not true, we may failed to detect a jar being returned 200 but we only expect 304).
    // Since the jar type traffic is only for cache check purpose, it is not so important to make
    // it 100% accurate.

    /*
     * Check whether the current list contains the expected list.
     */
    public boolean match(List<Entry> realEntries) {
        if (expectedEntries.isEmpty()) {
            if (realEntries.isEmpty()) {
                return true;
            } else {
                reason = "Expect no http request/reponse at all. But got: "
                        + Entry.dumpEntries(realEntries);
                return false;
            }
        }

        // iterate through expected Entries, remove it from realEntries if we have a match
        for (Entry e : expectedEntries) {
            // Entry.equals compares only url and status code, so version and preload never affect
            // matching. Each expected entry removes one real entry, so duplicates must appear as
            // often as expected.
            if (realEntries.contains(e)) {
                realEntries.remove(e);
            } else {
                reason = "Expect next entry: " + e + "\n" + "But got: "
                        + Entry.dumpEntries(realEntries);
                return false;
            }
        }

        // if there are still some entries left, that's fine, we just ignore it.
        return true;
    }

    /**
     *  Check whether the current list equals the expected list.
     */
    public boolean matchStrictly(List<Entry> realEntries) {
        if (expectedEntries.isEmpty()) {
            if (realEntries.isEmpty()) {
                return true;
            } else {
                reason = "Expect no http request/reponse at all. But got: "
                        + Entry.dumpEntries(realEntries);
                return false;
            }
        }

        // iterate through expected Entries, remove it from realEntries if we have a match
        for (Entry e : expectedEntries) {
            if (realEntries.contains(e)) {
                realEntries.remove(e);
            } else {
                reason = "Expect next entry: " + e + "\n" + "But got: "
                        + Entry.dumpEntries(realEntries);
                return false;
            }
        }

        // if there are still some entries left, return false
        if (realEntries.isEmpty()) {
            return true;
        } else {
            reason = "There are unexpected http traffic: " + Entry.dumpEntries(realEntries);
            return false;
        }
    }

    /**
     * Order is not checked; this is the same comparison as matchStrictly.
     */
    public boolean matchStrictlyWithOrder(List<Entry> realEntries) {
        return matchStrictly(realEntries);
    }

    /**
     * Returns the reason why the last matchStrictly() or match() call
     * reported a mismatch.
     */
    public String getReason() {
        // Holds the message from the last failure and is not cleared on success, so it may be
        // stale.
        return reason;
    }

    private void appendEntry(Entry entry) {
        expectedEntries.add(entry);
    }

    public void appendEntry(String url, int responseCode, String version, boolean preload) {
        appendEntry(new Entry(url, responseCode, version, preload));
    }

    public void appendEntry(String url, int responseCode) {
        appendEntry(url, responseCode, null, false);
    }

    public void appendEntry(String url, int responseCode, String version) {
        appendEntry(url, responseCode, version, false);
    }

    public void clearEntry() {
        expectedEntries.clear();
    }

    /*
     * The CacheResultMatcher Entry class
     * 
     * An entry should only records important information of a request/response, anything else is
     * irrelevant.
     */
    public static class Entry {
        String url;
        int responseCode;
        String version;
        boolean preload;

        public Entry(String url, int responseCode, String version, boolean preload) {
            this.url = url;
            this.responseCode = responseCode;
            this.version = version;
            this.preload = preload;
        }

        /**
         * Leaves version null and preload false.
         */
        public Entry(String url, int responseCode) {
            this.url = url;
            this.responseCode = responseCode;
        }

        public String toString() {
            StringBuilder builder = new StringBuilder();

            builder.append("requestUrl: " + url);
            builder.append("\nresponseCode: " + responseCode);

            return builder.toString();
        }

        private boolean isTypeOfResources(String[] typesOfResource) {
            for (String ext : typesOfResource) {
                // Suffix match on the URL, with surrounding spaces trimmed from each extension.
                if (url.endsWith(ext.trim()))
                    return true;
            }
            return false;
        }

        public static String dumpEntries(List<Entry> entries) {
            String ret = "Entries size: " + entries.size();

            int i = 0;
            for (Entry e : entries) {
                ret += "\nEntry[" + i + "]: " + e;
                i++;
            }
            return ret;
        }

        /**
         * hashCode is not overridden, so Entry is fit for list lookups but not as a hash key.
         */
        public boolean equals(Object obj) {
            if (!(obj instanceof Entry)) {
                return false;
            }

            Entry entry = (Entry) obj;
            return url.equals(entry.url) && responseCode == entry.responseCode;
        }

        /*
         * filter the list of Entry, get rid of the resources which type is not in the specified list
         */
        public static List<Entry> filter(List<Entry> entries, String... includedResources) {
            List<Entry> newEntries = new ArrayList<Entry>();
            for (Entry e : entries) {
                if (e.isTypeOfResources(includedResources))
                    newEntries.add(e);
            }

            return newEntries;
        }

        public static List<Entry> filter(List<Entry> entries, String includedResources) {
            List<Entry> newEntries = new ArrayList<Entry>();
            // E.g. "jar, jnlp" splits into "jar" and " jnlp"; isTypeOfResources trims each.
            String[] arrayIncludedResources = includedResources.split(",");

            for (Entry e : entries) {
                if (e.isTypeOfResources(arrayIncludedResources))
                    newEntries.add(e);
            }

            return newEntries;
        }

        /*
         * filter out the resources with certain status code
         */
        public static List<Entry> filterOutStatusOf(List<Entry> entries, int statusCode) {
            List<Entry> newEntries = new ArrayList<Entry>();
            for (Entry e : entries) {
                if (e.responseCode != statusCode)
                    newEntries.add(e);
            }

            return newEntries;
        }
    }

    private String getInitRequestUrl() {
        return new StringBuilder().append(codeBaseUrl).append("/").append(INIT_REQUEST).toString();
    }

    private String getFinalizeRequestUrl() {
        return new StringBuilder().append(codeBaseUrl).append("/").append(FINALIZE_REQUEST)
                .toString();
    }

    /**
     * Clears expected entries too, so expectations must be added after this call.
     */
    public void initializeRequest() throws MalformedURLException, IOException {
        // Clear all earlier results
        clearEntry();

        debug("[" + testName + "] sending initializeRequest: " + getInitRequestUrl());
        URLConnection urlConn = new URL(getInitRequestUrl()).openConnection();

        // Header indices start at 1 because index 0 on HTTP is the status line; reading headers
        // sends the request.
        for (int j = 1;; j++) {
            String header = urlConn.getHeaderField(j);
            if (header == null)
                break;
            debug(urlConn.getHeaderFieldKey(j) + ": " + header);
        }
    }

    /*
     * Sends the Finalize request and returns the recorded request/response pairs.
     */
    public List<Entry> finalizeRequest() throws Exception {
        debug("[" + testName + "] sending finalize Request: " + getFinalizeRequestUrl());

        URLConnection urlConn = new URL(getFinalizeRequestUrl()).openConnection();
        for (int j = 1;; j++) {
            String header = urlConn.getHeaderField(j);
            if (header == null)
                break;
            debug(urlConn.getHeaderFieldKey(j) + ": " + header);
        }

        // Get the response stream, it should be text mostly all the time.
        InputStream raw = urlConn.getInputStream();
        InputStream buffer = new BufferedInputStream(raw);
        Reader r = new InputStreamReader(buffer);
        String response = "";

        int c;
        while ((c = r.read()) != -1) {
            // Decodes with the platform default charset and builds the text one character at a
            // time.
            response += (char) c;
        }
        debug("[" + testName + "] get finalize Response: \n" + response);
        r.close();

        return getRequestResponsePairs(response);
    }

    /*
     * Turn the returned string into request/response pairs. The input returned is a list of
     * lines of string. Each line is a pair of requesturl and response status code.
     */
    private List<Entry> getRequestResponsePairs(String s) {
        List<Entry> pairs = new ArrayList<Entry>();

        // Lines that are not exactly "url status" separated by one space are skipped; a
        // non-numeric status throws NumberFormatException.
        for (String line : s.split("\n")) {
            debug("getRequestResponsePairs - line: " + line);
            String[] tokens = line.split(" ");
            if (tokens.length != 2) {
                continue;
            }
            pairs.add(new Entry(tokens[0], Integer.parseInt(tokens[1])));
        }

        return pairs;
    }

    private void debug(String s) {
        System.out.println("[debug]: " + s);
    }

    public void debugRequest() throws MalformedURLException, IOException {
        debug("[" + testName + "] sending debug Request: " + getDebugRequestUrl());
        URLConnection urlConn = new URL(getDebugRequestUrl()).openConnection();

        for (int j = 1;; j++) {
            String header = urlConn.getHeaderField(j);
            if (header == null)
                break;
            debug(urlConn.getHeaderFieldKey(j) + ": " + header);
        }

        // Get the response stream, it should be text mostly all the time.
        InputStream raw = urlConn.getInputStream();
        InputStream buffer = new BufferedInputStream(raw);
        Reader r = new InputStreamReader(buffer);
        String response = "";

        int c;
        while ((c = r.read()) != -1) {
            response += (char) c;
        }
        debug("[" + testName + "] get debug Response: \n" + response);
        r.close();
    }

    private String getDebugRequestUrl() {
        return new StringBuilder().append(codeBaseUrl).append("/").append(DEBUG_REQUEST).toString();
    }

    // -------------------------------------------------------------------------------
    /*
     * The following are matcher util functions
     */

    /**
     * This function addExpectedResources() is to help the expectedSuccessfulEntry generated faster and easier
     * 
     * @param statusCode
     * @param resources
     * The resources that the test case attempts to download
     */

    public void addExpectedResources(int statusCode, String... resources) {
        for (String s : resources) {
            // Each name is trimmed so "a.jar, b.jar" yields clean URLs.
            appendEntry(s.trim(), statusCode);
        }
    }

    //overload for addExpectedResources where specified resources are delimited by ','.
    public void addExpectedResources(int statusCode, String resources) {
        String[] arrayResources = resources.split(",");
        addExpectedResources(statusCode, arrayResources);
    }

    // Intentionally does nothing.
    public void handleJnlpRelaunchOnMac(int statusCode, String resources) {
        return;
    }

    // Shortcut
    public void handleJnlpRelaunchOnMac(String resources) {
        // Uses status 304 by default, though the target method ignores it.
        handleJnlpRelaunchOnMac(304, resources);
    }

    // Expects the given resources with status 200.
    public void workaroundFor7179074(String... resources) {
        addExpectedResources(200, resources);
    }
}
