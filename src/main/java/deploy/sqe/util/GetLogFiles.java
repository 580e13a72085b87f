package deploy.sqe.util;

import com.sun.deploy.config.Config;

import java.io.File;
import java.io.IOException;

/**
 * Utility to copy log files
 */
public class GetLogFiles {
    public static void main(String args[]) {
        System.out.println(">>copying files....");
        System.out.println("java.version " + System.getProperty("java.version"));
        String logdir = Config.getLogDirectory();
        // The target directory is the single required argument. Without it, the method prints
        // usage and exits normally.
        String toDir = args.length > 0 ? args[0] : null;
        if (toDir == null) {
            System.out.println("ERROR: No target directory specified");
            System.out.println("USAGE: deploy.sqe.util.GetLogFiles <target_dir>");
        } else {
            try {
                copyFiles(logdir, toDir);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copy Files from source to target directory, deleting each source file afterwards.
     * 
     * @param  logdir					String
     * @param  toDir					String
     * @throws IOException				if there are problems copying file or reading files from
     * directory, the exception will be thrown
     */
    private static void copyFiles(String logdir, String toDir) throws IOException {
        File depLogDir = new File(logdir);
        File[] files = depLogDir.listFiles();
        // A missing or unreadable log directory makes listFiles return null, and that case is
        // treated as nothing to copy.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // An existing file with the same name in toDir is overwritten. A failed copy throws, so
            // each source file is deleted only once it was copied.
            FileUtil.copyFile(file.getPath(), new File(toDir, file.getName()).getPath());
            file.delete();
        }
    }
}
