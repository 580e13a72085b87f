/*
 * Builds a deployment cache inside a DeployRun folder and checks the cache utilities against it.
 * The utilities are reached through DeployRun, so they load afresh and see that folder as their
 * deployment home. The jar helper writes zips with empty entries. The entry helper writes a
 * resource's .idx file and returns the data file's path for the caller to fill. The test lays out
 * files, then counts and queries them, and alters the cached jar last, comparing its bytes with
 * the patched jar.
 */
package deploy.sqe.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;

public class CacheUtilTest {
    /**
     * Package prefix joined to each class name, because DeployRun loads classes by name string
     * through its own loader.
     */
    static final String U = "deploy.sqe.util.";
    /**
     * Base URL written into the index files; the lookups below build their URLs from it, so the
     * queries and the index contents agree.
     */
    static final String SITE = "http://127.0.0.1:8080/app/";

    @Rule
    public DeployRun run = new DeployRun();

    /**
     * Entries carry no data, so only the names and their order shape the bytes. The same File is
     * returned so calls can be nested.
     */
    File jar(File f, String... entries) throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
            for (String e : entries) {
                zip.putNextEntry(new ZipEntry(e));
            }
        }
        return f;
    }

    /** Puts a resource and its index file into a bucket, as the javaws stand-in does. */
    File entry(File cache, int bucket, String name, String index) throws Exception {
        // Bucket 7 and name a1 give cache/6.0/7/a1. The index file a1.idx is written now; the data
        // file itself is left for the caller to create.
        File data = new File(cache, "6.0/" + bucket + "/" + name);
        Files.write(new File(data.getPath() + ".idx").toPath(), index.getBytes());
        return data;
    }

    /** U6: JavaCacheUtil counts, finds and alters what the cache holds; DeployCacheVerifier reads its index files. */
    @Test
    public void cacheUtilitiesOverLaidOutCache() throws Exception {
        File cache = run.file("deployment/user/cache");
        // Creates the bucket folders 0 to 63 under 6.0, though only buckets 7 and 9 get files.
        for (int i = 0; i < 64; i++) {
            new File(cache, "6.0/" + i).mkdirs();
        }
        File cachedJar = jar(entry(cache, 7, "a1", "url=" + SITE + "app.jar\nversion=1.0\n"), "p/A.class", "p/B.class");
        Files.write(entry(cache, 9, "b2", "url=" + SITE + "app.jnlp\n").toPath(), "<jnlp/>".getBytes());
        new File(cache, "6.0/9/c3.lap").createNewFile();

        assertEquals(cache.getPath(), run.call(U + "JavaCacheUtil", "getCacheDirctory"));
        // Five files in all: a1, a1.idx, b2, b2.idx and c3.lap; the empty bucket folders are not
        // counted.
        assertEquals(5, run.call(U + "JavaCacheUtil", "getCachedFilesNumber", cache));
        assertEquals(Arrays.asList("c3.lap"), run.call(U + "JavaCacheUtil", "getLapFiles"));

        // The (Object) cast passes the array as one argument. app.jar;1.0 matches the recorded
        // version 1.0, so the result is true; app.jar;2.0 does not, so it is false.
        assertEquals(true, run.call(U + "DeployCacheVerifier", "readCachedFiles", (Object) new String[] {"app.jar;1.0,app.jnlp"}));
        assertEquals(false, run.call(U + "DeployCacheVerifier", "readCachedFiles", (Object) new String[] {"app.jar;2.0"}));
        // The JNLP entry, whose index has no version line, is found by URL and reports its URL.
        // The jar, whose index records a version, gives null.
        Object jnlp = run.call(U + "DeployCacheVerifier", "getCacheEntry", new URL(SITE + "app.jnlp"));
        assertEquals(SITE + "app.jnlp", run.on(jnlp, "getURL"));
        assertNull(run.call(U + "DeployCacheVerifier", "getCacheEntry", new URL(SITE + "app.jar")));

        // original has the cached jar's class names in reverse order, and patched differs by one
        // name. After the call, a1 must hold exactly patched's bytes.
        File original = jar(run.file("app.jar"), "p/B.class", "p/A.class");
        File patched = jar(run.file("patched.jar"), "p/A.class", "p/C.class");
        run.call(U + "JavaCacheUtil", "alterJarInCache", original.getPath(), patched.getPath());
        assertArrayEquals(Files.readAllBytes(patched.toPath()), Files.readAllBytes(cachedJar.toPath()));
    }
}
