/*
 * Stand-in for the JNLP file reader of Web Start in the JRE under test (used by stubs.Javaws and,
 * for jnlp_href applets, stubs.Browser): the parts of a JNLP file that say what to fetch and what
 * to start. Relative hrefs resolve against the codebase, which itself defaults to the folder the
 * JNLP file came from.
 */
package stubs;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Jnlp {

    public URL codebase;
    public String title = "";
    /** The jars to fetch, the main one first, each with its version or null. */
    public final List<URL> jars = new ArrayList<>();
    public final List<String> versions = new ArrayList<>();
    public final Map<String, String> properties = new LinkedHashMap<>();
    public String mainClass;
    public final List<String> arguments = new ArrayList<>();
    /** Set for an applet-desc: its name, width, height and params. */
    public boolean applet;
    public final Map<String, String> appletAttributes = new LinkedHashMap<>();
    public final Map<String, String> params = new LinkedHashMap<>();
    public boolean desktopShortcut;

    public Jnlp(File file, URL from) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
        String cb = root.getAttribute("codebase");
        codebase = cb.isEmpty() ? new URL(from, ".") : new URL(from, cb.endsWith("/") ? cb : cb + "/");
        for (Element e : all(root, "title")) {
            title = e.getTextContent().trim();
        }
        for (Element e : all(root, "jar")) {
            URL jar = new URL(codebase, e.getAttribute("href"));
            String version = e.getAttribute("version").isEmpty() ? null : e.getAttribute("version");
            int at = "true".equals(e.getAttribute("main")) ? 0 : jars.size();
            jars.add(at, jar);
            versions.add(at, version);
        }
        for (Element e : all(root, "property")) {
            properties.put(e.getAttribute("name"), e.getAttribute("value"));
        }
        for (Element e : all(root, "application-desc")) {
            mainClass = e.getAttribute("main-class");
            for (Element a : all(e, "argument")) {
                arguments.add(a.getTextContent().trim());
            }
        }
        for (Element e : all(root, "applet-desc")) {
            applet = true;
            mainClass = e.getAttribute("main-class");
            for (String a : new String[] {"name", "width", "height"}) {
                appletAttributes.put(a, e.getAttribute(a));
            }
            for (Element p : all(e, "param")) {
                params.put(p.getAttribute("name"), p.getAttribute("value"));
            }
        }
        for (Element e : all(root, "shortcut")) {
            desktopShortcut |= !all(e, "desktop").isEmpty();
        }
        if (mainClass != null && mainClass.isEmpty()) {
            mainClass = null;
        }
    }

    private static List<Element> all(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }
}
