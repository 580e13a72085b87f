/*
 * Gives the path of the system hosts file for the current platform, and names a scratch file
 * called hosts_tmp in the JVM temp directory.
 */
package deploy.sqe.util;

import java.io.File;

public class SetHostsUtil {
    protected static String TMP_DIR = System.getProperty("java.io.tmpdir");

    protected static File TMP_HOSTS_FILE = new File(TMP_DIR, "hosts_tmp");

    public static String hostsLoc() throws Exception {

        String desFile = null;

        // Windows gets the System32 drivers\etc path; every other platform falls through to
        // /etc/hosts.
        if (ExecutionEnvironment.isWindows()) {
            desFile = "C:\\Windows\\System32\\drivers\\etc\\hosts";

        } else {
            desFile = "/etc/hosts";

        }
        return desFile;
    }

    public static void setHosts() throws Exception {

    }

    public static void backupHosts() throws Exception {

    }


    public static void restoreHosts() throws Exception {

    }
}
