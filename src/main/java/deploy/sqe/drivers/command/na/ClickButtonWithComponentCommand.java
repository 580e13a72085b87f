package deploy.sqe.drivers.command.na;

/**
 * Click a button in the window that contains a component with the given name.
 * Parameters: button label; component name
 * Optional parameter: compareExactly, default true
 */
public abstract class ClickButtonWithComponentCommand extends NativeCommand {
    String buttonLabel;
    String compName;
    boolean compareExactly = true;
    public static final String BUTTON_LABEL_PARAM = "button";
    public static final String COMP_NAME_PARAM = "compName";
    public static final String COMPARE_EXACTLY = "compareExactly";

    @Override
    public boolean execute() {
        try {
            // Same rule as in CheckWindowCommand: an absent value keeps exact matching.
            if (getParameter(COMPARE_EXACTLY) != null) {
                compareExactly = Boolean.parseBoolean(getParameter(COMPARE_EXACTLY));
            }
        } catch (Exception e){
            //ignore
        }
        try {
            buttonLabel = getParameter(BUTTON_LABEL_PARAM);
            compName = getParameter(COMP_NAME_PARAM);

            // Argument order is component name first, then button label, unlike the parameter read
            // order.
            return clickButton(compName, buttonLabel, compareExactly);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public abstract boolean clickButton(String compName, String button, boolean compareExactly) throws Exception;

    public static ClickButtonWithComponentCommand getInstance() throws Exception {
        return (ClickButtonWithComponentCommand)getInstance("ClickButtonWithComponentCommand");
    }
}
