package deploy.sqe.drivers.command.na;

/**
 * Click a checkbox in a window.
 * Required parameter: window title (owner window)
 * Optional parameter: checkbox name
 */
public abstract class ClickCheckBoxCommand extends NativeCommand {
    private String winTitle;
    private String checkboxLabel;
    public static final String WIN_TITLE_PARAM = "windowTitle";
    public static final String CHECKBOX_LABEL_PARAM = "checkbox";

    @Override
    public boolean execute() {
        try {
            winTitle = getParameter(WIN_TITLE_PARAM);
            checkboxLabel = getParameter(CHECKBOX_LABEL_PARAM);

            // Failures, including exceptions, come back as false so the runner stops at this
            // command.
            return clickCheckbox(winTitle, checkboxLabel);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
    
    /**
     * Locate a checkbox in a specific window
     * @param window window that contains the checkbox
     * @param checkBoxLabel label of the checkbox to click
     */
    public abstract boolean clickCheckbox(String window, String checkBoxLabel) throws Exception;

    /**
     * The platform class must be named ClickCheckBoxCommand in the OS subpackage.
     */
    public static ClickCheckBoxCommand getInstance() throws Exception {
        return (ClickCheckBoxCommand)getInstance("ClickCheckBoxCommand");
    }
}
