package deploy.sqe.annotation.processor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.NotFoundException;

/**
 * For the test suite, we enumerate all class files ending with "Test.class".
 * For each class file, we check if the corresponding java class satisfies its
 * JDF constraints. If it does not, we remove the class file.
 * 
 * A test method is removed from its class if one of the following conditions
 * is met: 1) its JDF constraints are not satisfied 2) it is listed in the
 * exclude list file
 */

public class ClassFileProcessor {
    private static String classFilesDir;
    private static String testlistFile = null;
    private static List<String> testlist = null;
    private static List<String> excludelist = null;

    public static void main(final String[] args)
            throws ClassNotFoundException, NotFoundException, IOException, CannotCompileException {
        // Expects three arguments, class directory, test list file and exclude list file; fewer
        // throws ArrayIndexOutOfBoundsException.
        classFilesDir = args[0];
        testlistFile = args[1];

        // When the test list file is absent, testlist stays null and wrappers skip test list
        // bookkeeping.
        if (testlistExists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(testlistFile))));
                testlist = new ArrayList<>();
                String line = null;
                while ((line = br.readLine()) != null) {
                    log("get test case: " + line);
                    // Entries are trimmed so they compare equal to the "Class::method" names built
                    // by ClassFileWrapper.
                    testlist.add(line.trim());
                }
            } finally {
                if (br != null) {
                    br.close();
                }
            }
        }

        log("suite class dir is " + classFilesDir);
        log("testlistFile is " + testlistFile);
        // Must run before the loop below, because each wrapper receives the exclude list at
        // construction.
        initializeExcludeList(args[2]);

        // Only files directly in the directory are listed, so test classes are expected in the
        // default package. A missing directory yields null and the loop throws.
        String testClassFiles[] = new File(classFilesDir).list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith("Test.class");
            }
        });

        ClassPool.getDefault().insertClassPath(classFilesDir);
        for (String file : testClassFiles) {
            log("processing file " + file);
            // Strips the extension, e.g. "FooTest.class" becomes "FooTest".
            String className = file.substring(0, file.lastIndexOf("."));
            ClassFileWrapper cfw = new ClassFileWrapper(classFilesDir, className, testlist, excludelist);
            cfw.process();
        }

        // after remove test cases, we need to set the testlist back
        if (testlistExists()) {
            BufferedWriter bw = null;
            try {
                // Overwrites the file with whatever remains in testlist after wrappers removed
                // filtered cases.
                bw = new BufferedWriter(new FileWriter(new File(testlistFile), false));

                for (String line : testlist) {
                    log("write back test case: " + line);
                    bw.write(line);
                    bw.newLine();
                }
            } finally {
                if (bw != null) {
                    bw.close();
                }
            }
        }
    }

    private static void log(String msg) {
        System.out.println("ClassFileProcessor: " + msg);
    }

    private static boolean testlistExists() {
        // testlistFile must be set before this is called; Paths.get rejects null.
        return Files.exists(Paths.get(testlistFile));
    }

    /**
     * A null or nonexistent file leaves excludelist null, which means nothing is excluded.
     */
    private static void initializeExcludeList(String excludelistFile) throws IOException {
        if (excludelistFile == null)
            return;

        if (Files.exists(Paths.get(excludelistFile))) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(excludelistFile))));
                excludelist = new ArrayList<>();
                String line = null;
                while ((line = br.readLine()) != null) {
                    excludelist.add(line.trim());
                }
            } finally {
                if (br != null) {
                    br.close();
                }
            }
        }
        log("excludelistFile is " + excludelistFile);
    }
}
