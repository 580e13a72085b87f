/*
 * Clicks a Swing button, or closes its window, in a window found by title and type. execute reads
 * the strFromBundle, compareExactly and winType parameters and resolves the title and button text
 * through Resources when requested. It then looks the window up through JavaUIUtils.findWindow
 * within the inherited timeout. When the "close" parameter is present, with any value, the window
 * is closed through a Jemmy WindowOperator. Otherwise the button is awaited by its text and
 * clicked on a separate thread.
 */
package deploy.sqe.drivers.command;

import deploy.sqe.drivers.JavaUIUtils;
import deploy.sqe.drivers.Resources;

import java.awt.Window;

import javax.swing.AbstractButton;

import org.netbeans.jemmy.operators.AbstractButtonOperator;
import org.netbeans.jemmy.operators.WindowOperator;

public class ClickSwingButtonCommand extends Command {
    /**
     * parameter for title of the window which holding the button
     */
    public static final String WIN_TITLE_PARAM = "windowTitle";
    /**
     * parameter to identify the button
     */
    public static final String BUTTON_NAME_PARAM = "button";

    public static final String WIN_TYPE_PARAM = "winType";
    public static final String COMPARE_STR_EXACTLY = "compareExactly";
    public static final String STR_FROM_BOUNDLE = "strFromBundle";

    public static final String CLOSE_BY_CLOSE = "close";

    public String winType = "java.awt.Dialog";
    public boolean compareExactly = true;
    public boolean strFromBundle = false;
    
    /**
     * Held in a field so that the click thread started by execute can read the button found just
     * before it.
     */
    private AbstractButton button = null;

    @Override
    public boolean execute() {
        try {
            String strFromBundleValue = getParameter(STR_FROM_BOUNDLE);
            if (strFromBundleValue != null) {
                strFromBundle = Boolean.parseBoolean(strFromBundleValue);
            }

            String comExactValue = getParameter(COMPARE_STR_EXACTLY);
            if (comExactValue != null) {
                compareExactly = Boolean.parseBoolean(comExactValue);
            }

            try {
                // An absent or unloadable winType throws here, the exception is swallowed, and the
                // default "java.awt.Dialog" stays.
                winType = (Class.forName(getParameter(WIN_TYPE_PARAM))).getName();
            } catch (Exception ex) {
            }

            final String winTitle;
            final String buttonStr;
            if (!strFromBundle) {
                winTitle = getParameter(WIN_TITLE_PARAM);
                buttonStr = getParameter(BUTTON_NAME_PARAM);
            } else {
                winTitle = Resources.getString(getParameter(WIN_TITLE_PARAM));
                buttonStr = Resources.getString(getParameter(BUTTON_NAME_PARAM));
            }

            System.out.println("Expecting title: \"" + winTitle + "\"");
            System.out.println("Expecting button: \"" + buttonStr + "\"");
            Window win = JavaUIUtils.findWindow(winTitle, winType, compareExactly, timeout);
            if(getParameter(CLOSE_BY_CLOSE) == null) {
                // compareExactly is passed for both Jemmy matching flags, so this one parameter
                // controls how strictly the button text is compared.
                button = AbstractButtonOperator.waitAbstractButton(win, buttonStr, compareExactly, compareExactly);
                // The click runs on its own thread so that execute can return true without waiting
                // for the button's action, which may open a modal dialog and block.
                new Thread() {
                    @Override
                    public void run() {
                        new AbstractButtonOperator(button).doClick();
                    }
                }.start();
            }
            else{
                try{
                    WindowOperator winClose = new WindowOperator(win);
                    winClose.close();
                }catch (Exception ex){
                	ex.printStackTrace();
                	return false;
                }
                
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            result = false;
            return result;
        }
    }

    public static ClickSwingButtonCommand getInstance() {
        return new ClickSwingButtonCommand();
    }
}
