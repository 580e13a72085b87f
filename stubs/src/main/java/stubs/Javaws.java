/*
 * Stand-in for the Web Start launcher (bin/javaws) of the JRE under test, run by the stand-in
 * bin/javaws in a JVM of that JRE:
 *   javaws [options] <url of a JNLP file>   fetches the JNLP file and its jars into the cache,
 *                                           shows the security prompt (stubs.Launcher), then starts the
 *                                           application's main class (or its applet) in this JVM,
 *                                           sandboxed unless signed (stubs.Launcher); Cancel exits
 *   javaws -import [options] <url>          fetches into the cache only
 *   javaws -uninstall                       empties the cache and removes the desktop shortcuts
 *   javaws -userConfig <key> <value>        sets a property in the user deployment.properties
 * The url may be http(s):, file:, jnlp:/jnlps: (as a browser hands it on) or a file path. A JNLP
 * file asking for a desktop shortcut gets ~/Desktop/jws_app_shortcut_<n>.desktop, whose Exec line
 * starts it again.
 */
package stubs;

import com.sun.deploy.config.Config;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;

public class Javaws {

    public static void main(String[] args) throws Exception {
        boolean importOnly = false;
        String target = null;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "-uninstall":
                    uninstall();
                    return;
                case "-userConfig":
                    Config.setStringProperty(args[i + 1], i + 2 < args.length ? args[i + 2] : "");
                    return;
                case "-import":
                    importOnly = true;
                    break;
                case "-codebase":
                    i++;
                    break;
                default:
                    if (!args[i].startsWith("-")) {
                        target = args[i];
                    }
            }
        }
        if (target == null) {
            System.err.println("usage: javaws [-import] <url> | -uninstall | -userConfig <key> <value>");
            System.exit(1);
        }
        Launcher.trace("deployment.javaws.traceFileName", "javaws");
        Launcher.console();
        URL url = toUrl(target);
        File jnlpFile = Launcher.fetch(url, null);
        Jnlp jnlp = new Jnlp(jnlpFile, Launcher.origin(jnlpFile));
        List<URL> jars = fetchJars(jnlp);
        if (jnlp.desktopShortcut) {
            shortcut(jnlp, url);
        }
        if (importOnly) {
            return;
        }
        jnlp.properties.forEach(System::setProperty);
        Map<String, String> params = new LinkedHashMap<>(jnlp.appletAttributes);
        params.putAll(jnlp.params);
        run(jnlp, jars, params, jnlp.codebase, true);
    }

    /** A URL as a browser or a user gives it: jnlp: and jnlps: stand for http: and https:. */
    static URL toUrl(String s) throws IOException {
        if (s.matches("jnlps?://.*")) {
            String rest = s.substring(s.indexOf("://") + 3);
            s = rest.startsWith("file:") || rest.startsWith("/") ? rest
                    : (s.startsWith("jnlps") ? "https://" : "http://") + rest;
        }
        if (!s.matches("[A-Za-z][A-Za-z0-9+.-]+:.*")) {
            return new File(s).getAbsoluteFile().toURI().toURL();
        }
        return new URL(s);
    }

    static List<URL> fetchJars(Jnlp jnlp) throws IOException {
        List<URL> jars = new ArrayList<>();
        for (int i = 0; i < jnlp.jars.size(); i++) {
            jars.add(Launcher.fetch(jnlp.jars.get(i), jnlp.versions.get(i)).toURI().toURL());
        }
        return jars;
    }

    /**
     * Prompts, then starts the application or applet of jnlp from the fetched jars; a Cancel
     * exits when exitOnCancel is set (Web Start), else leaves the JVM as it is (a browser).
     */
    static void run(Jnlp jnlp, List<URL> jars, Map<String, String> params, URL documentBase,
            boolean exitOnCancel) throws Exception {
        boolean signed = signed(jars);
        String mainClass = jnlp.mainClass;
        if (mainClass == null && !jars.isEmpty()) {
            try (JarFile jf = new JarFile(new File(jars.get(0).toURI()))) {
                mainClass = jf.getManifest().getMainAttributes().getValue("Main-Class");
            }
        }
        AppletHost host = jnlp.applet ? new AppletHost(params, documentBase, jnlp.codebase) : null;
        Launcher.install();
        URL from = jars.isEmpty() ? jnlp.codebase : Launcher.origin(new File(jars.get(0).toURI()));
        if (!Launcher.allowed(signed, jnlp.title, from, jars)) {
            if (exitOnCancel) {
                System.exit(0);
            }
            return;
        }
        Launcher.CodeLoader loader = new Launcher.CodeLoader(jars, host == null);
        Thread.currentThread().setContextClassLoader(loader);
        if (host != null) {
            host.run(loader, mainClass);
            return;
        }
        try {
            loader.loadClass(mainClass).getMethod("main", String[].class)
                    .invoke(null, (Object) jnlp.arguments.toArray(new String[0]));
        } catch (InvocationTargetException e) {
            e.getCause().printStackTrace();
        }
    }

    /** True when there are jars and each of them is signed. */
    static boolean signed(List<URL> jars) throws Exception {
        boolean signed = !jars.isEmpty();
        for (URL jar : jars) {
            signed &= Launcher.isSigned(new File(jar.toURI()));
        }
        return signed;
    }

    private static void uninstall() {
        delete(Launcher.cacheDirectory());
        File[] shortcuts = new File(System.getProperty("user.home"), "Desktop")
                .listFiles((dir, name) -> name.startsWith("jws_app_shortcut_"));
        for (File f : shortcuts == null ? new File[0] : shortcuts) {
            f.delete();
        }
        System.out.println("cache emptied: " + Launcher.cacheDirectory());
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        for (File c : children == null ? new File[0] : children) {
            delete(c);
            c.delete();
        }
    }

    private static void shortcut(Jnlp jnlp, URL url) throws IOException {
        File desktop = new File(System.getProperty("user.home"), "Desktop");
        desktop.mkdirs();
        File javaws = new File(System.getProperty("java.home"), "bin" + File.separator + "javaws");
        File file = new File(desktop, "jws_app_shortcut_" + Math.abs(url.toString().hashCode()) + ".desktop");
        try (PrintWriter w = new PrintWriter(file)) {
            w.println("[Desktop Entry]");
            w.println("Type=Application");
            w.println("Name=" + jnlp.title);
            w.println("Exec=" + javaws.getAbsolutePath() + " " + url);
        }
    }
}
