/*
 * Selects the second item of the second combo box in a window found by title and type, then pauses
 * for two seconds before reporting. initParam converts the string parameters into fields before
 * each search. execute returns true only if nothing along the way throws.
 */
package deploy.sqe.drivers.command;

import deploy.sqe.drivers.JavaUIUtils;
import deploy.sqe.drivers.Resources;

import java.awt.Window;

import org.netbeans.jemmy.Timeout;
import org.netbeans.jemmy.operators.JComboBoxOperator;
import org.netbeans.jemmy.operators.WindowOperator;

/**
 * This class is used to select a certain item in a JComboBox
 * It will set the item whose index is 1 in a JComboBox as the
 * selected item.
 */

public class SetJComboBoxCommand extends Command{
    
    public static final String WIN_TITLE_PARAM = "windowTitle";
    public static final String WIN_TYPE_PARAM = "winType";
    public static final String COMPARE_STR_EXACTLY = "compareExactly";
    public static final String STR_FROM_BOUNDLE = "strFromBundle";
    /**
     * These defaults apply when a parameter is absent. initParam overwrites a field only when its
     * parameter is present or parses, so a reused instance keeps earlier values.
     */
    private String winType = "java.awt.Dialog";
    private boolean compareExactly = true; //exactly match
    private boolean strFromBundle = false;
    private String winTitle = null;
    
    public boolean execute() {
        try {
            initParam();
            
            Window win = JavaUIUtils.findWindow(winTitle, winType, compareExactly, timeout);
            WindowOperator winOp = new WindowOperator(win);
            // Both indexes are zero-based: index 1 is the second combo box in the window, and
            // setSelectedIndex(1) picks that box's second item.
            JComboBoxOperator combo = new JComboBoxOperator(winOp,1);
            combo.setSelectedIndex(1);
            // A fixed two-second sleep through Jemmy's Timeout runs before result is set.
            new Timeout("sleepTest",2000).sleep();
            result = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            result = false;
        }
        return result;
    }
    
    private void initParam() {
        String strFromBundleValue = getParameter(STR_FROM_BOUNDLE);
        if (strFromBundleValue != null) {
            strFromBundle = Boolean.parseBoolean(strFromBundleValue);
        }
        
        String comExactValue = getParameter(COMPARE_STR_EXACTLY);
        if ( comExactValue != null){
            compareExactly = Boolean.parseBoolean(comExactValue);
        }
        
        try {
            // Class.forName confirms that the named class can be loaded. A missing or unknown type
            // throws, and winType keeps its current value.
            winType = Class.forName(getParameter(WIN_TYPE_PARAM)).getName();
        } catch (Exception ex) {
        }
        
        // When strFromBundle is set, windowTitle is a Resources key; otherwise it is the literal
        // title.
        if (!strFromBundle) {
            winTitle = getParameter(WIN_TITLE_PARAM);
        } else {
            winTitle = Resources.getString(getParameter(WIN_TITLE_PARAM));
        }
    }
    
    public static SetJComboBoxCommand getInstance() {
        return new SetJComboBoxCommand();
    }
}
