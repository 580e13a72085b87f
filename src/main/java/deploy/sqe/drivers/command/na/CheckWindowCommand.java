package deploy.sqe.drivers.command.na;

import java.util.Arrays;
import java.util.List;

/**
 * Check strings in a window.
 * Required parameter: window title.
 * Optional parameter: strings to check, separated by the delimiter
 * Optional parameter: compareExactly, default true
 */
public abstract class CheckWindowCommand extends NativeCommand {
    private String winTitle;
    private String strToCheck;
    private boolean compareExactly = true;
    public static final String WIN_TITLE_PARAM = "windowTitle";
    public static final String STRING_PARAM = "strToCheck";
    public static final String DELIMITER = "@";
    public static final String COMPARE_EXACTLY = "compareExactly";

    @Override
    public boolean execute() {
        try {
            // A missing parameter keeps the default true; any value but "true" (any case) turns
            // exact matching off. compareString reads Command's field, which init() sets false
            // when the parameter is missing, so the strings get the same rule as the window.
            if (getParameter(COMPARE_EXACTLY) != null) {
                compareExactly = Boolean.parseBoolean(getParameter(COMPARE_EXACTLY));
            }
            super.compareExactly = compareExactly;
        } catch (Exception e){
            //ignore
        }
        try {
            winTitle = getParameter(WIN_TITLE_PARAM);
            strToCheck = getParameter(STRING_PARAM);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        // Stays null when no strings were given; implementations must accept a null list.
        List<String> strList = null;

        if (strToCheck != null) {
            // split takes a regex; "@" has no special meaning there. Example: "OK@Cancel" gives
            // [OK, Cancel], and trailing empty pieces are dropped.
            String[] strArray = strToCheck.split(DELIMITER);

            strList = Arrays.asList(strArray);
        }

        try {
            return checkStringInWindow(winTitle, strList, compareExactly);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    public abstract boolean checkStringInWindow(String winTitle, List<String> strList, boolean compareExactly) throws Exception;

    public static CheckWindowCommand getInstance() throws Exception {
        return (CheckWindowCommand)getInstance("CheckWindowCommand");
    }
}
