/*
 * Stand-in for the deployment layer that the browser plug-in and Web Start share in the JRE under
 * test (used by stubs.Browser and stubs.Javaws): fetching resources into the deployment cache
 * (redirects followed), the sandbox for downloaded code, and the security prompt shown before it
 * runs.
 *
 * Sandbox: install() sets a SecurityManager over a policy that grants all permissions to every
 * class except those of a CodeLoader (which defines the classes its jars hold itself, even where
 * the harness class path has a copy). A CodeLoader gives unsigned code only a connection to the
 * host it was finally loaded from (or reading beside it, for a local file), so a connection
 * elsewhere throws AccessControlException (for a Web Start application, once the prompt asking
 * about that connection was cancelled), besides reading the standard properties (and ending the
 * JVM, for a Web Start application); code from a jar whose signature verifies gets all
 * permissions unless the jar's manifest says "Permissions: sandbox".
 *
 * Prompt: a plain modal dialog made of the deployment resource keys that the dialog commands of
 * the harness look up through deploy.sqe.drivers.Resources (title security.dialog.caption; for
 * unsigned code the deployment.ssv.* label, checkbox and Run/Cancel buttons, for signed code the
 * security.dialog.* ones), so the handlers find what they look for. Sandboxed code whose signer is
 * valid now and chains to a certificate of the JRE's lib/security/cacerts gets it titled
 * "Security Information", with the sandbox.security.dialog.always checkbox. Its "More
 * Information" button opens a dialog of that title beside it (an icon described "warning" or
 * "information", a text area for each security.more.info.* text, and for signed code a "View
 * Certificate Details" button); code of a jar whose manifest lacks the Permissions attribute gets
 * a notice (security.dialog.permissions.missing) whose link opens it too. Run answers true, and is
 * remembered in <cache dir>/remembered.properties: a later launch does not show the same prompt
 * again until the cache is emptied. In a JVM
 * where the JavaFX platform runs (one an FX test case launched: its FXUIDriver agent starts it
 * first), the prompt is a JavaFX stage of the same texts, for the JavaFX dialog commands.
 *
 * Cache: each fetched resource is written to the cache folder of the user deployment home in the
 * format that com.sun.deploy.cache.Cache reads: <cache dir>/6.0/<bucket 0..63>/<name> with its
 * index <name>.idx, a properties file with url= and, when one was asked for, version=; all 64
 * bucket folders are made with the cache.
 *
 * Deployment rule set: the ruleset.xml of DeploymentRuleSet.jar in the system deployment home;
 * the first rule whose id location the code's URL starts with (an id without a location matches
 * all) decides: run starts the code without a prompt, block shows an error dialog (titled with
 * error.default.title, holding the action's message) and starts nothing, default prompts. Before
 * it, a jar whose manifest digest the JRE's lib/security/blacklist lists (a line
 * "<algorithm>-Digest-Manifest: <base64>") is blocked with the same dialog.
 *
 * Trace: with deployment.trace on, what a launch prints also goes to its trace file, the one
 * deployment.javapi.trace.filename (browser) or deployment.javaws.traceFileName (Web Start) names,
 * else <log dir>/plugin<pid>.trace or javaws<pid>.trace.
 *
 * Java Console: with deployment.console.startup.mode SHOW, what a launch prints also goes to a
 * console window (com.sun.deploy.uitoolkit.impl.awt.ui.SwingConsoleWindow).
 */
package stubs;

import com.sun.deploy.cache.Cache;
import com.sun.deploy.cache.CacheEntry;
import com.sun.deploy.config.Config;
import com.sun.deploy.uitoolkit.impl.awt.ui.SwingConsoleWindow;

import deploy.sqe.drivers.Resources;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.SocketPermission;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.AccessController;
import java.security.AllPermission;
import java.security.CodeSigner;
import java.security.CodeSource;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.security.Policy;
import java.security.PrivilegedAction;
import java.security.ProtectionDomain;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.PKIXParameters;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.PropertyPermission;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.application.Platform;
import javafx.collections.ListChangeListener;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.Window;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Launcher {

    /** Where each fetched file was finally loaded from (file URL to final URL, as strings). */
    private static final Map<String, URL> origins = new HashMap<>();

    /** The certificate path of the signer of the last jar that isSigned found signed. */
    private static CertPath signer;

    /** The common name of that signer; empty while no jar was found signed (unsigned code). */
    private static String publisher() {
        return signer == null ? "" : ((X509Certificate) signer.getCertificates().get(0)).getSubjectX500Principal().getName()
                .replaceFirst("^(?:.*,)?CN=([^,]*).*$", "$1");
    }

    /** A resource that a redirect sent to a scheme other than http(s), such as jnlp:. */
    public static class Handoff extends IOException {
        public final String location;

        Handoff(String location) {
            super("handed off: " + location);
            this.location = location;
        }
    }

    /** Opens url, following redirects (also between http and https); throws Handoff for others. */
    public static URLConnection open(URL url) throws IOException {
        for (int hops = 0; hops < 20; hops++) {
            URLConnection c = url.openConnection();
            if (!(c instanceof HttpURLConnection)) {
                return c;
            }
            HttpURLConnection h = (HttpURLConnection) c;
            h.setInstanceFollowRedirects(false);
            int code = h.getResponseCode();
            String location = h.getHeaderField("Location");
            if (code / 100 != 3 || location == null) {
                return h;
            }
            h.disconnect();
            if (!location.matches("(?i)https?:.*") && location.matches("[A-Za-z][A-Za-z0-9+.-]*:.*")) {
                throw new Handoff(location);
            }
            url = new URL(url, location);
            System.out.println("redirected to " + url);
        }
        throw new IOException("too many redirects: " + url);
    }

    /** Fetches url into the cache; the file remembers the URL it finally came from. */
    public static File fetch(URL url, String version) throws IOException {
        URLConnection c = open(url);
        File cache = new File(cacheDirectory(), "6.0");
        for (int i = 0; i < 64; i++) {
            new File(cache, String.valueOf(i)).mkdirs();
        }
        File bucket = new File(cache, String.valueOf(Math.floorMod(url.toString().hashCode(), 64)));
        File file = cached(bucket, url, version);
        if (file == null) {
            String name = url.getPath().replaceAll(".*/", "");
            file = File.createTempFile("res", "-" + (name.isEmpty() ? "index" : name), bucket);
        }
        // written aside and moved into place in one step: an applet thread may be loading from the old copy
        File part = new File(file.getPath() + ".part");
        try (InputStream in = c.getInputStream()) {
            Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        Properties idx = new Properties();
        idx.setProperty("url", url.toString());
        if (version != null) {
            idx.setProperty("version", version);
        }
        try (OutputStream out = new FileOutputStream(file.getPath() + ".idx")) {
            idx.store(out, null);
        }
        origins.put(file.toURI().toURL().toString(), c.getURL());
        System.out.println("fetched " + url + " from " + c.getURL() + " into " + file);
        return file;
    }

    /** The file of the entry for url and version in bucket, or null. */
    private static File cached(File bucket, URL url, String version) {
        File[] idxFiles = bucket.listFiles((dir, n) -> n.endsWith(".idx"));
        for (File idxFile : idxFiles == null ? new File[0] : idxFiles) {
            CacheEntry entry = Cache.getCacheEntryFromFile(idxFile);
            if (entry != null && url.toString().equals(entry.getURL()) && Objects.equals(version, entry.getVersion())) {
                return new File(idxFile.getPath().replaceAll("\\.idx$", ""));
            }
        }
        return null;
    }

    /** The final URL a fetched file came from, or null for a file that was not fetched. */
    public static URL origin(File file) throws IOException {
        return origins.get(file.toURI().toURL().toString());
    }

    private static Properties properties(File file) {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        } catch (IOException e) {
            // none yet
        }
        return p;
    }

    static File cacheDirectory() {
        return new File(Config.getCacheDirectory());
    }

    /** Sends what this JVM prints to its trace file too, when tracing is on (key: its name). */
    public static void trace(String key, String prefix) throws IOException {
        if (!Boolean.parseBoolean(Config.getStringProperty("deployment.trace"))) {
            return;
        }
        String name = Config.getStringProperty(key);
        File file = name != null ? new File(name)
                : new File(Config.getLogDirectory(), prefix + ProcessHandle.current().pid() + ".trace");
        file.getParentFile().mkdirs();
        alsoPrintTo(new FileOutputStream(file, true));
    }

    /** With deployment.console.startup.mode SHOW, the Java Console shows what this JVM prints from now on. */
    public static void console() {
        if ("SHOW".equals(Config.getStringProperty("deployment.console.startup.mode"))) {
            alsoPrintTo(new SwingConsoleWindow().getOutputStream());
        }
    }

    /** What this JVM prints from now on also goes to copy. */
    private static void alsoPrintTo(OutputStream copy) {
        System.setOut(new PrintStream(tee(System.out, copy), true));
        System.setErr(new PrintStream(tee(System.err, copy), true));
    }

    private static OutputStream tee(OutputStream first, OutputStream second) {
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                first.write(b);
                second.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                first.write(b, off, len);
                second.write(b, off, len);
            }

            @Override
            public void flush() throws IOException {
                first.flush();
                second.flush();
            }
        };
    }

    /** The action of the first rule of the deployment rule set for where, or null. */
    static Element rule(URL where) throws Exception {
        File jar = new File(Config.getSystemHome(), "DeploymentRuleSet.jar");
        if (!jar.exists()) {
            return null;
        }
        try (JarFile jf = new JarFile(jar)) {
            NodeList rules = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(jf.getInputStream(jf.getEntry("ruleset.xml"))).getElementsByTagName("rule");
            for (int i = 0; i < rules.getLength(); i++) {
                Element rule = (Element) rules.item(i);
                if (where.toString().startsWith(((Element) rule.getElementsByTagName("id").item(0)).getAttribute("location"))) {
                    return (Element) rule.getElementsByTagName("action").item(0);
                }
            }
        }
        return null;
    }

    /**
     * Whether the code of jars from where may run: not when a jar is blacklisted, else as the rule
     * set says, else as the prompt is answered.
     */
    public static boolean allowed(boolean signed, String name, URL where, List<URL> jars) throws Exception {
        for (File jar : jarFiles(jars)) {
            if (blacklisted(jar)) {
                System.out.println("blacklisted: " + origin(jar));
                block(Resources.getString("security.dialog.blacklisted") + " " + origin(jar));
                return false;
            }
        }
        Element action = rule(where);
        String permission = action == null ? "default" : action.getAttribute("permission");
        System.out.println("deployment rule set for " + where + ": " + permission);
        if ("run".equals(permission)) {
            return true;
        }
        if ("block".equals(permission)) {
            String message = action.getTextContent().trim();
            block(message.isEmpty() ? name : message);
            return false;
        }
        return prompt(signed, name, where, true, jars);
    }

    private static void block(String message) {
        JOptionPane.showMessageDialog(null, message, Resources.getString("error.default.title"), JOptionPane.ERROR_MESSAGE);
    }

    private static final Pattern DIGEST_LINE = Pattern.compile("(\\S+)-Digest-Manifest:\\s*(\\S+)");

    /** Whether the JRE's lib/security/blacklist lists the digest of the jar's manifest. */
    static boolean blacklisted(File jar) throws Exception {
        File list = new File(System.getProperty("java.home"), "lib/security/blacklist");
        if (!list.exists()) {
            return false;
        }
        byte[] manifest;
        try (JarFile jf = new JarFile(jar, false)) {
            JarEntry entry = jf.getJarEntry(JarFile.MANIFEST_NAME);
            if (entry == null) {
                return false;
            }
            manifest = jf.getInputStream(entry).readAllBytes();
        }
        for (String line : Files.readAllLines(list.toPath())) {
            Matcher m = DIGEST_LINE.matcher(line.trim());
            if (m.matches() && m.group(2).equals(Base64.getEncoder().encodeToString(MessageDigest.getInstance(m.group(1)).digest(manifest)))) {
                return true;
            }
        }
        return false;
    }

    /** The fetched jar files among the URLs of some code (a code base folder is none). */
    static List<File> jarFiles(List<URL> urls) {
        List<File> files = new ArrayList<>();
        for (URL u : urls) {
            if ("file".equals(u.getProtocol()) && u.getPath().endsWith(".jar")) {
                files.add(new File(URI.create(u.toString())));
            }
        }
        return files;
    }

    /**
     * True when every class and resource of the jar carries a signature that verifies; a jar
     * whose content does not match its signature throws SecurityException.
     */
    public static boolean isSigned(File jar) throws IOException {
        boolean signed = false;
        try (JarFile jf = new JarFile(jar, true)) {
            byte[] buf = new byte[8192];
            for (Enumeration<JarEntry> e = jf.entries(); e.hasMoreElements();) {
                JarEntry entry = e.nextElement();
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                try (InputStream in = jf.getInputStream(entry)) {
                    while (in.read(buf) != -1) {
                        // reading verifies the entry
                    }
                }
                CodeSigner[] signers = entry.getCodeSigners();
                if (signers == null) {
                    return false;
                }
                signed = true;
                signer = signers[0].getSignerCertPath();
            }
        }
        return signed;
    }

    /** The Permissions attribute of the jar's manifest, or null. */
    static String permissions(File jar) throws IOException {
        try (JarFile jf = new JarFile(jar, false)) {
            Manifest m = jf.getManifest();
            return m == null ? null : m.getMainAttributes().getValue("Permissions");
        }
    }

    /**
     * Whether the signer isSigned found last is valid now and chains to a certificate of the JRE's
     * lib/security/cacerts.
     */
    static boolean trustedSigner() {
        try (InputStream in = new FileInputStream(new File(System.getProperty("java.home"), "lib/security/cacerts"))) {
            KeyStore cacerts = KeyStore.getInstance(KeyStore.getDefaultType());
            cacerts.load(in, "changeit".toCharArray());
            PKIXParameters params = new PKIXParameters(cacerts);
            params.setRevocationEnabled(false);
            CertPathValidator.getInstance("PKIX").validate(signer, params);
            return true;
        } catch (IOException | GeneralSecurityException e) {
            System.out.println("not trusted: " + e);
            return false;
        }
    }

    /** Class loader for downloaded code; see the top of this file for its permissions. */
    public static class CodeLoader extends URLClassLoader {
        /** The properties any code may read, and those a JNLP file may set for it. */
        private static final String[] READABLE = {"java.version", "java.vendor", "java.vendor.url",
            "java.class.version", "java.specification.*", "java.vm.*", "os.name", "os.version",
            "os.arch", "file.separator", "path.separator", "line.separator", "jnlp.*", "javaws.*"};
        private final Set<String> sandboxed = new HashSet<>();
        /** The classes the fetched jars hold: defined from them even where the class path has a copy. */
        private final Set<String> own = new HashSet<>();
        private final boolean application;

        /**
         * jars: fetched jar files, or the URL of a folder of loose classes; application: the code
         * of a Web Start application, which may also end the JVM.
         */
        public CodeLoader(List<URL> jars, boolean application) throws Exception {
            super(new URL[0], ClassLoader.getSystemClassLoader());
            this.application = application;
            for (URL u : jars) {
                addURL(u);
            }
            for (File jar : jarFiles(jars)) {
                if ("sandbox".equalsIgnoreCase(permissions(jar))) {
                    sandboxed.add(jar.toURI().toURL().toString());
                }
                try (JarFile jf = new JarFile(jar, false)) {
                    jf.stream().map(JarEntry::getName).filter(n -> n.endsWith(".class"))
                            .forEach(n -> own.add(n.substring(0, n.length() - 6).replace('/', '.')));
                }
            }
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (own.contains(name)) {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    return c != null ? c : findClass(name);
                }
            }
            return super.loadClass(name, resolve);
        }

        @Override
        protected PermissionCollection getPermissions(CodeSource cs) {
            String location = cs.getLocation().toString();
            if (cs.getCodeSigners() != null && !sandboxed.contains(location)) {
                Permissions all = new Permissions();
                all.add(new AllPermission());
                return all;
            }
            URL from = origins.getOrDefault(location, cs.getLocation());
            PermissionCollection p = super.getPermissions(new CodeSource(from, (CodeSigner[]) null));
            if (from.getHost() != null && !from.getHost().isEmpty()) {
                p.add(new SocketPermission(from.getHost(), "connect,accept,resolve"));
            }
            for (String property : READABLE) {
                p.add(new PropertyPermission(property, "read"));
            }
            if (application) {
                p.add(new RuntimePermission("exitVM.*"));
            }
            return p;
        }
    }

    /**
     * Sandboxes every CodeLoader from now on; other code keeps all permissions. A sandboxed Web
     * Start application that connects to a host other than its own is asked about first: the
     * prompt of signed code (whose Cancel the dialog commands look up), naming that host; Cancel
     * leaves the connection to the sandbox, which denies it.
     */
    public static void install() {
        Policy.setPolicy(new Policy() {
            @Override
            public boolean implies(ProtectionDomain domain, Permission permission) {
                if (!(domain.getClassLoader() instanceof CodeLoader)) {
                    return true;
                }
                return ((CodeLoader) domain.getClassLoader()).application && permission instanceof SocketPermission
                        && permission.getActions().contains("connect") && !domain.getPermissions().implies(permission)
                        && AccessController.doPrivileged((PrivilegedAction<Boolean>) () -> prompt(true, permission.getName(),
                                origins.getOrDefault(domain.getCodeSource().getLocation().toString(), domain.getCodeSource().getLocation())));
            }
        });
        System.setSecurityManager(new SecurityManager());
    }

    /** The decisions remembered when this JVM first prompted: a Run counts for later launches. */
    private static Properties rememberedAtStart;

    /**
     * Shows the security prompt for code from where; true when Run was pressed. A Run is
     * remembered for the same prompt (the remember-decision feature) in the cache folder, so the
     * prompt is not shown again, by a later launch, until javaws -uninstall empties it.
     */
    public static boolean prompt(boolean signed, String name, URL where) {
        return prompt(signed, name, where, true, new ArrayList<>());
    }

    /** The security prompt for the code of jars, whose Run is remembered only when remember is set. */
    public static boolean prompt(boolean signed, String name, URL where, boolean remember, List<URL> jars) {
        String decision = (signed ? "signed " : "unsigned ") + name + " " + where;
        File remembered = new File(cacheDirectory(), "remembered.properties");
        if (rememberedAtStart == null) {
            rememberedAtStart = properties(remembered);
        }
        if (remember && rememberedAtStart.containsKey(decision)) {
            System.out.println("security prompt for " + where + ": Run remembered");
            return true;
        }
        final boolean[] run = {false};
        // the Permissions attribute of each jar ("" where it could not be read)
        List<String> asked = new ArrayList<>();
        for (File jar : jarFiles(jars)) {
            try {
                asked.add(permissions(jar));
            } catch (IOException e) {
                e.printStackTrace();
                asked.add("");
            }
        }
        boolean missing = asked.contains(null);
        boolean trusted = signed && !asked.isEmpty() && asked.stream().allMatch("sandbox"::equalsIgnoreCase) && trustedSigner();
        String title = Resources.getString(trusted ? "security.dialog.valid.caption" : "security.dialog.caption");
        List<String> lines = new ArrayList<>();
        if (!signed) {
            String label = "file".equals(where.getProtocol()) ? "deployment.ssv.localapp.main"
                    : "deployment.ssv.untrusted.main".equals(Resources.getString("deployment.ssv.untrusted.main"))
                    ? "deployment.ssv.main" : "deployment.ssv.untrusted.main";
            lines.add(Resources.getString(label));
        }
        lines.add(name);
        if (signed) {
            // the publisher, in the label after the one CheckPubNameCommand looks it up by
            lines.add("Application:");
            lines.add(publisher());
        }
        lines.add(where.toString());
        String check = Resources.getString(trusted ? "sandbox.security.dialog.always"
                : signed ? "security.dialog.accept.text" : "deployment.ssv.multi.text");
        String runText = Resources.getString(signed ? "security.dialog.signed.buttonContinue" : "deployment.ssv.run");
        String cancelText = Resources.getString(signed ? "security.dialog.signed.buttonCancel" : "deployment.ssv.cancel");
        if (fxRunning()) {
            run[0] = fxPrompt(title, lines, check, runText, cancelText);
        } else {
            swingPrompt(title, lines, check, runText, cancelText, run, signed, trusted, missing);
        }
        System.out.println("security prompt for " + where + ": " + (run[0] ? "Run" : "Cancel"));
        if (run[0] && remember) {
            Properties decisions = properties(remembered);
            decisions.setProperty(decision, "run");
            remembered.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(remembered)) {
                decisions.store(out, null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return run[0];
    }

    private static void swingPrompt(String title, List<String> lines, String check, String runText, String cancelText,
            boolean[] run, boolean signed, boolean trusted, boolean missing) {
        JDialog dialog = new JDialog((java.awt.Frame) null, title, true);
        JPanel text = new JPanel(new GridLayout(0, 1));
        for (String line : lines) {
            text.add(new JLabel(line));
        }
        Runnable more = () -> moreInformation(dialog, signed, trusted, missing);
        if (missing) {
            JEditorPane notice = new JEditorPane("text/plain", Resources.getString("security.dialog.permissions.missing")
                    + " contact the Publisher for more information.");
            notice.setEditable(false);
            notice.addHyperlinkListener(e -> {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    SwingUtilities.invokeLater(more);
                }
            });
            text.add(notice);
        }
        JCheckBox accept = new JCheckBox(check);
        text.add(accept);
        JButton ok = new JButton(runText);
        JButton cancel = new JButton(cancelText);
        ok.addActionListener(e -> {
            run[0] = true;
            dialog.dispose();
        });
        cancel.addActionListener(e -> dialog.dispose());
        JButton moreButton = new JButton("More Information");
        moreButton.addActionListener(e -> more.run());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(moreButton);
        buttons.add(ok);
        buttons.add(cancel);
        dialog.add(text, BorderLayout.CENTER);
        dialog.add(buttons, BorderLayout.SOUTH);
        dialog.setSize(dialog.getPreferredSize());
        dialog.setLocationRelativeTo(null);
        dialog.pack();
        dialog.setVisible(true);
    }

    /** The More Information dialog of a Swing prompt, beside it. */
    private static void moreInformation(JDialog prompt, boolean signed, boolean trusted, boolean missing) {
        JDialog dialog = new JDialog(prompt, "More Information", false);
        dialog.setLayout(new GridLayout(0, 1));
        Icon icon = UIManager.getIcon(trusted ? "OptionPane.informationIcon" : "OptionPane.warningIcon");
        BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        icon.paintIcon(null, image.getGraphics(), 0, 0);
        dialog.add(new JLabel(new ImageIcon(image, trusted ? "information" : "warning")));
        List<String> texts = new ArrayList<>();
        if (signed) {
            texts.add(Resources.getString("security.more.info.publisher") + " " + publisher());
            texts.add(Resources.getString("security.more.info.signature"));
        }
        if (missing) {
            texts.add(Resources.getString("security.more.info.permissions"));
        }
        texts.add(Resources.getString("security.more.info.run"));
        texts.add(Resources.getString("security.more.info.cancel"));
        for (String t : texts) {
            JTextArea area = new JTextArea(t);
            area.setEditable(false);
            dialog.add(area);
        }
        if (signed) {
            JButton details = new JButton("View Certificate Details");
            CertPath path = signer;
            details.addActionListener(e -> JOptionPane.showMessageDialog(dialog, path.getCertificates().get(0)));
            dialog.add(details);
        }
        dialog.setLocation(prompt.getX() + prompt.getWidth(), prompt.getY());
        dialog.pack();
        dialog.setVisible(true);
    }

    private static boolean fxRunning() {
        try {
            Platform.runLater(() -> { });
            return true;
        } catch (IllegalStateException | LinkageError e) {
            return false;
        }
    }

    /**
     * The prompt as a JavaFX stage; true when Run was pressed. Closing it ends no JavaFX platform:
     * implicit exit is held off until the next window shows, the application's.
     */
    private static boolean fxPrompt(String title, List<String> lines, String check, String runText, String cancelText) {
        CompletableFuture<Boolean> answer = new CompletableFuture<>();
        Platform.runLater(() -> {
            Stage stage = new Stage();
            boolean implicitExit = Platform.isImplicitExit();
            Platform.setImplicitExit(false);
            Window.getWindows().addListener(new ListChangeListener<Window>() {
                public void onChanged(Change<? extends Window> c) {
                    if (!c.getList().isEmpty() && !c.getList().contains(stage)) {
                        Platform.setImplicitExit(implicitExit);
                        c.getList().removeListener(this);
                    }
                }
            });
            VBox box = new VBox(8);
            lines.forEach(line -> box.getChildren().add(new Label(line)));
            Button ok = new Button(runText);
            Button cancel = new Button(cancelText);
            ok.setOnAction(e -> {
                answer.complete(true);
                stage.close();
            });
            cancel.setOnAction(e -> stage.close());
            stage.setOnHidden(e -> answer.complete(false));
            box.getChildren().addAll(new CheckBox(check), new HBox(8, ok, cancel));
            stage.setTitle(title);
            stage.setScene(new Scene(box));
            stage.show();
        });
        return answer.join();
    }
}
