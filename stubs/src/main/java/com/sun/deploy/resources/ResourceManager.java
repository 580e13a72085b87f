/*
 * Stand-in for the deployment toolkit's resource lookup, which this machine lacks. It answers from
 * the plain ResourceManager.properties beside it, which holds only keys whose text this project
 * itself shows; any other key answers null, so Resources.getString falls back to the key.
 */
package com.sun.deploy.resources;

import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ResourceManager {

    private static final Properties strings = new Properties();

    static {
        try (InputStream in = ResourceManager.class.getResourceAsStream("ResourceManager.properties")) {
            if (in != null) {
                strings.load(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getString(String key) {
        return strings.getProperty(key);
    }

    /** Key code of the character given under key + ".mnemonic", or 0 when there is none. */
    public static int getMnemonic(String key) {
        String m = strings.getProperty(key + ".mnemonic");
        return (m == null || m.isEmpty()) ? 0 : KeyEvent.getExtendedKeyCodeForChar(m.charAt(0));
    }
}
