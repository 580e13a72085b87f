/*
 * Accessibility role names the mac commands compare, ignoring case, with each element's getRole().
 */
package deploy.sqe.drivers.command.na.mac;

public abstract class ComponentType {
    public static final String WINDOW = "AXWindow";
    public static final String BUTTON = "AXButton";
    public static final String CHECKBOX = "AXCheckbox";
    public static final String HYPERLINK = "AXLink";
}
