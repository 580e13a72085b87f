/*
 * Prunes one compiled test class in place with Javassist: it either deletes the whole class file
 * or strips single methods and rewrites the bytecode. process() runs the class-level check first,
 * which may delete the file, and filters methods only if the class stays. Methods are judged by
 * their JDF annotation and by the exclude list. Each removal also drops the matching
 * "SimpleName::method" entries from the test list, which is shared with the caller, changed in
 * place and later written back. The class must already be findable in the default ClassPool, or
 * construction fails.
 */
package deploy.sqe.annotation.processor;

import deploy.sqe.annotation.JDF;
import deploy.sqe.annotation.JDFWrapper;
import deploy.sqe.annotation.util.StaticExecutionEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class ClassFileWrapper {
    private final String classFileAbsoluteDir;
    private final String classFileAbsolutePath;
    private final CtClass clazz;
    private final List<String> testlist;
    private final List<String> excludelist;

    public ClassFileWrapper(String classFileAbsoluteDir, String fullyQualifiedClassName, List<String> testlist,
            List<String> excludelist) {
        log("process " + fullyQualifiedClassName + " from dir " + classFileAbsoluteDir);
        this.classFileAbsoluteDir = classFileAbsoluteDir;
        // For dir "/x" and name "a.b.FooTest" this gives "/x/a/b/FooTest.class"; the path is used
        // only for deleting and logging, while rewrites go through getDirName().
        classFileAbsolutePath = classFileAbsoluteDir + "/" + fullyQualifiedClassName.replace(".", "/") + ".class";
        // Fails fast with a NullPointerException when the pool can't find the class, so the class
        // directory must be on the pool's class path before construction.
        this.clazz = ClassPool.getDefault().getOrNull(fullyQualifiedClassName);
        if (this.clazz == null)
            throw new NullPointerException("when try to load class from pool: " + fullyQualifiedClassName);
        this.testlist = testlist;
        this.excludelist = excludelist;
    }

    private String getDirName() {
        return classFileAbsoluteDir;
    }

    private void processClassAnnotation() throws ClassNotFoundException, IOException, NotFoundException {
        log("processClassAnnotation...");
        if (shouldRemoveClass()) {
            Files.delete(Paths.get(classFileAbsolutePath));
            log("remove class file " + classFileAbsolutePath);
            if (testlist != null) {
                // Drops every entry for this class, e.g. "FooTest::testA" and "FooTest::testB",
                // since its class file no longer exists.
                testlist.removeIf(testcase -> testcase.startsWith(clazz.getSimpleName() + "::"));
            }
        }
    }

    private void processMethodAnnotationAndFilter()
            throws CannotCompileException, IOException, ClassNotFoundException {
        log("processMethodAnnotationAndFilter...");
        boolean methodRemoved = false;
        for (CtMethod m : clazz.getMethods()) {
            JDF jdf = (JDF) m.getAnnotation(JDF.class);
            // getAnnotation yields null for an unannotated method; the method goes if its JDF is
            // unsatisfied or if "FooTest::testA" style naming puts it on the exclude list.
            if (!(new JDFWrapper(jdf)).satisfied() || excluded(clazz.getSimpleName() + "::" + m.getName())) {
                log("removing method " + m.getName() + " from class " + clazz.getSimpleName());
                // On NotFoundException the method is only logged, and neither methodRemoved nor
                // the test list changes for it.
                try {
                    clazz.removeMethod(m);
                    methodRemoved = true;
                    log("removed method " + m.getName());
                    if (testlist != null) {
                        String testcase = clazz.getSimpleName() + "::" + m.getName();
                        log("trying to remove one case from test list: " + testcase);
                        // List.remove(Object) drops only the first equal entry.
                        testlist.remove(testcase);
                    }
                } catch (NotFoundException e) {
                    log("trying to remove method " + m.getName() + " but not found");
                }
            }
        }

        // Bytecode is written only when something changed, so untouched classes keep their
        // original files; writeFile places the class under the package subdirectories of the class
        // directory.
        if (methodRemoved) {
            // write the modified byte code back to class file
            clazz.writeFile(getDirName());
            log("write back to class file " + classFileAbsolutePath);
        }
    }

    // The test class file is removed if shouldRemoveClass() says so;
    // otherwise its methods are filtered individually.
    public void process()
            throws ClassNotFoundException, CannotCompileException, IOException, NotFoundException {
        processClassAnnotation();

        // shouldRemoveClass() is evaluated again here; when it is true the file was already
        // deleted, so method filtering is skipped.
        if (!shouldRemoveClass()) {
            processMethodAnnotationAndFilter();
        }

        // if class is removed, all its methods will also be removed, no need to
        // check here.
    }

    private JDF getJDFAtClass() throws ClassNotFoundException {
        return (JDF) clazz.getAnnotation(JDF.class);
    }

    // Remove the class if:
    // - its class-level JDF constraints are not satisfied
    // - it is a JavaFX GUI automation test and that is not supported here
    //   (unless running with the DRS GUI tool)
    boolean shouldRemoveClass() throws ClassNotFoundException, NotFoundException {
        // The JDF check comes first, so a class with unsatisfied constraints is removed even under
        // the DRS GUI tool.
        if (!(new JDFWrapper(getJDFAtClass())).satisfied())
            return true;

        // Checked before the JavaFX test, so JavaFX automation classes are kept while the tool is
        // on the class path.
        if (isDRSGUIToolTest()) {
            return false;
        }

        if (isJavaFXGUIAutomationTestClass()) {
            if (!StaticExecutionEnvironment.getInstance().isJavaFXGUIAutomationSupported())
                return true;
        }

        return false;
    }

    private static void log(String msg) {
        System.out.println("ClassFileWrapper: " + msg);
    }

    private boolean isJavaFXGUIAutomationTestClass() throws NotFoundException {
        // return true only if clazz extends FXAbstractTestCase
        CtClass superClass = clazz.getSuperclass();
        // Walks the superclass chain up to java.lang.Object, so indirect subclasses of
        // FXAbstractTestCase also match.
        while (!superClass.getName().equals("java.lang.Object")) {
            if (superClass.getName().equals("deploy.sqe.drivers.FXAbstractTestCase")) {
                return true;
            }
            superClass = superClass.getSuperclass();
        }

        return false;
    }

    private boolean isDRSGUIToolTest() {
        // return true if the class-path has drstool.jar in it.
        String classPath = System.getProperty("java.class.path");
        // Plain substring test on the whole class path, so any entry containing "drstool.jar"
        // counts.
        if (classPath.contains("drstool.jar"))
            return true;
        return false;
    }

    private boolean excluded(String testname) {
        // Without an exclude list nothing is excluded; otherwise names must match exactly.
        if (excludelist == null)
            return false;

        for (String excludedtest : excludelist) {
            if (excludedtest.equals(testname)) {
                log("@@@@@@@ " + testname + " is excluded ");
                return true;
            }
        }
        return false;
    }
}
