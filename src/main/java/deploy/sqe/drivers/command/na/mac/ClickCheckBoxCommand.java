/*
 * Mac checkbox click: finds the window through WindowFinder, looks among its elements for one
 * whose role is AXCheckbox, ignoring case, and whose title compareString accepts, then clicks it
 * with the mouse and reports true. The inherited compareExactly flag governs both the window title
 * and the checkbox label.
 */
package deploy.sqe.drivers.command.na.mac;

import deploy.sqe.drivers.MsgPrinter;

import org.jemmy.control.Wrap;
import org.jemmy.interfaces.Parent;
import org.jemmy.lookup.LookupCriteria;
import org.jemmy.osx.AXUIElement;

public class ClickCheckBoxCommand extends deploy.sqe.drivers.command.na.ClickCheckBoxCommand {

    @Override
    public boolean clickCheckbox(final String winTitle, final String checkboxStr) throws Exception {
        Wrap<? extends AXUIElement> app_window = WindowFinder.getInstance().findWindow(winTitle, compareExactly);
        Wrap<? extends AXUIElement> checkbox = app_window.as(Parent.class, AXUIElement.class).lookup(new LookupCriteria<AXUIElement>() {

            public boolean check(AXUIElement element) {
                String type = element.getRole();
                // Calling equalsIgnoreCase on the constant lets a null role count as a mismatch
                // instead of throwing.
                if (!ComponentType.CHECKBOX.equalsIgnoreCase(type)) {
                    return false;
                }
                MsgPrinter.printMsg("found component name: " + element.getTitle());
                // compareString rejects an untitled checkbox (a null title).
                return compareString(element.getTitle(), checkboxStr);
            }
        }).wrap();


        MsgPrinter.printMsg("checkbox is " + checkbox);
        checkbox.mouse().click();
        return true;

    }

    public static ClickCheckBoxCommand getInstance() {
        return new ClickCheckBoxCommand();
    }
}
