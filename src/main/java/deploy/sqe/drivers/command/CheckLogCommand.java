/*
 * Polls a trace file until a text appears in it, and offers static helpers that read trace files.
 * Trace files sit in the log folder under Config.getUserHome and are named after a base name with
 * ".trace" appended. execute takes that base name from TestContext under TRACE_FILE_NAME and the
 * text from the checkText parameter.
 */
package deploy.sqe.drivers.command;

import com.sun.deploy.config.Config;

import deploy.sqe.drivers.TestContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Command for searching keywords on given trace file for a given time ( if string
 * is not found)
 */
public class CheckLogCommand extends Command {

    /*command parameters names and semantics */
    public static final String TRACE_FILE_NAME_KEY = "TRACE_FILE_NAME";
    public static final String CHECK_TEXT = "checkText";

    public long timeToWaitContent = 5000;
    public boolean compareExactly = false;

    @Override
    public boolean execute() {
        System.out.println("Executing CheckLogCommand...");
        String time = getParameter("timeToWaitContent");
        if (time != null) {
            // The wait between checks is given in milliseconds; the default is 5000.
            timeToWaitContent = Integer.parseInt(time);
        }
        try{
            long startTime = System.currentTimeMillis();
            String traceFileName = (String) TestContext.getContextEnv(TRACE_FILE_NAME_KEY);
            String texts = getParameter(CHECK_TEXT);
            // Without a text or a registered trace file name the command fails at once, without
            // waiting.
            if(texts != null && traceFileName != null) {
                do {
                    // The first check comes only after one wait. With timeout 20000 and the
                    // default wait, checks run near 5, 10, 15 and 20 seconds; once 20000 ms have
                    // passed, the next turn returns false.
                    if(System.currentTimeMillis() - startTime < timeout) {
                        Thread.sleep(timeToWaitContent);
                    } else {
                        return false;
                    }
                } while(!checkLog(traceFileName, texts));
                return true;
            } else {
                return false;
            }
        }catch(Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public static CheckLogCommand getInstance() {
        return new CheckLogCommand();
    }

    protected static String line_separate = System.getProperty("line.separator");

    /*@param filename log file name
     * @param expectedException string for searching among keywords
     * @return true if string is found otherwise false
     */
    public static boolean checkLog(String filename, String expectedException) throws Exception {
        // search for string among keywords
        File file;
        String logDir = getLogDir();
        // For base name "app" the path is the log folder plus "/app.trace". A missing file makes
        // the reader throw, and execute turns that into false.
        String filePath = logDir + "/" + filename+".trace";
        file = new File(filePath);
        if(ifContainKeyword(file, expectedException)) {
            return true;
        } else {
            return false;
        }
    }

    public static String getLogDir() {
        return Config.getUserHome() + File.separator + "log";
    }

    /**
     *
     * @param file file
     * @param keyword keyword
     * @return true if string is found otherwise false
     * @throws IOException
     */
    public static boolean ifContainKeyword(File file, String keyword) throws IOException {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(
                    new FileInputStream(file), "utf-8"));
            String reading = null;
            // Matching is per line and case-sensitive, so a keyword split across a line break is
            // not found. The file is read as UTF-8.
            while((reading = in.readLine()) != null){
                if(reading.contains(keyword)) {
                    in.close();
                    return true;
                }
            }
            return false;
        } finally {
            if(in != null) {
                in.close();
            }
        }
    }

    /**
     * Counts lines, not hits: a line holding the text twice adds only one. The result is true only
     * for an exact count, so count 0 asserts the text is absent. This reader uses the platform
     * default encoding.
     */
    public static boolean checkLog(String filename, String stringToCheck, int count) throws Exception {
        String logDir = getLogDir();
        String traceFile = logDir + "/" + filename+".trace";
        int noOfOccurences = 0;
        BufferedReader fileReader = null;

        try {
            fileReader = new BufferedReader(new FileReader(traceFile));
            String line;
            while ((line = fileReader.readLine()) != null) {
                if (line.indexOf(stringToCheck) >= 0) {
                    noOfOccurences++;
                }
            }
        } finally {
            if (fileReader != null) {
                fileReader.close();
            }
        }
        return noOfOccurences==count;
    }


}
