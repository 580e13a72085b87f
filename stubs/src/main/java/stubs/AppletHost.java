/*
 * Stand-in for the applet container of the browser plug-in in the JRE under test (used by
 * stubs.Browser and, for an applet-desc, stubs.Javaws): starts the applet on a thread of its own,
 * shows it, once started, in a plain window (the plug-in's PluginEmbeddedFrame), or there the
 * applet error area (com.sun.deploy.uitoolkit.impl.awt.AWTErrorPanel) when it could not be loaded
 * or started, and answers its stub calls (getParameter from the page's or JNLP file's params and
 * attributes, getDocumentBase, getCodeBase) and the few context calls an applet makes.
 */
package stubs;

import com.sun.deploy.uitoolkit.impl.awt.AWTErrorPanel;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import sun.plugin2.main.client.PluginEmbeddedFrame;

@SuppressWarnings("removal")
public class AppletHost implements AppletStub, AppletContext {

    private final Map<String, String> params;
    private final URL documentBase;
    private final URL codeBase;
    private final Map<String, InputStream> streams = new HashMap<>();
    private final PluginEmbeddedFrame frame;
    private Applet applet;

    /** params: the applet's attributes and params, by name in any case. Shows its window. */
    public AppletHost(Map<String, String> params, URL documentBase, URL codeBase) {
        this.params = new HashMap<>();
        params.forEach((k, v) -> this.params.put(k.toLowerCase(), v));
        this.documentBase = documentBase;
        this.codeBase = codeBase;
        frame = new PluginEmbeddedFrame(documentBase.toString());
        frame.setSize(size("width", 300), size("height", 200) + 30);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                if (applet != null) {
                    applet.stop();
                    applet.destroy();
                }
                System.exit(0);
            }
        });
        frame.setVisible(true);
    }

    /**
     * On a thread of its own, makes the applet of class code with loader, puts it in the window,
     * and starts it; shows the error area instead when that fails.
     */
    public void run(ClassLoader loader, String code) {
        String name = code.replaceAll("\\.class$", "").replace('/', '.');
        new Thread(() -> {
            try {
                applet = (Applet) loader.loadClass(name).getDeclaredConstructor().newInstance();
                applet.setStub(this);
                frame.add(applet);
                frame.validate();
                applet.setVisible(false);
                applet.init();
                applet.validate();
                applet.start();
                applet.setVisible(true);
            } catch (Exception | LinkageError e) {
                e.printStackTrace();
                frame.removeAll();
                frame.add(new AWTErrorPanel(e));
                frame.validate();
            }
        }, "applet " + name).start();
    }

    private int size(String attribute, int otherwise) {
        try {
            return Integer.parseInt(params.get(attribute).trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    @Override
    public boolean isActive() {
        return applet != null;
    }

    @Override
    public URL getDocumentBase() {
        return documentBase;
    }

    @Override
    public URL getCodeBase() {
        return codeBase;
    }

    @Override
    public String getParameter(String name) {
        return params.get(name.toLowerCase());
    }

    @Override
    public AppletContext getAppletContext() {
        return this;
    }

    @Override
    public void appletResize(int width, int height) {
        applet.setSize(width, height);
    }

    @Override
    public AudioClip getAudioClip(URL url) {
        return Applet.newAudioClip(url);
    }

    @Override
    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    @Override
    public Applet getApplet(String name) {
        return name.equals(getParameter("name")) ? applet : null;
    }

    @Override
    public Enumeration<Applet> getApplets() {
        return Collections.enumeration(Collections.singletonList(applet));
    }

    @Override
    public void showDocument(URL url) {
        System.out.println("showDocument " + url);
    }

    @Override
    public void showDocument(URL url, String target) {
        System.out.println("showDocument " + url + " in " + target);
    }

    @Override
    public void showStatus(String status) {
        System.out.println("status: " + status);
    }

    @Override
    public void setStream(String key, InputStream stream) {
        streams.put(key, stream);
    }

    @Override
    public InputStream getStream(String key) {
        return streams.get(key);
    }

    @Override
    public Iterator<String> getStreamKeys() {
        return streams.keySet().iterator();
    }
}
