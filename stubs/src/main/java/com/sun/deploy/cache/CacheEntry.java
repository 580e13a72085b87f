/*
 * Stand-in for an entry of the deployment toolkit's download cache: what one index file of the
 * cache format described in Cache holds.
 */
package com.sun.deploy.cache;

public class CacheEntry {

    private final String url;
    private final String version;

    CacheEntry(String url, String version) {
        this.url = url;
        this.version = version;
    }

    public String getURL() {
        return url;
    }

    public String getVersion() {
        return version;
    }
}
