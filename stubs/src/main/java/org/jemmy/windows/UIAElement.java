/*
 * Stand-in for an element of the Windows UI Automation tree as Jemmy 3's windows library shows it
 * (org.jemmy.windows.UIAElement); neither that library nor Windows is on this machine. The element
 * lives in memory (see MemoryElement). Control types are the UI Automation ids (50000 button,
 * 50002 checkbox, 50005 hyperlink, 50032 window, ...).
 */
package org.jemmy.windows;

import org.jemmy.control.MemoryElement;
import org.jemmy.lookup.LookupCriteria;
import org.jemmy.windows.patterns.UIAValuePattern;

public class UIAElement extends MemoryElement<UIAElement> {

    /** The UI Automation id of the control type property. */
    public static final int CONTROL_TYPE_PROPERTY = 30003;

    private final int controlType;
    private final String name;
    private String helpText = "";
    private UIAValuePattern valuePattern;

    public UIAElement(int controlType, String name) {
        this.controlType = controlType;
        this.name = name;
    }

    public UIAElement setHelpText(String helpText) {
        this.helpText = helpText;
        return this;
    }

    public UIAElement setValue(String value) {
        this.valuePattern = new UIAValuePattern(value);
        return this;
    }

    public String getName() {
        return name;
    }

    public String getHelpText() {
        return helpText;
    }

    public int getControlType() {
        return controlType;
    }

    /** Null when the element holds no value. */
    public UIAValuePattern getValuePattern() {
        return valuePattern;
    }

    public Object getProperty(int property) {
        return property == CONTROL_TYPE_PROPERTY ? controlType : null;
    }

    /** A ByProperty condition is applied while searching, as UI Automation does. */
    @Override
    protected boolean meets(LookupCriteria<?> criteria) {
        return !(criteria instanceof ByProperty) || ((ByProperty) criteria).hasProperty(this);
    }

    @Override
    public String toString() {
        return "UIAElement[" + controlType + ", " + name + "]";
    }
}
