/*
 * Stand-in for the deployment toolkit's download cache, which this machine lacks. It reads the
 * cache that the javaws stand-in writes, in this format (written and read by the stand-ins only):
 *
 *   <cache dir>/6.0/<bucket>/<name>       the bytes of one downloaded resource (jar, JNLP file, ...)
 *   <cache dir>/6.0/<bucket>/<name>.idx   its index file, a java.util.Properties file
 *                                         (Properties.store) with the keys
 *       url=<the URL the resource was fetched from, URL.toString()>
 *       version=<the version it was asked for; left out when unversioned>
 *
 * <cache dir> is Config.getCacheDirectory() (the default one is <user home>/cache). <bucket> is
 * one of the folders "0" to "63", all 64 of which the writer creates with the cache; the writer
 * may put an entry in any of them, and <name> is any file name unique within its bucket. An entry
 * is removed by deleting both files; emptying <cache dir> empties the cache.
 */
package com.sun.deploy.cache;

import com.sun.deploy.config.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Objects;
import java.util.Properties;

public class Cache {

    /** The entry an index file describes, or null when it is no readable index file. */
    public static CacheEntry getCacheEntryFromFile(File idxFile) {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(idxFile)) {
            p.load(in);
        } catch (IOException e) {
            return null;
        }
        String url = p.getProperty("url");
        return url == null ? null : new CacheEntry(url, p.getProperty("version"));
    }

    /** The cached entry of url with the given version (null: unversioned), or null. */
    public static CacheEntry getCacheEntry(URL url, String version) {
        File[] buckets = new File(Config.getCacheDirectory(), "6.0").listFiles(File::isDirectory);
        for (File bucket : buckets == null ? new File[0] : buckets) {
            File[] idxFiles = bucket.listFiles((dir, name) -> name.endsWith(".idx"));
            for (File idx : idxFiles == null ? new File[0] : idxFiles) {
                CacheEntry ce = getCacheEntryFromFile(idx);
                if (ce != null && ce.getURL().equals(url.toString())
                        && Objects.equals(ce.getVersion(), version)) {
                    return ce;
                }
            }
        }
        return null;
    }
}
