/*
 * Gathers ".trace" files from the deployment log directory and either merges them, oldest first,
 * into one named trace file or moves them to a reports directory. Both paths list the directory
 * through getTraceFiles and log each step with a timestamp.
 */
package deploy.sqe.drivers;

import deploy.sqe.util.DeployUtil;
import deploy.sqe.util.FileUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class TraceFileNameUtil {

    private static String lineSeparator =
            System.getProperty("line.separator");

    private static DateFormat dateFormat =
            new SimpleDateFormat("dd.MM.yyyy HH:mm:ss ");

    private static void log(String message) {
        MsgPrinter.printMsg(dateFormat.format(new Date()) + " " + message);
    }

    private static File[] getTraceFiles() {
        File logDir = new File(DeployUtil.getLogDir());
        log("Trace files dir: \"" + logDir.getAbsolutePath() + "\"");
        // The extension is matched case-insensitively; listFiles gives null when the directory is
        // missing or unreadable, and callers treat that as nothing to do.
        return logDir.listFiles(new FileFilter() {
            public boolean accept(File file) {
                return file.getName().toLowerCase().endsWith(".trace");
            }
        });
    }

    public static void mergeTraceFiles(String traceFileName) {
        log("=== Merge multiple trace files ===");

        File logDir = new File(DeployUtil.getLogDir());
        log("Trace files dir: \"" + logDir.getAbsolutePath() + "\"");

        File[] files = getTraceFiles();

        if (files == null) {
            log("No trace files - exit");
            return;
        }

        // Oldest modification time first, so sections follow the order in which the files were
        // last written.
        Arrays.sort(files, new Comparator<File>() {
            public int compare(File f1, File f2) {
                return (Long.valueOf(f1.lastModified())).compareTo(f2.lastModified());
            }
        });

        // The target ends in ".trace" in the same directory, so it also passes the filter and is
        // skipped by the path comparison below rather than appended to itself.
        File targetFile = new File(logDir, traceFileName + ".trace");

        int i=0;
        for ( File srcFile : files ) {
            if (!srcFile.getAbsolutePath().equals(targetFile.getAbsolutePath())) {
                try {
                    // The counter rises before the append, so a file whose append fails still uses
                    // up a number; with a.trace older than b.trace, the header for a.trace reads
                    // "TRACE #1" and that for b.trace "TRACE #2".
                    i++;

                    String header = "#################################################" + lineSeparator +
                            "#  TRACE #" + i + "  \"" + srcFile.getName() + "\"" + lineSeparator +
                            "#################################################";
                    FileUtil.appendFiles(srcFile, targetFile, header);

                    // Deletion runs only after a successful append; its result is logged, not
                    // checked.
                    log("Delete \"" + srcFile.getAbsolutePath() + "\" -> " + srcFile.delete());
                } catch ( IOException e ) {
                    e.printStackTrace();
                }
            }
        }
    }

    static void moveTraceFilesTo(File reportsDir) {

        if (getTraceFiles() == null) return;

        // Lists the directory a second time; each file keeps its name, and renameTo's result is
        // only logged.
        for (File f : getTraceFiles()) {
            File to = new File(reportsDir, f.getName());
            log("Move \"" + f.getAbsolutePath() + "\" => "
                    + "\"" + to.getAbsolutePath() + "\" "
                    + f.renameTo(to));
        }
    }
}
