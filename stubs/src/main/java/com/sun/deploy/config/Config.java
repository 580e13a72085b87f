/*
 * Stand-in for the deployment toolkit's configuration, which this machine lacks. It keeps the
 * user and system deployment homes and reads and writes the same deployment.properties that the
 * harness utilities edit, so a value set here is what the next reader sees.
 *
 * Homes: when the system property deployment.stub.root is set (read on every call), the user home
 * is <root>/user and the system home <root>/system; otherwise ${user.home}/.java/deployment and
 * /etc/.java/deployment. A value is looked up in the system home's deployment.properties when it
 * is locked there (a "<key>.locked" entry), else in the user home's deployment.properties, else
 * in the system home's, else among the defaults below (the cache and log folders in the user
 * home). Unset numbers read as -1, unset booleans as false.
 */
package com.sun.deploy.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class Config {

    private static final String CACHE_DIR_KEY = "deployment.user.cachedir";
    private static final String LOG_DIR_KEY = "deployment.user.logdir";

    /** The user home exists once asked for, as it does wherever the JRE has run. */
    public static String getUserHome() {
        String root = System.getProperty("deployment.stub.root");
        File home = root != null ? new File(root, "user")
                : new File(System.getProperty("user.home"), ".java" + File.separator + "deployment");
        home.mkdirs();
        return home.getPath();
    }

    public static String getSystemHome() {
        String root = System.getProperty("deployment.stub.root");
        return root != null ? root + File.separator + "system" : "/etc/.java/deployment";
    }

    public static String getPropertiesFilename() {
        return getUserHome() + File.separator + "deployment.properties";
    }

    public static String getStringProperty(String key) {
        Properties system = load(new File(getSystemHome(), "deployment.properties"));
        if (system.containsKey(key + ".locked") && system.containsKey(key)) {
            return system.getProperty(key);
        }
        String value = load(new File(getPropertiesFilename())).getProperty(key, system.getProperty(key));
        if (value == null && CACHE_DIR_KEY.equals(key)) {
            value = getDefaultCacheDirectory();
        } else if (value == null && LOG_DIR_KEY.equals(key)) {
            value = getUserHome() + File.separator + "log";
        }
        return value;
    }

    public static int getIntProperty(String key) {
        try {
            return Integer.parseInt(getStringProperty(key).trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public static void setIntProperty(String key, int value) {
        setStringProperty(key, String.valueOf(value));
    }

    public static boolean getBooleanProperty(String key) {
        return Boolean.parseBoolean(getStringProperty(key));
    }

    public static void setBooleanProperty(String key, boolean value) {
        setStringProperty(key, String.valueOf(value));
    }

    public static String getLogDirectory() {
        return getStringProperty(LOG_DIR_KEY);
    }

    public static String getDefaultCacheDirectory() {
        return getUserHome() + File.separator + "cache";
    }

    public static String getCacheDirectory() {
        return getStringProperty(CACHE_DIR_KEY);
    }

    public static void setCacheDirectory(String dir) {
        setStringProperty(CACHE_DIR_KEY, dir);
    }

    /** The system-wide cache is used only when deployment.system.cachedir names it. */
    public static String getSystemCacheDirectory() {
        return getStringProperty("deployment.system.cachedir");
    }

    public static int getAssociationValue() {
        return getIntProperty("deployment.javaws.associations");
    }

    public static long getCacheSizeMax() {
        try {
            return Long.parseLong(getStringProperty("deployment.cache.max.size").trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public static void setStringProperty(String key, String value) {
        File file = new File(getPropertiesFilename());
        Properties p = load(file);
        p.setProperty(key, value);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            p.store(out, null);
        } catch (IOException e) {
            throw new RuntimeException("cannot write " + file, e);
        }
    }

    private static Properties load(File file) {
        Properties p = new Properties();
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                p.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return p;
    }
}
