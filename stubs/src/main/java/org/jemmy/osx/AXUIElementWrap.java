/*
 * Stand-in for the element wrap of Jemmy 3's osx library (org.jemmy.osx.AXUIElementWrap), which
 * this machine lacks: see MemoryElementWrap.
 */
package org.jemmy.osx;

import org.jemmy.control.MemoryElementWrap;
import org.jemmy.env.Environment;

public class AXUIElementWrap extends MemoryElementWrap<AXUIElement> {

    public AXUIElementWrap(Environment env, AXUIElement element) {
        super(env, element, AXUIElement.class);
    }
}
