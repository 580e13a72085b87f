/*
 * Gives tests small helpers for log and trace files, proxy settings and backing up the user
 * deployment.properties. Two log locations are used. getLogDir builds <user home>/log for
 * checkLog, renameTrace and appendTrace, while getWorkingLogDir asks DeploymentPropertiesManager
 * for deployment.user.logdir and serves the counting and deleting helpers. Backup and restore
 * share one fixed temp file, so backupProperties must run before restoreProperties, and a restore
 * with no backup does nothing.
 */
package deploy.sqe.util;

import com.sun.deploy.config.Config;

import deploy.sqe.drivers.MsgPrinter;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

/*
 * This Util class is for some tiny help functions
 */
public class DeployUtil {
    /**
     * Separates the lines of the header that appendTrace writes.
     */
    protected static String line_separate = System.getProperty("line.separator");
    static String TMP_DIR = System.getProperty("java.io.tmpdir");
    /**
     * Has a fixed name in java.io.tmpdir and is shared by every backup and restore.
     */
    static File TMP_DEP_PROPERTY_FILE = new File(TMP_DIR, "deployment.properties_tmp");
    
    /**
     * Looks in <log dir>/<filename>.trace, so filename is passed without its extension.
     */
    public static boolean checkLog(String filename, String expectedException) throws Exception{        
        String logDir = getLogDir();
        String filePath = logDir + "/" + filename + ".trace";
        File file = new File (filePath);
        MsgPrinter.printMsg("checking string: " + expectedException + " ~~~ in log " + filename);            
        if(FileUtil.ifContainKeyword(file, expectedException)){
            System.out.println(">>>>> Logs contain the Expected Exception: " + expectedException);
            return true;
        } else {
            System.out.println(">>>>> Logs do not contain the Expected Exception: " + expectedException);
            return false;
        }         
    }//end of checkLog()
    
    public static String getLogDir(){
        return Config.getUserHome() + File.separator + "log";
    }//end of getLogDir
    
    /**
     * Returns deployment.user.logdir as given by DeploymentPropertiesManager.getWorkingProperty.
     */
    public static String getWorkingLogDir(){
        DeploymentPropertiesManager dpm= new DeploymentPropertiesManager();
        String logdir=dpm.getWorkingProperty("deployment.user.logdir");
        System.out.println(">>>>> working log directory should be : "+logdir);
        return logdir;
    }

    /**
     * Counts files whose extension is exactly "log", compared case-sensitively. "a.log" counts,
     * while "a.log.1", "log" (no dot) and "a." do not. Returns 0 when the folder is missing or
     * cannot be listed.
     */
    public static int getLogFileNumber() {
        File logDir = new File(getWorkingLogDir());
        if (!logDir.exists()) {
            System.out.println("#####[DeployUtil] Log dir doesn't exit");
            return 0;
        }

        FileFilter ff = new FileFilter() {

            public boolean accept(File file) {
                String name = file.getName();
                int index = name.lastIndexOf(".");

                if (index == -1 || index == name.length() - 1) {
                    return false;
                } else {

                    String ext = name.substring(index + 1);
                    if ("log".equals(ext)) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        };

        if (logDir.listFiles(ff) == null) {
            System.out.println("@@@@@@[DeployUtil] No log file in this log directory:" + logDir.getAbsolutePath());
            return 0;
        }
        return logDir.listFiles(ff).length;
    }

    /**
     * Works like getLogFileNumber but counts files ending in ".trace".
     */
    public static int getTraceFileNumber() {
        File logDir = new File(getWorkingLogDir());
        if (!logDir.exists()) {
            System.out.println("#####[DeployUtil] Log dir doesn't exit");
            return 0;
        }

        FileFilter ff = new FileFilter() {

            public boolean accept(File file) {
                String name = file.getName();
                int index = name.lastIndexOf(".");

                if (index == -1 || index == name.length() - 1) {
                    return false;
                } else {

                    String ext = name.substring(index + 1);
                    if ("trace".equals(ext)) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        };

        if (logDir.listFiles(ff) == null) {
            System.out.println("@@@@@@[DeployUtil] No trace file in this log directory:" + logDir.getAbsolutePath());
            return 0;
        }
        return logDir.listFiles(ff).length;
    }

    /**
     * fileName is taken relative to the working log directory. Returns false when the folder or
     * file is missing or the delete fails.
     */
    public static boolean removeFileFromWorkingLogDirectory(String fileName) {

        File logDir = new File(getWorkingLogDir());
        if (!logDir.exists()) {
            System.out.println("#####[DeployUtil] Log dir doesn't exit");
            return false;
        }

        File fileToDelete = new File(logDir, fileName);
        if (!fileToDelete.exists()) {
            System.out.println("#####[DeployUtil] Target file " + fileName + "is not in " + logDir.getAbsolutePath());
            return false;
        }
        if (fileToDelete.delete()) {

            System.out.println("#####[DeployUtil] deleted " + fileToDelete.getAbsolutePath());
            return true;
        } else {

            System.out.println("#####[DeployUtil] Failed to delete " + fileToDelete.getAbsolutePath());

            return false;
        }

    }

    /**
     * Deletes every entry regardless of extension and prints each result. A non-empty subfolder
     * reports false, because File.delete only removes empty folders.
     */
    public static void removeAllLogFileFromWorkingLogDirectory() {

        File logDir = new File(getWorkingLogDir());
        if (!logDir.exists()) {
            System.out.println("#####[DeployUtil] Log dir doesn't exit");
            return;
        }
        if (logDir.listFiles() == null) {
            System.out.println("@@@@@@[DeployUtil] No log file in this log directory:" + logDir.getAbsolutePath());
            return;
        }

        File[] file = logDir.listFiles();
        for (int i = 0; i < file.length; i++) {
            System.out.println("@@@@@@[DeployUtil] Delete " + file[i].getName() + " result:" + file[i].delete());
        }
    }

    //rename trace files to new file, if new file already exists, it will be reset
    public static void renameTrace(String fromName, String toName) throws IOException {
        // Copies rather than moves, so the source trace stays in place. An existing target is
        // deleted before the copy.
        String logdir = getLogDir();

        String srcLog = logdir + File.separator + fromName + ".trace";
        File srcFile = new File(srcLog);
        if (srcFile.exists()) {
            String targetLog = logdir + File.separator + toName + ".trace";
            File targetFile = new File(targetLog);
            if (targetFile.exists()) {
                targetFile.delete();
            }
            FileUtil.copyFile(srcFile.getAbsolutePath(), targetFile.getAbsolutePath());
        } else {
            MsgPrinter.printErr("Cannot find " + fromName + ".trace. Failed to rename trace file");
        }
    }//end of renameTrace()

    //append fromTrace to toTrace
    public static void appendTrace(String fromTrace, String toTrace, String information) throws IOException {
        // The header is a row of hashes, then "#  " plus information (or fromTrace when
        // information is null or empty), then another row of hashes. It is passed to
        // FileUtil.appendFiles together with both files.
        String logdir = getLogDir();

        String srcLog = logdir + File.separator + fromTrace + ".trace";
        File srcFile = new File(srcLog);
        String targetLog = logdir + File.separator + toTrace + ".trace";
        File targetFile = new File(targetLog);
        String header = "";
        if (information != null && !"".equals(information)) {
            header = "#########################################" + line_separate
                    + "#  " + information + line_separate + "#########################################";
        } else {
            header = "#########################################" + line_separate
                    + "#  " + fromTrace + line_separate + "#########################################";
        }
        FileUtil.appendFiles(srcFile, targetFile, header);
    }

    /**
     * The header is labelled with the fromTrace name.
     */
    public static void appendTrace(String fromTrace, String toTrace) throws IOException {
        appendTrace(fromTrace, toTrace, null);
    }

    /**
     * set up proxy with default setting: automatic proxy configuration
     * script, proxy type 2
     *
     * @throws Exception
     */
    public static void setupDefaultProxy() throws Exception {
        // Proxy type "2" goes with the automatic config script URL set first.
        CreateDeploymentProperties.setProperty("deployment.proxy.auto.config.url", "http://wpad.corp.example/wpad.dat");
        CreateDeploymentProperties.setProperty("deployment.proxy.type", "2");

    }

    public static void setupDirectProxy() throws Exception {
        // Type "0" is set, while any auto config URL key stays in the file.
        CreateDeploymentProperties.setProperty("deployment.proxy.type", "0");

    }

    /**
     * Copies only when the user file exists. Otherwise any earlier backup in the temp file stays
     * as it was.
     */
    public static void backupProperties() throws Exception {
        File depPro = new File(GetSetDeploymentProperties.getUserHome(), "deployment.properties");
        if (depPro.exists()) {
            FileUtil.copyFile(depPro.getAbsolutePath(), TMP_DEP_PROPERTY_FILE.getAbsolutePath());
            MsgPrinter.printMsg("deployment.properties file has been backuped");
        }
    }

    /**
     * The temp file is kept after copying, so later restores reuse the same backup.
     */
    public static void restoreProperties() throws Exception {
        if (TMP_DEP_PROPERTY_FILE.exists()) {
            File depPro = new File(GetSetDeploymentProperties.getUserHome(), "deployment.properties");
            FileUtil.copyFile(TMP_DEP_PROPERTY_FILE.getAbsolutePath(), depPro.getAbsolutePath());
            MsgPrinter.printMsg("deployment.properties file has been restroe");
        }
    }

    /**
     * Deletes only the user-level file, leaving any backup in the temp file.
     */
    public static void deleteProperties() {
        String proPath = GetSetDeploymentProperties.getUserHome() + File.separator + "deployment.properties";
        File propertiesFile = new File(proPath);
        MsgPrinter.printMsg("Deleting properties:" + proPath + " Whether exist:" + propertiesFile.exists());
        if (propertiesFile.exists()) {
            propertiesFile.delete();

        }
    }
}
