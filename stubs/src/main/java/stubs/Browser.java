/*
 * Stand-in for a browser with the Java plug-in (browser_location in testenv/deploy.args), run by
 * stubs/browser/browser in a JVM of the stand-in test JRE: browser <url or file of a page>.
 * It fetches the page (redirects followed), reads its <applet> tag (code, archive, codebase,
 * width, height and its <param>s, or a jnlp_href param naming a JNLP file with an applet-desc),
 * fetches the archive from where the server finally sends it, shows the page window and the
 * security prompt, or what the deployment rule set says (for unsigned code from another site than
 * the page's, first one for the page; for signed code that a JNLP file brings from another site,
 * first one for the page, asked each time), and on Run starts the applet sandboxed unless signed
 * (stubs.Launcher). A
 * jnlp: or jnlps: URL, a redirect to one (redirect.jsp) and a JNLP file are handed to the javaws
 * of this JRE.
 *
 * A page with several <applet> tags gets this for each of them in turn (each applet starts on a
 * thread of its own, stubs.AppletHost).
 */
package stubs;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Browser {

    private static final Pattern APPLET = Pattern.compile("(?is)<applet\\b([^>]*)>(.*?)</applet>");
    private static final Pattern PARAM = Pattern.compile("(?is)<param\\b([^>]*)>");
    private static final Pattern ATTRIBUTE = Pattern.compile("(?s)([\\w-]+)\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]+)");

    public static void main(String[] args) throws Exception {
        String page = args[args.length - 1];
        Launcher.trace("deployment.javapi.trace.filename", "plugin");
        Launcher.console();
        if (page.matches("(?i)jnlps?:.*")) {
            javaws(page);
        }
        URL url = page.matches("[A-Za-z][A-Za-z0-9+.-]+:.*") ? new URL(page) : new File(page).getAbsoluteFile().toURI().toURL();
        URLConnection c;
        try {
            c = Launcher.open(url);
        } catch (Launcher.Handoff h) {
            javaws(h.location);
            return;
        }
        URL documentBase = c.getURL();
        if (documentBase.getPath().endsWith(".jnlp") || "application/x-java-jnlp-file".equals(c.getContentType())) {
            javaws(documentBase.toString());
        }
        String html;
        try (InputStream in = c.getInputStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher applet = APPLET.matcher(html);
        if (!applet.find()) {
            System.err.println("no applet on " + documentBase);
            return;
        }
        do {
            applet(applet.group(1), applet.group(2), documentBase);
        } while (applet.find());
    }

    /** Prompts for and runs one applet of the page: the attributes and the body of its tag. */
    private static void applet(String tag, String body, URL documentBase) throws Exception {
        Map<String, String> params = attributes(tag);
        Matcher param = PARAM.matcher(body);
        while (param.find()) {
            Map<String, String> p = attributes(param.group(1));
            params.put(p.get("name").toLowerCase(), p.get("value"));
        }
        String cb = params.get("codebase");
        URL codeBase = cb == null ? new URL(documentBase, ".") : new URL(documentBase, cb.endsWith("/") ? cb : cb + "/");
        if (params.containsKey("jnlp_href")) {
            File jnlpFile = Launcher.fetch(new URL(codeBase, params.get("jnlp_href")), null);
            Jnlp jnlp = new Jnlp(jnlpFile, Launcher.origin(jnlpFile));
            List<URL> jars = Javaws.fetchJars(jnlp);
            Map<String, String> all = new LinkedHashMap<>(jnlp.appletAttributes);
            all.putAll(jnlp.params);
            all.putAll(params);
            // signed code from another site than the page's is asked about for the page each time
            if (Javaws.signed(jars) && !Launcher.origin(new File(jars.get(0).toURI())).getHost().equals(documentBase.getHost())
                    && !Launcher.prompt(true, jnlp.title, documentBase, false, jars)) {
                return;
            }
            Javaws.run(jnlp, jars, all, documentBase, false);
            return;
        }
        List<URL> jars = new ArrayList<>();
        boolean signed = params.containsKey("archive");
        URL from = codeBase;
        if (signed) {
            for (String href : params.get("archive").split(",")) {
                File jar = Launcher.fetch(new URL(codeBase, href.trim()), null);
                signed &= Launcher.isSigned(jar);
                jars.add(jar.toURI().toURL());
                from = jars.size() == 1 ? Launcher.origin(jar) : from;
            }
        }
        jars.add(codeBase);
        AppletHost host = new AppletHost(params, documentBase, codeBase);
        Launcher.install();
        // unsigned code is asked about for each site it involves: the page's, then the jar's
        if ((signed || from.getHost().equals(documentBase.getHost()) || Launcher.prompt(false, params.get("code"), documentBase))
                && Launcher.allowed(signed, params.get("code"), from, jars)) {
            host.run(new Launcher.CodeLoader(jars, false), params.get("code"));
        }
    }

    /** Attributes of a tag, by lower-case name, without their quotes. */
    private static Map<String, String> attributes(String tag) {
        Map<String, String> map = new LinkedHashMap<>();
        Matcher m = ATTRIBUTE.matcher(tag);
        while (m.find()) {
            String v = m.group(2);
            map.put(m.group(1).toLowerCase(), v.matches("([\"']).*\\1") ? v.substring(1, v.length() - 1) : v);
        }
        return map;
    }

    /** Hands url to the javaws of this JRE, and ends with it. */
    private static void javaws(String url) throws Exception {
        File javaws = new File(System.getProperty("java.home"), "bin" + File.separator + "javaws");
        System.exit(new ProcessBuilder(javaws.getPath(), url).inheritIO().start().waitFor());
    }
}
