/*
 * Stand-in for the UI Automation value pattern of Jemmy 3's windows library
 * (org.jemmy.windows.patterns.UIAValuePattern), which this machine lacks: the value an in-memory
 * UIAElement holds.
 */
package org.jemmy.windows.patterns;

public class UIAValuePattern {

    private final String value;

    public UIAValuePattern(String value) {
        this.value = value;
    }

    public String get() {
        return value;
    }
}
