/*
 * Writes and removes exception-site list files, one URL per line, either at the default path under
 * the deployment user home's security directory or at a given path such as the system config home.
 * Each write first empties or creates the target file, then appends the entries, and records the
 * path in customESLFileFullPath so that deleteESLURLFile() can later remove both that file and the
 * default one. The system-level variants also switch the system-level list setting on or off
 * through GetSetDeploymentProperties. main runs any public no-argument method of this class by
 * name.
 */
package deploy.sqe.util;

import com.sun.deploy.config.Config;

import deploy.sqe.drivers.MsgPrinter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ESLUtil {

    /**
     * Default ESL entries
     */
    public static final String[] DEFAULT_ESL_ENTRIES = new String[]{
            "file://",
            "file:///",
            "http://localhost",
            "http://localhost:8080",
            "http://" + ExecutionEnvironment.getMainHost(),
            "https://" + ExecutionEnvironment.getMainHost(),
            "http://" + ExecutionEnvironment.getMainHost() + ":" + "8080",
            "https://" + ExecutionEnvironment.getMainHost() + ":" + "8443",
            "http://" + ExecutionEnvironment.get3rdPartyHost(),
            "https://" + ExecutionEnvironment.get3rdPartyHost(),
            "http://" + ExecutionEnvironment.get3rdPartyHost() + ":" + "8080",
            "https://" + ExecutionEnvironment.get3rdPartyHost() + ":" + "8443",
            "http://www.esltest.example:8080",
            "https://www.esltest.example:8443"
    };
    public static String defaultESLDomain = "127.0.0.1";
    public static String defaultESLPort = "8080";
    public static String defaultESLFileName = "exception.sites";
    /**
     * Read once when the class initializes, so every derived default path is fixed from then on.
     */
    public static String depUserHome = Config.getUserHome();
    public static String defaultESLFileDir = depUserHome + File.separator + "security" + File.separator;
    public static String defaultESLFileFullPath = defaultESLFileDir + defaultESLFileName;
    /**
     * Null until the first write, and never reset afterwards; a null path is skipped on delete.
     */
    public static String customESLFileFullPath = null;
    public static String customESLFileURL = null;

    public static void createESLURLFile() {
        createESLURLFile(DEFAULT_ESL_ENTRIES);

    }

    /**
     * Writes the default ESL entries plus the given one into the default ESL file
     *
     * @param eslEntry
     */
    public static void createESLURLFile(String eslEntry) {
        // With the fourteen defaults, this yields fifteen entries, the given one last.
        String[] eslEntries = makeEslEntries(eslEntry);
        createESLURLFile(eslEntries, defaultESLFileFullPath);
    }

    public static void createSystemLevelEslUrlFile() {
        String systemLevelEslFilePath = getSystemLevelEslFilePath();
        createESLURLFile(DEFAULT_ESL_ENTRIES, systemLevelEslFilePath);
        // The file is written before the setting points to it.
        GetSetDeploymentProperties.enableSystemLvlEslFile(systemLevelEslFilePath);
    }

    private static String getSystemLevelEslFilePath() {
        return ExecutionEnvironment.getConifgSystemHome() + "/exception.sites";
    }

    /**
     * A null eslEntry ends up as a null last slot, which writeEntries logs and skips.
     */
    private static String[] makeEslEntries(String eslEntry) {
        String[] eslEntries = new String[DEFAULT_ESL_ENTRIES.length + 1];
        System.arraycopy(DEFAULT_ESL_ENTRIES, 0, eslEntries, 0, DEFAULT_ESL_ENTRIES.length);
        eslEntries[eslEntries.length - 1] = eslEntry;
        return eslEntries;
    }

    /**
     * A call with exactly one String resolves to the single-String overload, which adds the
     * defaults; createESLURLFile("a", "b") writes only those two entries.
     */
    public static void createESLURLFile(String... ESLEntry) {
        createESLURLFile(ESLEntry, defaultESLFileFullPath);
    }

    /**
     * Writes ESL entries into a file at specified location
     *
     * @param ESLEntry
     * @param filePath
     */
    public static void createESLURLFile(String[] ESLEntry, String filePath) {
        File fileESL = new File(filePath);
        customESLFileFullPath = filePath;
        // 1. Create a new ESL file by deleting if already present
        createNewEslFile(filePath, fileESL);
        // 2. Append entries to ESL file
        addEslEntries(ESLEntry, fileESL);
    }

    private static void createNewEslFile(String filePath, File fileESL) {
        try {
            createEslFile(filePath, fileESL);
        } catch (Exception e) {
            throw new RuntimeException("ESL file : [ " + filePath + " ] access error:", e);
        }
    }

    /**
     * mkdir creates only the last missing directory level, so if higher levels are absent,
     * createNewFile throws an IOException, which createNewEslFile wraps in a RuntimeException.
     */
    private static void createEslFile(String filePath, File fileESL) throws IOException {
        if (fileESL.exists()) {
            fileESL.delete();
        } else {
            fileESL.getParentFile().mkdir();
        }
        System.out.println("Trying to create ESL file: " + filePath);
        fileESL.createNewFile();
    }

    private static void addEslEntries(String[] ESLEntry, File fileESL) {
        BufferedWriter bufferWritter = null;
        try {
            // Append mode is harmless here because the file was just recreated empty.
            bufferWritter = new BufferedWriter(new FileWriter(fileESL.getAbsolutePath(), true));
            writeEntries(ESLEntry, bufferWritter);
        } catch (Exception e) {
            throw new RuntimeException("Append ESL URL: write error", e);
        } finally {
            close(bufferWritter);
        }
    }

    private static void writeEntries(String[] ESLEntry, BufferedWriter bufferWritter) throws IOException {
        for (int i = 0; i < ESLEntry.length; i++) {
            if (ESLEntry[i] == null) {
                System.out.println("NULL entry to add as ESL URL, ignored");
            } else {
                bufferWritter.write(ESLEntry[i]);
                bufferWritter.newLine();
                System.out.println("Append ESL URL " + ESLEntry[i]);
            }
        }
    }

    /**
     * Close failures are swallowed so they cannot replace an exception already thrown while
     * writing.
     */
    private static void close(BufferedWriter bufferWritter) {
        if (bufferWritter != null) {
            try {
                bufferWritter.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void deleteSystemLevelEslUrlFile() {
        // The setting is turned off first; the file removed is whatever path was last written,
        // which is the system-level file only if createSystemLevelEslUrlFile ran last.
        GetSetDeploymentProperties.disableSystemLvlEslFile();
        deleteESLURLFile();
    }

    public static void deleteESLURLFile() {
        // If the last write used the default path, the second call finds nothing and only logs
        // "not found".
        deleteESLURLFile(customESLFileFullPath);
        deleteESLURLFile(defaultESLFileFullPath);
    }

    public static void deleteESLURLFile(String path) {
        try {
            if (path == null) {
                return;
            }

            File toDelete = new File(path);
            System.out.println("ESL file to delete:" + toDelete);
            if (toDelete.exists()) {
                toDelete.delete();
            } else {
                System.out.println("ESL file not found");
            }
        } catch (Exception e) {
            System.out.println("ESL file deletion exception:" + e);
            e.printStackTrace();
        }
    }

    /**
     * Invokes the public no-argument method named by the first argument.
     */
    public static void main(String... args) {
        try {
            // With no arguments, args[0] throws ArrayIndexOutOfBoundsException, which is caught
            // and reported with an empty method name.
            invokeMethod(args[0]);
        } catch (Exception e) {
            e.printStackTrace();
            MsgPrinter.printErr("Unable to invoke method " + (args.length > 0 ? args[0] : "") + " Reason: " + e.getMessage());
        }
    }

    private static void invokeMethod(String method) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Method callMethod = ESLUtil.class.getMethod(method);
        // The receiver is null because only static methods are targeted, and a null argument array
        // counts as no arguments; getMethod finds only public no-parameter methods, so any other
        // name fails with NoSuchMethodException.
        callMethod.invoke(null, null);
    }
}
