/*
 * Checks that expected resources are present in the deployment cache. It scans the "6.0"
 * subdirectory of the user or system cache, and each non-empty folder there has its .idx files
 * parsed with Cache.getCacheEntryFromFile. Each parsed entry becomes a string "URL;version", or
 * just "URL", in the static cachedEntries list, which is cleared at the start of every check. Each
 * expected string must then appear as a substring of some entry. getCacheEntry looks up a single
 * entry reflectively, trying a two-argument method signature first and a three-argument one
 * second.
 */
package deploy.sqe.util;

import com.sun.deploy.cache.Cache;
import com.sun.deploy.cache.CacheEntry;
import com.sun.deploy.config.Config;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class DeployCacheVerifier {

    /**
     * Loaded once by getCacheClass and reused after that.
     */
    private static Class cacheClass = null;
    /**
     * Holds only the results of the latest scan; readCacheEntries fills it and readCachedFiles
     * clears it first.
     */
    static ArrayList<String> cachedEntries = new ArrayList<String>();

    public static void main(String args[]) {
        try {

            ArrayList<String> al = new ArrayList<String>();
            al.add("SimpleJNLPTest.jar;1.0");
            al.add("PrintThread.class");
            al.add("SimpleJNLPTest.jnlp");


            boolean readFlag = readCachedFiles(al);
            System.out.println(">>>>>result " + readFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean readCachedFiles(ArrayList<String> compareList) throws IOException {
        return readCachedFiles(compareList, false);
    }

    /**
     * Each argument may hold several comma-separated names, so ("a.jar;1.0,b.class", "c.jnlp")
     * becomes three names. Always checks the user cache.
     */
    public static boolean readCachedFiles(String... compareStrings) throws IOException {
        ArrayList<String> al = new ArrayList<String>();
        for (String s : compareStrings) {
            String[] subString = s.split(",");
            al.addAll(Arrays.asList(subString));
        }

        return readCachedFiles(al);


    }

    public static boolean readCachedFiles(ArrayList<String> compareList, boolean systemCache) throws IOException {

        // Appends "6.0" to either the system cache directory or the default cache directory.
        String cacheDir = systemCache ? Config.getSystemCacheDirectory() + File.separator + "6.0" : Config.getDefaultCacheDirectory() + File.separator + "6.0";
        return readCachedFiles(compareList, cacheDir);
    }

    /**
     * Returns true only when every compare value matched, and true for an empty list because
     * cachedFlag starts true. Any exception is printed and gives false.
     */
    public static boolean readCachedFiles(ArrayList<String> compareList, String cacheDir) throws IOException {

        clearCacheEntries();
        try {
            boolean cachedFlag = true;

            File directory = new File(cacheDir);
            System.out.println(">>>>>> deployment Cache directory: " + directory);

            FileFilter fileFilter = new FileFilter() {

                public boolean accept(File file) {
                    // Skips files and empty folders, so only populated cache folders are read.
                    return file.isDirectory() && file.list().length > 0;
                }
            };


            File[] files = directory.listFiles(fileFilter);
            for (int i = 0; i < files.length; i++) {
                readCacheEntries(files[i]);
            }


            Iterator<String> itr = compareList.iterator();

            while (itr.hasNext()) {

                String compareValue = itr.next();
                cachedFlag = false;
                System.out.println(">>>checking cache entry: " + compareValue);
                Iterator<String> cacheItr = cachedEntries.iterator();
                while (cacheItr.hasNext()) {
                    String cacheString = cacheItr.next();
                    // Matching is by substring, so "SimpleJNLPTest.jar;1.0" matches an entry
                    // "<url>/SimpleJNLPTest.jar;1.0". A name given without a version also matches
                    // entries of any version.
                    if ((cacheString.indexOf(compareValue) != -1)) {
                        System.out.println(">>>Found desired cache entry ");
                        cachedFlag = true;
                        break;
                    }

                }
                // Stops at the first value that is not found.
                if (cachedFlag == false) {
                    System.out.println(">>>ERROR cache entry not found: " + compareValue);
                    return cachedFlag;
                }


            }

            return cachedFlag;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Adds one string per index file that parses to an entry, and skips those for which
     * getCacheEntryFromFile gives null.
     */
    private static void readCacheEntries(File cachedDir) {

        FilenameFilter filter = new FilenameFilter() {

            public boolean accept(File dir, String name) {
                return name.endsWith(".idx");
            }
        };
        File[] files = cachedDir.listFiles(filter);

        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().indexOf("idx") != -1) {

                System.out.println(">>>>>>reading cached file: " + files[i]);
                CacheEntry ce = Cache.getCacheEntryFromFile(files[i]);
                System.out.println(">>>>>>Done - reading cached file: " + files[i]);
                if (ce != null) {

                    String resourceURL = ce.getURL();
                    System.out.println(">>>cached resource URL " + resourceURL);

                    String resVersion = ce.getVersion();
                    System.out.println(">>>cached resource Version  " + resVersion);
                    // The version follows a ';', which matches the "name;version" form used in
                    // compare lists.
                    if (resVersion != null) {
                        cachedEntries.add(resourceURL + ";" + resVersion);
                    } else {
                        cachedEntries.add(resourceURL);
                    }
                }
            }
        }

    }

    private static void clearCacheEntries() {
        cachedEntries.clear();
    }

    /**
     * Tries getCacheEntry(URL, String) first. On any exception it falls back to getCacheEntry(URL,
     * String, String) with null extras, and exceptions from that fallback propagate. Returns null
     * when no entry exists.
     */
    public static CacheEntry getCacheEntry(URL url) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {


        getCacheClass();
        Object value = null;

        try {

            value = invokeClassMethod("getCacheEntry", new Class[]{URL.class, String.class}, new Object[]{url, null});
        } catch (Exception e) {

            value = invokeClassMethod("getCacheEntry", new Class[]{URL.class, String.class, String.class}, new Object[]{url, null, null});

        }

        if (value != null) {

            return (CacheEntry) value;
        }
        return null;

    }

    /**
     * Calls only static methods, since the receiver is null. A null classType selects the
     * no-argument overload.
     */
    private static Object invokeClassMethod(String methodName, Class[] classType, Object[] values) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException {

        Class clazz = getCacheClass();
        Method method = null;
        Object value = null;

        if (classType == null) {


            method = clazz.getMethod(methodName);
            value = method.invoke(null);

        } else {

            method = clazz.getMethod(methodName, classType);
            value = method.invoke(null, values);

        }

        return value;
    }

    private static Class getCacheClass() {

        if (cacheClass == null) {
            cacheClass = getClass("com.sun.deploy.cache.Cache");


        }
        return cacheClass;
    }

    /**
     * Prints the class path before loading. Any Throwable is wrapped in a RuntimeException.
     */
    private static Class getClass(String fullClassName) {
        
         System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>java.class.path=" + System.getProperty("java.class.path"));
        try {
            return Class.forName(fullClassName);
        } catch (Throwable t) {
            throw new RuntimeException("Exception thrown while trying to load \"" + fullClassName + "\" class", t);
        }
    }
}
