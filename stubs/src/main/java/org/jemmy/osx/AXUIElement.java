/*
 * Stand-in for an element of the macOS accessibility (AX) tree as Jemmy 3's osx library shows it
 * (org.jemmy.osx.AXUIElement); neither that library nor macOS is on this machine. The element
 * lives in memory (see MemoryElement). Roles are the AX role names (AXWindow, AXButton, ...).
 */
package org.jemmy.osx;

import org.jemmy.control.MemoryElement;

public class AXUIElement extends MemoryElement<AXUIElement> {

    private final String role;
    private final String title;
    private String help = "";

    public AXUIElement(String role, String title) {
        this.role = role;
        this.title = title;
    }

    public AXUIElement setHelp(String help) {
        this.help = help;
        return this;
    }

    public String getRole() {
        return role;
    }

    public String getTitle() {
        return title;
    }

    public String getHelp() {
        return help;
    }

    @Override
    public String toString() {
        return "AXUIElement[" + role + ", " + title + "]";
    }
}
