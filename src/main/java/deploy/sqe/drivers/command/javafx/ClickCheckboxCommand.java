/*
 * Ensures a labelled checkbox in a titled window is checked. The window title comes from the title
 * parameter or a bundle default, and the checkbox label always goes through the resource bundle.
 * The command clicks only when the box is unchecked, so it never unchecks one.
 */
package deploy.sqe.drivers.command.javafx;

import deploy.sqe.drivers.Resources;
import deploy.sqe.drivers.command.Command;

import org.jemmy.fx.SceneDock;
import org.jemmy.fx.control.CheckBoxDock;

public class ClickCheckboxCommand extends Command {

    private static final String TITLE = "title";
    /**
     * Resolved once, when the class is initialised.
     */
    private static final String DEFAULT_TITLE = Resources.getString("plugin.print.title");
    public static final String CHECKBOX_TO_CLICK_PARAM = "checkbox";


    @Override
    public boolean execute() {
        String title = DEFAULT_TITLE;
        try {
            // An absent title parameter keeps the default title.
            if (getParameter(TITLE) != null) {
                title = getParameter(TITLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        String checkboxText = "";
        try {
            checkboxText = getParameter(CHECKBOX_TO_CLICK_PARAM);
            // The label is always resolved through the bundle; there is no flag to use it
            // literally.
            checkboxText = Resources.getString(checkboxText);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Lookup failures here are not caught and propagate out of execute.
        SceneDock window = JavaFXUIUtils.findWindow(title, compareExactly);
        CheckBoxDock checkbox = new CheckBoxDock(window.asParent(), checkboxText, JavaFXUIUtils.getComparePolicy(compareExactly));

        // An already checked box is left as is, so running the command twice leaves it checked.
        if(!checkbox.control().isSelected()) {
            checkbox.mouse().click();
        }

        return true;
    }


    public static ClickCheckboxCommand getInstance(){
        return new ClickCheckboxCommand();
    }
}
