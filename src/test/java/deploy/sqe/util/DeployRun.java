package deploy.sqe.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

/**
 * A run of the utilities as a new JVM started in a temporary run folder would see it: the folder
 * is user.dir (with deploy.args naming a temporary JRE copy, jre/), user.home is home/, the
 * deployment homes lie under deployment/ and java.io.tmpdir is tmp/. The project's classes are
 * loaded afresh, so their static fields read these settings.
 */
public class DeployRun extends ExternalResource {
    /**
     * The order must match the values array in before().
     */
    static final String[] PROPS = {"user.dir", "user.home", "deployment.stub.root", "java.io.tmpdir"};
    static final File CLASSES = new File("target/classes").getAbsoluteFile();
    /**
     * One line of paths split by File.pathSeparator; surrounding whitespace is trimmed before the
     * split.
     */
    static final File CLASSPATH = new File("target/classpath.txt").getAbsoluteFile();

    private final TemporaryFolder tmp = new TemporaryFolder();
    private final Properties saved = new Properties();
    private ClassLoader loader;
    File dir;

    @Override
    protected void before() throws Throwable {
        tmp.create();
        dir = tmp.getRoot();
        String javaHome = System.getProperty("java.home");
        Files.createDirectories(file("jre/bin").toPath());
        // keytool is linked to the running JDK's copy. java is a script, so JVMs started from the
        // copy get the run's user.home.
        Files.createSymbolicLink(file("jre/bin/keytool").toPath(), Paths.get(javaHome, "bin", "keytool"));
        // as in a run, the JVMs it starts get JAVA_TOOL_OPTIONS
        Files.write(file("jre/bin/java").toPath(), ("#!/bin/sh\nJAVA_TOOL_OPTIONS=-Duser.home=" + file("home")
                + " exec " + Paths.get(javaHome, "bin", "java") + " \"$@\"\n").getBytes());
        file("jre/bin/java").setExecutable(true);
        Files.createDirectories(file("jre/lib/security").toPath());
        Files.copy(Paths.get(javaHome, "lib/security/cacerts"), file("jre/lib/security/cacerts").toPath());
        Files.write(file("deploy.args").toPath(), ("TEST_JRE_HOME=" + file("jre")).getBytes());
        file("tmp").mkdir();
        file("home").mkdir();
        String[] values = {dir.getPath(), file("home").getPath(), file("deployment").getPath(), file("tmp").getPath()};
        for (int i = 0; i < PROPS.length; i++) {
            // The old values are kept so after() can put them back; these properties are JVM-wide
            // and shared by other tests.
            saved.setProperty(PROPS[i], System.getProperty(PROPS[i]));
            System.setProperty(PROPS[i], values[i]);
        }
        // The loader is made after the properties are set, so class statics read the run's folders
        // when they first initialise.
        loader = fresh();
    }

    @Override
    protected void after() {
        for (String p : PROPS) {
            System.setProperty(p, saved.getProperty(p));
        }
        // Properties are restored before the folder is deleted.
        tmp.delete();
    }

    File file(String path) {
        return new File(dir, path);
    }

    /** Calls a public static method (chosen by name and arguments, "new": a constructor) as this run's code. */
    Object call(String className, String method, Object... args) throws Exception {
        return invoke(loader.loadClass(className), null, method, args);
    }

    /** Calls a public method of an object made by call(). */
    Object on(Object target, String method, Object... args) throws Exception {
        return invoke(target.getClass(), target, method, args);
    }

    /** Runs a main as a new JVM would, with its own statics; returns what it printed. */
    String main(String className, String... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            // Each main gets its own loader, so its statics are separate from those behind call().
            invoke(fresh().loadClass(className), null, "main", (Object) args);
        } finally {
            System.setOut(out);
        }
        // What was captured is also echoed to the real stdout once it is restored.
        out.print(buf);
        return buf.toString();
    }

    private static Object invoke(Class<?> c, Object target, String name, Object... args) throws Exception {
        // Methods are tried in getMethods order and the first that fits is called. Arguments must
        // therefore fit only one overload.
        for (Executable m : "new".equals(name) ? c.getConstructors() : c.getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            boolean fits = ("new".equals(name) || m.getName().equals(name)) && types.length == args.length;
            for (int i = 0; fits && i < args.length; i++) {
                // null fits any parameter. wrap() turns a primitive into its box, so 3128 as an
                // Integer fits an int parameter.
                fits = args[i] == null || MethodType.methodType(types[i]).wrap().returnType().isInstance(args[i]);
            }
            if (fits) {
                try {
                    return m instanceof Method ? ((Method) m).invoke(target, args) : ((Constructor<?>) m).newInstance(args);
                } catch (InvocationTargetException e) {
                    // The target's own throwable is rethrown, so tests see its real exception and
                    // not InvocationTargetException.
                    if (e.getCause() instanceof Error) {
                        throw (Error) e.getCause();
                    }
                    throw (Exception) e.getCause();
                }
            }
        }
        throw new NoSuchMethodException(c.getName() + "." + name);
    }

    private static ClassLoader fresh() throws IOException {
        List<URL> urls = new ArrayList<>();
        urls.add(CLASSES.toURI().toURL());
        for (String jar : new String(Files.readAllBytes(CLASSPATH.toPath())).trim().split(File.pathSeparator)) {
            urls.add(new File(jar).toURI().toURL());
        }
        // The parent is the platform loader and not the test's loader, so project classes come
        // from these URLs and load afresh.
        return new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
    }
}
