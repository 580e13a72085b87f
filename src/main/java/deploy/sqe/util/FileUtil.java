package deploy.sqe.util;

import deploy.sqe.drivers.MsgPrinter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

/**
 * This class provides utility methods to handle file operations.
 * @see ExecutionEnvironment
 */
public class FileUtil {

    public static final String SHORTCUT_NOT_SUPPORTED = "SHORTCUT_NOT_SUPPORTED";

    /**
     * Copy a file from the source to the destination.
     * 
     * @param src source file
     * @param des destination file
     * @throws IOException if there's a problem copying, function will throw IOException
     */
    public static void copyFile(String src, String des) throws IOException {
        // Both channels start as null so the finally block closes only the ones that were actually
        // opened. If opening the destination fails, the source channel is still closed.
        FileChannel in = null;
        FileChannel out = null;

        try {
            File oriFile = new File(src);
            in = new FileInputStream(oriFile).getChannel();
            File outFile = new File(des);
            out = new FileOutputStream(outFile).getChannel();
            // transferTo is called until the whole file is copied. The destination stream truncates
            // any existing file, so the result holds only the source bytes.
            for (long pos = 0, size = in.size(); pos < size; ) {
                pos += in.transferTo(pos, size - pos, out);
            }
        } finally {
            if (in != null) in.close();
            if (out != null) out.close();
        }
    }

    /**
     * Copy a Dir from the source to the destination.
     * 
     * @param srcDir source directory
     * @param desDir destination directory
     */
    public static void copyDirectory(File srcDir, File desDir) {
        // A missing source, or a source that is a plain file, is only reported. Nothing is thrown,
        // so callers cannot tell this case from a successful copy.
        if (srcDir.exists() && srcDir.isDirectory()) {
            if (!desDir.exists()) {
                // mkdir creates only the last path element, so the parent of desDir must already
                // exist. Its boolean result is ignored, and a failure shows up later as an
                // IOException from copyFile.
                desDir.mkdir();
            }
            // listFiles returns null when the directory cannot be read, and the loop below would
            // then fail with a NullPointerException.
            File[] files = srcDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    copyDirectory(files[i], new File(desDir, files[i].getName()));
                } else {
                    File target = new File(desDir, files[i].getName());
                    try {
                        if (target.exists()) {
                            // An existing target file is removed before copying. If the delete
                            // fails, copyFile still overwrites the file, because FileOutputStream
                            // truncates it.
                            target.delete();
                        }
                        copyFile(files[i].getAbsolutePath(), new File(desDir, files[i].getName())
                                .getAbsolutePath());
                    } catch (IOException e) {
                        // IOException is wrapped unchecked because this method declares no checked
                        // exceptions. One failing file stops the copy, and files already copied
                        // stay in place.
                        throw new RuntimeException(e);
                    }
                }
            }
        } else {
            printErr("Source directory doesn't exist or Source file is not a directory");
        }
    }

    /**
     * Delete dest directory and copy a Dir from the source to the destination. In this method the
     * src and dest dir have different content at the beginning, now we need to replace all files in
     * dest dir with src files.
     * 
     * @param src source directory
     * @param dest destination directory
     * @throws IOException if there is a problem copying, function will throw IOException
     */
    public static void deleteAndCopyDirectory(String src, String dest) throws IOException {
        File srcDir = new File(src);
        File destDir = new File(dest);
        if (srcDir.exists() && srcDir.isDirectory()) {
            // The destination is removed first, so files present only in dest do not survive.
            // Afterwards dest mirrors src rather than merging with it.
            deleteDirectoryRecursively(destDir);
            // createDirectories also creates missing parents, unlike the single mkdir used in
            // copyDirectory.
            Files.createDirectories(destDir.toPath());
            File[] files = srcDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    copyDirectory(files[i], new File(destDir, files[i].getName()));
                } else {
                    File target = new File(destDir, files[i].getName());
                    if (target.exists()) {
                        target.delete();
                    }
                    copyFile(files[i].getAbsolutePath(), new File(destDir, files[i].getName())
                            .getAbsolutePath());
                }
            }
        } else {
            // Unlike copyDirectory, a bad source here is a checked failure. The check happens
            // before anything under dest is deleted.
            throw new IOException("Source directory doesn't exist or Source file is not a "
                    + "directory");
        }

    }

    /**
     * Set LastModifiedTime for a file or dir.
     * 
     * @param dir file or directory
     * @param time time stamp
     */
    public static void setLastModifiedTime(String dir, long time) {
        File directory = new File(dir);
        System.out.println("Set time: " + time + " for " + dir);
        // The timestamp is set on the directory itself before its children are visited. The
        // boolean result of setLastModified is ignored.
        directory.setLastModified(time);
        if (directory.isDirectory()) {
            // list() returns null for an unreadable directory, and the loop would then throw a
            // NullPointerException.
            String[] files = directory.list();
            // go through all the files in the dir array
            for (String temp : files) {
                // Child paths are built with "/" so the recursion reaches every file and
                // subdirectory at any depth.
                setLastModifiedTime(dir + "/" + temp, time);
            }
        }
    }

    /**
     * Replace all the string <code>findStr</code> in a directory to another string
     * <code>replaceWith</code>.
     * 
     * @param srcDir directory to replace string
     * @param toDir directory to save the new one
     * @param findStr string to replace
     * @param replaceWith replace the findStr with
     * @throws IOException if there is a problem replacing strings, function will throw IOException
     */
    public static void replaceDirString(String srcDir, String toDir, String findStr,
            String replaceWith) throws IOException {
        File srcFile = new File(srcDir);
        File toFile = new File(toDir);
        replaceDirString(srcFile, toFile, findStr, replaceWith);
    }

    /**
     * Replace all the string <code>findStr</code> in a directory to JRE version.
     * 
     * @param srcDir directory to replace string
     * @param toDir directory to save the new one
     * @param findStr string to replace
     */
    public static void replaceDirStringWithJreVersion(String srcDir, String toDir, String findStr)
            throws IOException {
        File srcFile = new File(srcDir);
        File toFile = new File(toDir);
        String ver;
        System.out.println("Jre version = " + ExecutionEnvironment.getTestJREVersion());
        ver = ExecutionEnvironment.getTestJREVersion();
        // Both suffixes are stripped from the reported version, so a value such as "1.8.0-ea"
        // becomes "1.8.0". This happens before it is used as the replacement text.
        ver = ver.replaceAll("-internal", "");
        ver = ver.replaceAll("-ea", "");
        replaceDirString(srcFile, toFile, findStr, ver);
    }

    /**
     * Replace all the string <code>findStr</code> in a directory to another string
     * <code>replaceWith</code>, with backslashes in <code>replaceWith</code> turned into slashes.
     * 
     * @param srcDir directory to replace string
     * @param toDir directory to save the new one
     * @param findStr string to replace
     * @param replaceWith replace the findStr with
     * @throws IOException if there is a problem replacing strings, function will throw IOException
     */
    public static void replaceDirString(File srcDir, File toDir, String findStr, String replaceWith)
            throws IOException {

        // The source must be an existing directory. A missing path or a plain file fails here with
        // an IOException that has no message.
        if (!srcDir.isDirectory()) { // Determine whether the path is a dir
            printMsg("The dirPath should be the path of the directory.");
            throw new IOException();
        }

        if (!toDir.exists()) { // If the dir to save the new files doesn't exist, create it
            printMsg("creating directory: " + toDir);
            // Only the last path element is created, so toDir's parent must exist. On failure an
            // IOException with no message is thrown.
            boolean result = toDir.mkdir();

            if (!result) {
                throw new IOException();
            }
            printMsg("DIR " + toDir + " created");
        }

        // Backslashes in the replacement become forward slashes, so a Windows path such as C:\a\b
        // is written as C:/a/b. A null replaceWith throws a NullPointerException here.
        replaceWith = replaceWith.replace("\\", "/");
        printMsg("Going to replace the '" + findStr + "' with '" + replaceWith + "' inside "
                + srcDir + "for all the files");

        // get a list of all the files and directories underneath this directory
        File[] files = srcDir.listFiles();

        // go through all the files in the dir array
        for (File subFile : files) {
            if (subFile.isDirectory()) { // the file is a directory so we recursively call this
                // function
                File subDir = new File(toDir, subFile.getName());
                // The mirrored subdirectory is created before the recursion. The recursive call
                // only creates toDir itself when it is missing, so this keeps the output tree's
                // shape.
                mkDir(subDir.getCanonicalPath());
                replaceDirString(subFile, subDir, findStr, replaceWith);
            } else {
                // Plain files are rewritten into toDir under the same name. The source tree is
                // read and never changed.
                replaceFileString(subFile, toDir, findStr, replaceWith);
            }

        }

    }

    /**
     * Replace all the string findStr in a file to another string <code>replaceWith</code>. If there
     * is another one in that file, replace it.
     * 
     * @param filePath file path of filepath that will be replaced
     * @param toDir directory to save the new one
     * @param findStr string to replace
     * @param replaceWith replace the findStr with
     * @throws IOException if there is a problem replacing strings, function will throw IOException
     */
    public static void replaceFileString(String filePath, String toDir, String findStr,
            String replaceWith) throws IOException {
        File file = new File(filePath);
        File toFile = new File(toDir);
        replaceFileString(file, toFile, findStr, replaceWith);
    }

    /**
     * Replace all the string findStr in a file to another string <code>replaceWith</code>. If there
     * is another one in that file, replace it.
     * 
     * @param file filepath that will be replaced
     * @param toDir directory to save the new one
     * @param findStr string to replace
     * @param replaceWith replace the findStr with
     * @throws IOException if there is a problem replacing strings, function will throw IOException
     */
    public static void replaceFileString(File file, File toDir, String findStr, String replaceWith)
            throws IOException {
        System.out.println("replaceWith=" + replaceWith);
        // The input must be an existing regular file. Failing checks throw an IOException with no
        // message, and the details go to the log only.
        if (!file.isFile()) { // Determine whether the file parameter is a file
            printMsg("The file parameter should be a file or the path of the file.");
            throw new IOException();
        }

        if (!toDir.isDirectory()) { // Determine whether the toDir is the path of the directory
            printMsg("The toPath should be the path of the directory.");
            throw new IOException();
        }

        // replace the content in the file
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file),
                "utf-8"));
        String reading;
        PrintWriter out = null;

        printMsg("File to handle:" + file.getPath());
        // The output keeps the input's file name inside toDir. If toDir is the file's own
        // directory, the output path equals the input path.
        String newFilePath = toDir.getPath() + "/" + file.getName();
        printMsg("File to generate:" + newFilePath);
        File outfile = null;

        try {
            outfile = new File(newFilePath);
            // Any earlier output is deleted before writing. If the output path is the input file,
            // this deletes the source before its content is read.
            if (outfile.exists()) outfile.delete();
            out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(outfile), "utf-8")));

            // read a line and replace all the target to new string
            while ((reading = in.readLine()) != null) {
                // String.replace substitutes every literal occurrence on the line, with no regex.
                // Lines are rewritten with the platform line separator, and a final line without a
                // terminator gains one.
                out.println(reading.replace(findStr, replaceWith));
            }
        } finally {
            // The reader is created before the try, so opening it cannot leak the writer. The
            // reader is not closed if opening the writer throws.
            if (in != null) in.close();
            if (out != null) out.close();
        }
    }

    /**
     * Replace all the strings findStr to the strings replaceWith in a file. If there is another
     * one.
     * 
     * @param file file that will be replaced
     * @param toDir directory to save the new one
     * @param findStr strings to replace
     * @param replaceWith replace the findStr with
     * @throws IOException if there is a problem replacing strings, function will throw IOException
     */
    public static void replaceFileStrings(File file, File toDir, String[] findStr,
            String[] replaceWith) throws IOException {

        // Same preconditions as replaceFileString: a regular input file and an existing output
        // directory.
        if (!file.isFile()) { // Determine whether the file parameter is a file
            printMsg("The file parameter should be a file or the path of the file.");
            throw new IOException();
        }

        if (!toDir.isDirectory()) { // Determine whether the toDir is the path of the directory
            printMsg("The toPath should be the path of the directory.");
            throw new IOException();
        }

        // replace the content in the file
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file),
                "utf-8"));
        String reading;
        PrintWriter out = null;

        printMsg("File to handle:" + file.getPath());
        String newFilePath = toDir.getPath() + "/" + file.getName();
        printMsg("File to generate:" + newFilePath);
        File outfile = null;

        try {
            outfile = new File(newFilePath);
            if (outfile.exists()) outfile.delete();
            out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(outfile), "utf-8")));

            // read a line and replace all the target to new string
            while ((reading = in.readLine()) != null) {
                String line = reading;
                // Pairs are applied in array order on each line, so a later pair can match text
                // inserted by an earlier one. replaceWith must be at least as long as findStr, or
                // an ArrayIndexOutOfBoundsException follows.
                for (int i = 0; i < findStr.length; i++) {
                    // For example, with pairs a->b then b->c, the line "a" ends up as "c".
                    line = line.replace(findStr[i], replaceWith[i]);
                }
                out.println(line);
            }
        } finally {
            if (in != null) in.close();
            if (out != null) out.close();
        }
    }

    /**
     * Replace the string findStr in a file to another string replaceWith. If there is another one
     * in that file, replace it.
     * 
     * @param filePath filepath that will be replaced
     * @param findStr string to replace
     * @param replaceWith replace the findStr with
     * @throws IOException if there is a problem replacing strings, function will throw IOException
     */
    public static void replaceFileString(String filePath, String findStr, String replaceWith)
            throws IOException {
        File file = new File(filePath);
        // Checking here lets a missing or non-file path fail before any delegate work starts.
        if (!file.isFile()) { // whether the filePath is a file
            printErr("The filePath should be the path of the file.");
            throw new IOException();
        }
        replaceFileString(file, findStr, replaceWith);
    }

    /**
     * Replace the string findStr in a file to another string replaceWith. If there is another one
     * in that file, replace it.
     * 
     * @param file filepath that will be replaced
     * @param findStr string to replace
     * @param replaceWith replace the findStr with
     * @throws IOException if there is a problem replacing strings, function will throw IOException
     */
    public static void replaceFileString(File file, String findStr, String replaceWith)
            throws IOException {
        // Unlike the directory variant, a null replaceWith passes this step. String.replace would
        // then throw a NullPointerException once a line is read.
        if (replaceWith != null) {
            replaceWith = replaceWith.replace("\\", "/");
        }
        if (!file.isFile()) { // Determine whether the file parameter is a file
            printErr("The file parameter should be a file.");
            throw new IOException();
        }

        // replace the content in the file
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file),
                "utf-8"));
        String reading;
        PrintWriter out = null;

        printMsg("File to replace:" + file.getPath());
        // The rewritten content goes to a sibling "<name>_tmp" file, which is then swapped in
        // place of the original.
        String newFilePath = file.getPath() + "_tmp";
        printMsg("File to generate:" + newFilePath);
        File outfile = null;

        try {
            outfile = new File(newFilePath);
            // A leftover _tmp file from an earlier run is removed so the writer starts from empty.
            if (outfile.exists()) outfile.delete();
            out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(outfile), "utf-8")));
            // read a line and replace all the target to new string
            while ((reading = in.readLine()) != null) {
                out.println(reading.replace(findStr, replaceWith));
            }
        } finally {
            if (in != null) in.close();
            if (out != null) out.close();
        }
        // The original is deleted only after both streams are closed, so the temp file is
        // complete. Neither delete nor renameTo is checked, so a failed rename leaves the content
        // only in the _tmp file.
        file.delete();
        outfile.renameTo(file);
    }

    /**
     * Detect if any of the files in a directory contains the keyword specified.
     * 
     * @param dirPath directory path
     * @param keyword keyword to search for
     * @return result True if the directory contains the keyword
     * @throws IOException if there is a problem detecting keywords, function will throw IOException
     */
    public static boolean ifDirContainKeyword(String dirPath, String keyword) throws IOException {
        File dirFile = new File(dirPath);
        if (!dirFile.isDirectory()) { // Determine whether the path is a dir
            printMsg("The dirPath should be the path of the directory.");
            throw new IOException();
        }
        return ifDirContainKeyword(dirFile, keyword);
    }

    /**
     * Detect if any of the files in a directory contains the keyword specified.
     * 
     * @param dirFile a directory
     * @param keyword keyword to search for
     * @return result True if the directory contains the keyword
     * @throws IOException if there is a problem detecting keywords, function will throw IOException
     */
    public static boolean ifDirContainKeyword(File dirFile, String keyword) throws IOException {
        // listFiles is called without a directory check on this overload. A non-directory or
        // unreadable path yields null and a NullPointerException.
        File[] files = dirFile.listFiles();
        Boolean ifcontain = false;
        // The scan does not stop at the first match. Every file is read, so any unreadable file
        // raises an IOException even after a hit.
        for (File subFile : files) {
            if (subFile.isDirectory()) {
                if (ifDirContainKeyword(subFile, keyword)) {
                    ifcontain = true;
                }
            } else if (ifContainKeyword(subFile, keyword)) {
                ifcontain = true;
            }
        }
        return ifcontain;
    }

    /**
     * Detect if the file contains the keyword specified.
     * 
     * @param file file to search
     * @param keyword keyword to search for
     * @return result True if the file contains the keyword
     * @throws IOException if there is a problem detecting keywords, function will throw IOException
     */
    public static boolean ifContainKeyword(File file, String keyword) throws IOException {
        // Text is decoded as UTF-8 and matched line by line, so a keyword that spans a line break
        // is never found.
        BufferedReader in = null;
        try {
            in = new BufferedReader(
                    new InputStreamReader(new FileInputStream(file), "utf-8"));
            String reading = null;
            while ((reading = in.readLine()) != null) {
                if (reading.contains(keyword)) {
                    // The early close before returning is repeated by the finally block. A second
                    // close is permitted on a BufferedReader.
                    in.close();
                    return true;
                }
            }
        } finally {
            if (in != null) in.close();
        }
        return false;
    }

    /**
     * Search a file for a string and get that line
     * 
     * @param file file to search
     * @param findStr string to search for
     * @param index index of the target string
     * @return result String of the target line
     * @throws IOException if there is a problem grep rows, function will throw IOException
     */
    public static String grepRow(File file, String findStr, int index) throws IOException {
        if (!file.isFile()) { // Determine whether the file parameter is a file
            printErr("The file parameter should be a file.");
            throw new IOException();
        }

        BufferedReader in = null;
        // n counts only matching lines. An index of 0 returns the first matching line, and an
        // index of 1 returns the second.
        int n = 0;
        try {
            in = new BufferedReader(
                    new InputStreamReader(new FileInputStream(file), "utf-8"));
            String reading = null;
            while ((reading = in.readLine()) != null) {
                if (reading.contains(findStr)) {
                    if (n == index) {
                        in.close();
                        return reading;
                    }
                    n++;
                }
            }
        } finally {
            if (in != null) in.close();
        }
        // null means fewer than index+1 lines contain findStr. A negative index also always yields
        // null.
        return null;
    }

    /**
     * Read a file to a long string
     * 
     * @param file file name
     * @param excludes lines containing any of these strings are skipped
     * @return string long string to be read
     * @throws IOException if there is a problem reading files, function will throw IOException
     */
    public static String readFileToStr(String file, String... excludes) throws IOException {
        // FileReader uses the platform default charset, unlike the UTF-8 readers elsewhere in this
        // class.
        BufferedReader reader = new BufferedReader(new FileReader(file));
        String line = null;
        StringBuilder stringBuilder = new StringBuilder();
        // Each kept line is rejoined with the platform separator, so the result always ends with
        // one if any line is kept.
        String ls = System.getProperty("line.separator");

        try {
            while ((line = reader.readLine()) != null) {
                boolean contain = false;
                // A line is dropped if it contains any exclude string. An empty exclude string
                // matches every line, so the result would be empty.
                if (excludes != null) {
                    for (String exclude : excludes) {
                        if (line.contains(exclude)) {
                            contain = true;
                        }
                    }
                }
                if (!contain) {
                    stringBuilder.append(line);
                    stringBuilder.append(ls);
                }
            }
        } finally {
            if (reader != null) reader.close();
        }

        return stringBuilder.toString();
    }

    /**
     * Save a string to a file
     * 
     * @param content string to be saved
     * @param file where we save the string
     * @throws IOException if there is a problem saving strings, function will throw IOException
     */
    public static void saveStrToFile(String content, File file) throws IOException {
        printMsg("File to Save:" + file.getPath());
        PrintWriter out = null;
        try {
            // The old file is deleted first. The stream would truncate it anyway, and the write
            // uses the platform default charset.
            if (file.exists()) file.delete();

            out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(file))));
            out.print(content);
            out.flush();
        } finally {
            if (out != null) out.close();
        }
    }

    /**
     * Append a file to another
     * 
     * @param srcFile source file to be read
     * @param targetFile file to merge source file to
     * @param header header of the file
     * @throws IOException if there is a problem appending files, function will throw IOException
     */
    public static void appendFiles(File srcFile, File targetFile, String header) throws IOException {
        printMsg("Merging " + srcFile.getAbsolutePath() + " to " + targetFile.getAbsolutePath());
        PrintWriter out = null;
        BufferedReader in = null;
        try {
            // A missing source is reported and skipped without throwing, and the target is left
            // untouched.
            if (!srcFile.exists()) {
                printErr("Source file does not exist");
                return;
            }
            if (!targetFile.exists()) {
                targetFile.createNewFile();
            }

            // The true argument opens the target in append mode, so existing content is kept and
            // the header and lines follow it.
            FileWriter targetWriter = new FileWriter(targetFile.getAbsolutePath(), true);
            out = new PrintWriter(targetWriter);
            // The header is written as its own line before the source content.
            if (header != null) out.println(header);
            in = new BufferedReader(new InputStreamReader(new FileInputStream(srcFile)));

            String reading = null;
            while ((reading = in.readLine()) != null) {
                out.println(reading);
            }

            out.flush();
        } finally {
            // The writer is closed first. If that close throws, the reader is not closed.
            if (out != null) out.close();
            if (in != null) in.close();
        }
    }

    /**
     * Append a string to a file
     * 
     * @param data string to be appended
     * @param targetFile file to be appended
     * @throws IOException if there is a problem appending strings to file, function will throw
     * IOException
     */
    public static void appendStringToFiles(String data, String targetFile) throws IOException {
        appendStringToFiles(data, new File(targetFile));
    }

    /**
     * Append a string to a file
     * 
     * @param data string to be appended
     * @param targetFile file to be appended
     * @throws IOException if there is a problem appending strings to file, function will throw
     * IOException
     */
    public static void appendStringToFiles(String data, File targetFile) throws IOException {
        FileWriter fileWritter = null;
        BufferedWriter bufferWritter = null;
        if (!targetFile.exists()) {
            // Missing parents are created one level at a time through mkDir. Only the immediate
            // parent is created, so deeper missing paths make createNewFile throw.
            if (targetFile.getParent() != null) {
                mkDir(targetFile.getParent());
            }
            targetFile.createNewFile();
        }
        try {
            fileWritter = new FileWriter(targetFile.getAbsolutePath(), true);
            bufferWritter = new BufferedWriter(fileWritter);
            bufferWritter.write(data);
            // Each call adds data followed by one platform line separator, so repeated calls give
            // one entry per line.
            bufferWritter.newLine();
            bufferWritter.flush();
            System.out.println("Append string " + data + " to file. Done.");
        } catch (IOException ioe) {
            throw ioe;
        } finally {
            if (bufferWritter != null) {
                try {
                    // A failure on close is ignored; the data was flushed above, where a failure
                    // is thrown.
                    bufferWritter.close();
                } catch (IOException e) {
                    // ignored on close
                }
            }
        }
    }

    /**
     * Read Property From Properties File
     * 
     * @param file path
     * @return pri property file
     */
    public static Properties readPropertiesFile(File file) {
        Properties pr = new Properties();
        // A missing file returns null rather than an empty Properties, so callers must check for
        // null.
        if (!file.exists()) {
            printErr("Warning:Properties file doesn't exist");
            return null;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // load reads the stream as ISO 8859-1 with escapes, as Properties.load(InputStream)
            // specifies.
            pr.load(fis);
        } catch (Exception e) {
            // Load failures are rethrown unchecked, so only a missing file gets the soft null
            // result.
            throw new RuntimeException(e);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

        }

        return pr;
    }

    /**
     * Read Property From Properties File
     * 
     * @param filePath path
     * @return pri property file
     */
    public static Properties readPropertiesFile(String filePath) {
        return readPropertiesFile(new File(filePath));
    }

    /** Print error information */
    private static void printErr(String info) {
        MsgPrinter.printErr("FileUtil:" + info);
    }

    /** Print common messages */
    private static void printMsg(String info) {
        MsgPrinter.printMsg("FileUtil:" + info);
    }

    /**
     * Delete a file or a directory with all its content.
     * 
     * @param directory File to delete
     */
    public static void deleteDirectoryRecursively(File directory) throws IOException {
        if (!directory.exists()) {
            System.out.println("Directory does not exist.");
        } else {
            if (directory.isDirectory()) {
                // An empty directory is deleted at once. Otherwise its children are removed first,
                // because a directory can only be deleted when it is empty.
                if (directory.list().length == 0) {
                    Files.deleteIfExists(directory.toPath());
                } else {
                    String[] files = directory.list();
                    for (String temp : files) {
                        File fileDelete = new File(directory, temp);
                        deleteDirectoryRecursively(fileDelete);
                    }

                    // The directory is re-listed and deleted only if every child is gone. A child
                    // that failed to delete leaves the directory in place with no error.
                    if (directory.list().length == 0) {
                        Files.deleteIfExists(directory.toPath());
                    }
                }
            } else {
                // Plain files are deleted with File.delete, whose failure is silent.
                directory.delete();
            }
        }
    }

    public static boolean deleteFile(String fileName) {
        boolean success = false;
        File f = new File(fileName);
        if (f.exists()) {
            // A non-empty directory is refused rather than emptied. Use deleteDirectoryRecursively
            // for that.
            if ((f.isDirectory())) {
                String[] files = f.list();
                if (files.length > 0) {
                    printMsg("The directory is not empty.");
                    return false;
                }
            }
            // The result is the delete outcome. A missing path returns false.
            success = f.delete();
        } else {
            printMsg("The directory is not exist.");
        }
        return success;
    }

    // make a dir
    public static boolean mkDir(String fileName) {
        boolean dirOK = false;

        File dir = new File(fileName);

        try {
            if (!dir.exists()) {
                dirOK = dir.mkdir();
            } else if (!dir.isDirectory()) {
                dirOK = dir.mkdir();
            } else {
                printMsg("The directory already exist.");
                // An existing directory counts as success, so callers can create the same
                // directory repeatedly.
                return true;
            }
            return dirOK;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Get windows start menu shortcut directory.
     * 
     * @param subMenu sub directory of start menu.
     * @param appName name of application shortcut
     * @return path of shortcut, SHORTCUT_NOT_SUPPORTED if not windows platform
     */
    public static String getMenuShortcut(String subMenu, String appName) {
        String userDir = System.getProperty("user.home");
        String app = null;
        if (ExecutionEnvironment.isWindows()) {
            // XP and Vista put the Start Menu directly under the user home. Later versions use the
            // Roaming AppData path below.
            if (ExecutionEnvironment.isWinXp() || ExecutionEnvironment.isVista()) {
                app = userDir + "\\Start Menu\\Programs\\" + subMenu + "\\" + appName + ".lnk";
            } else {
                app = userDir + "\\AppData\\Roaming\\Microsoft\\Windows\\"
                        + "Start Menu\\Programs\\" + subMenu + "\\" + appName + ".lnk";
            }

        } else {
            // Non-Windows platforms have no start-menu shortcut here, and the sentinel constant is
            // returned instead of a path.
            return SHORTCUT_NOT_SUPPORTED;
        }
        return app;
    }

    /**
     * Get desktop shortcut directory.Now only works for default JWS application.
     * 
     * @param appName name of application shortcut
     * @return path of shortcut, SHORTCUT_NOT_SUPPORTED if none is found
     */
    public static String getDesktopShortcut(String appName) {
        String userDir = System.getProperty("user.home");
        String app = null;
        if (ExecutionEnvironment.isWindows()) {
            app = userDir + "\\Desktop\\" + appName + ".lnk";
        } else if (ExecutionEnvironment.isMac()) {
            app = userDir + "/Desktop/" + appName;
        } else {
            // assume it's linux gnome platform
            boolean isGnome = System.getenv("GNOME_DESKTOP_SESSION_ID") != null;
            if (isGnome) {
                // listFiles returns null if the Desktop folder is missing, and the loop below
                // would then throw a NullPointerException.
                File[] desktopFiles = new File(userDir + "/Desktop")
                        .listFiles(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String name) {
                                // The pattern requires the whole file name to match, so only files
                                // named "jws_app_shortcut_<something>.desktop" are checked.
                                if (name.matches("jws_app_shortcut_.+\\.desktop")) {
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        });
                System.out.println("@@@@ desktop shortcut files: "
                        + Arrays.toString(desktopFiles));
                try {
                    for (File desktopFile : desktopFiles) {
                        // The first candidate whose contents include appName is taken, so an
                        // appName that is a substring of another app's name can match the wrong
                        // file.
                        boolean isCorrectFile = ifContainKeyword(desktopFile, appName);
                        if (isCorrectFile) {
                            app = desktopFile.getCanonicalPath();
                            break;
                        }
                    }
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
        }
        // A shortcut that is not found also yields SHORTCUT_NOT_SUPPORTED, so callers cannot tell
        // "absent" from "unsupported".
        if (app == null) {
            app = SHORTCUT_NOT_SUPPORTED;
        }
        return app;
    }

    /**
     * Replace all the string findStr in a file to another string "replaceWith", the filename string
     * is also replaced. If there is another one in that file, replace it.
     * 
     * @param filePath file path of filepath that will be replaced
     * @param toDir directory to save the new one
     * @param findStr string to replace
     * @param replaceWith replace the findStr with
     * @throws IOException if there is a problem replacing strings, function will throw IOException
     * @return modifiedFile the modified filename
     */
    public static String replaceFileAndNameString(String filePath, String toDir, String findStr,
            String replaceWith) throws IOException {
        System.out.println("filePath=" + filePath);
        System.out.println("toDir=" + toDir);
        File file = new File(filePath);
        // The output directory is created when missing, one level only. The mkDir result is
        // ignored, and a missing directory is caught by the check in the File overload.
        mkDir(toDir);
        File toFile = new File(toDir);
        return replaceFileAndNameString(file, toFile, findStr, replaceWith);
    }

    /**
     * Replace all the string findStr in a file to another string replaceWith, including the name of
     * the file. If there is another one in that file, replace it.
     * 
     * @param file filepath that will be replaced
     * @param toDir directory to save the new one
     * @param findStr string to replace
     * @param replaceWith replace the findStr with
     * @return modifiedFile The modified File name
     * @throws IOException if there is a problem replacing strings, function will throw IOException
     */
    public static String replaceFileAndNameString(File file, File toDir, String findStr,
            String replaceWith) throws IOException {
        System.out.println("replaceWith=" + replaceWith);
        if (!file.isFile()) { // Determine whether the file parameter is a file
            System.out.println("The file parameter should be a file or the path of the file.");
            throw new IOException();
        }

        if (!toDir.isDirectory()) { // Determine whether the toDir is the path of the directory
            System.out.println("The toPath should be the path of the directory.");
            throw new IOException();
        }

        // replace the content in the file
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file),
                "utf-8"));
        String reading;
        PrintWriter out = null;

        System.out.println("File to handle:" + file.getPath());
        System.out.println("file.getName():" + file.getName());
        // The name is split at its first dot; a name without a dot gets no extension.
        String[] nameParts = file.getName().split("\\.", 2);
        System.out.println("nameParts.length:" + nameParts.length);
        // For example, "app.jnlp" with replaceWith "_2" becomes "app_2.jnlp". The replacement is
        // inserted before the extension, and findStr is not matched in the name.
        String newFilePath = toDir.getPath() + "/" + nameParts[0] + replaceWith
                + (nameParts.length > 1 ? "." + nameParts[1] : "");
        System.out.println("File to generate:" + newFilePath);
        File outfile = null;

        try {
            outfile = new File(newFilePath);
            if (outfile.exists()) outfile.delete();
            out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(outfile), "utf-8")));

            // read a line and replace all the target to new string
            while ((reading = in.readLine()) != null) {
                out.println(reading.replace(findStr, replaceWith));
            }
        } finally {
            if (in != null) in.close();
            if (out != null) out.close();
        }
        // Only the new file name is returned, without its directory.
        return outfile.getName();
    }

    public static void main(String[] args) throws IOException {
        String operationType;
        // The first argument selects the operation, and each operation reads a fixed number of
        // further positional arguments. An unknown name does nothing.
        operationType = args[0];
        if (operationType.equals("replaceDirString")) {
            replaceDirString(args[1], args[2], args[3], args[4]);
        }
        if (operationType.equals("replaceFileString")) {
            replaceFileString(args[1], args[2], args[3]);
        }
        if (operationType.equals("replaceDirStringWithJreVersion")) {
            replaceDirStringWithJreVersion(args[1], args[2], args[3]);
        }
        if (operationType.equals("appendStringToFiles")) {
            appendStringToFiles(args[1], args[2]);
        }

    }

}
