/*
 * Stand-in for the desktop of Jemmy 3's windows library (org.jemmy.windows.Windows), which this
 * machine lacks: WINDOWS looks up the in-memory desktop element and every element below it (see
 * MemoryDesktop).
 */
package org.jemmy.windows;

import org.jemmy.control.MemoryDesktop;

public class Windows extends MemoryDesktop<UIAElement> {

    public static final Windows WINDOWS = new Windows();

    private Windows() {
        super(new UIAElement(50033 /* pane */, "Desktop"), UIAElement.class);
    }
}
