/*
 * Stand-in for the browser plug-in's frame that embeds an applet in the page: the top-level
 * container of an applet that was not dragged out of the browser (DragAppletCommand looks for it).
 * Here it is the window stubs.AppletHost shows an applet in.
 */
package sun.plugin2.main.client;

import java.awt.Frame;

public class PluginEmbeddedFrame extends Frame {

    public PluginEmbeddedFrame(String title) {
        super(title);
    }
}
