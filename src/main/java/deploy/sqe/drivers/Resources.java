/*
 * Looks up a localized string through the deployment ResourceManager and returns the key itself
 * when the lookup gives null or throws.
 */
package deploy.sqe.drivers;

import com.sun.deploy.resources.ResourceManager;

public class Resources {

    public static String getString(String key) {
        try {
            String res = ResourceManager.getString(key);
            if (res != null) {
                return res;
            } else {
                return key;
            }
        } catch (Exception ex) {
        }
        return key;
    }
}
