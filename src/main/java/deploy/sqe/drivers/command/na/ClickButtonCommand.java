package deploy.sqe.drivers.command.na;

/**
 * Click a button in a window.
 * Required parameter: window title.
 * Optional parameter: button name
 */
public abstract class ClickButtonCommand extends NativeCommand {
    private String winTitle;
    private String buttonLabel;
    public static final String WIN_TITLE_PARAM = "windowTitle";
    public static final String BUTTON_LABEL_PARAM = "button";

    @Override
    public boolean execute() {
        try {
            winTitle = getParameter(WIN_TITLE_PARAM);
            buttonLabel = getParameter(BUTTON_LABEL_PARAM);

            // Any exception from parameter lookup or the click is printed and reported as failure
            // rather than passed on.
            return clickButton(winTitle, buttonLabel);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
    
    /**
     * Click a button with some label in a window
     * @param winTitle the title of the window
     * @param buttonLabel the label of the button to click on
     * @return true if success
     */
    public abstract boolean clickButton(final String winTitle, final String buttonLabel) throws Exception;

    /**
     * Resolves the OS-specific subclass by name through NativeCommand.getInstance.
     */
    public static ClickButtonCommand getInstance() throws Exception {
        return (ClickButtonCommand)getInstance("ClickButtonCommand");
    }
}
