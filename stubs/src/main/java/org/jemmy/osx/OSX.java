/*
 * Stand-in for the root of Jemmy 3's osx library (org.jemmy.osx.OSX), which this machine lacks:
 * OSX looks up the in-memory system-wide element and every element below it (see MemoryDesktop).
 */
package org.jemmy.osx;

import org.jemmy.control.MemoryDesktop;

public class OSX extends MemoryDesktop<AXUIElement> {

    public static final OSX OSX = new OSX();

    private OSX() {
        super(new AXUIElement("AXSystemWide", null), AXUIElement.class);
    }
}
