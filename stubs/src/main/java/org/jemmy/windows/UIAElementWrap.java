/*
 * Stand-in for the element wrap of Jemmy 3's windows library (org.jemmy.windows.UIAElementWrap),
 * which this machine lacks: see MemoryElementWrap.
 */
package org.jemmy.windows;

import org.jemmy.control.MemoryElementWrap;
import org.jemmy.env.Environment;

public class UIAElementWrap extends MemoryElementWrap<UIAElement> {

    public UIAElementWrap(Environment env, UIAElement element) {
        super(env, element, UIAElement.class);
    }
}
