/*
 * Checks the text of one Swing text component inside a window. initParam loads the parameters
 * first, then execute finds the window through JavaUIUtils.findWindow, picks the text component by
 * its index with Jemmy and hands both texts to verifyText. The compareExactly flag governs both
 * steps: the title match in findWindow, and whether verifyText demands equality or only
 * containment.
 */
package deploy.sqe.drivers.command;

import deploy.sqe.drivers.JavaUIUtils;
import deploy.sqe.drivers.MsgPrinter;
import deploy.sqe.drivers.Resources;

import java.awt.Window;
import java.util.Arrays;

import org.netbeans.jemmy.operators.JTextComponentOperator;
import org.netbeans.jemmy.operators.WindowOperator;

public class CheckJTextCommand extends Command {

    public static final String WIN_TITLE_PARAM = "windowTitle";

    public static final String TEXT_POS = "textCompPosition";

    public static final String WIN_TYPE_PARAM = "winType";

    public static final String COMPARE_STR_EXACTLY = "compareExactly";

    public static final String STR_FROM_BOUNDLE = "strFromBundle";

    public static final String CHECK_TEXT = "textToCheck";

    /**
     * These defaults hold when a parameter is absent or unparsable: a java.awt.Dialog window,
     * exact matching and the first text component.
     */
    private String winType = "java.awt.Dialog";

    private boolean compareExactly = true;

    private boolean strFromBundle = false;

    private String winTitle = null;

    private int textCompPos = 0;

    private String textToCheck = null;

    @Override
    public boolean execute() {
        try {
            initParam();
            Window win = JavaUIUtils.findWindow(winTitle, winType, compareExactly, timeout);
            WindowOperator winOp = new WindowOperator(win);
            // Jemmy selects by index among the text components of the window, so 0 is the first
            // and 2 the third.
            JTextComponentOperator textComp = new JTextComponentOperator(winOp, textCompPos);
            result = verifyText(textToCheck, textComp.getText());
        } catch (Exception ex) {
            ex.printStackTrace();
            result = false;
        }
        return result;
    }

    private boolean verifyText(String expectedStr, String actualText) {
        // An empty field passes when the expected text is also empty or absent. This case is
        // handled before the logging below, which needs a non-null expected string.
        if ("".equals(actualText)) {
            if (!actualText.equals(expectedStr) && expectedStr != null) {
                MsgPrinter.printErr("the actual text is empty, but the expected str is " + expectedStr);
                return false;
            } else {
                return true;
            }
        }
        MsgPrinter.printMsg(
                "expected str is " + expectedStr + ". Actual str is " + actualText);
        // The raw bytes and lengths show differences that look alike on screen, such as trailing
        // spaces or other line breaks.
        MsgPrinter.printMsg(
                "str bytes:" + Arrays.toString(expectedStr.getBytes()) + "----" + Arrays.toString(actualText.getBytes()));
        MsgPrinter.printMsg(
                "str length:" + expectedStr.length() + "-----" + actualText.length());
        // With exact matching, expected "OK" passes only for "OK"; otherwise it also passes for
        // "OK to continue".
        if (compareExactly) {
            return actualText.equals(expectedStr);
        } else {
            return actualText.contains(expectedStr);
        }
    }

    private void initParam() {
        String strFromBundleValue = getParameter(STR_FROM_BOUNDLE);
        if (strFromBundleValue != null) {
            strFromBundle = Boolean.parseBoolean(strFromBundleValue);
        }
        String comExactValue = getParameter(COMPARE_STR_EXACTLY);
        if (comExactValue != null) {
            compareExactly = Boolean.parseBoolean(comExactValue);
        }
        try {
            // Class.forName only confirms the name is loadable; a missing or unknown class name
            // keeps the default type.
            winType = Class.forName(getParameter(WIN_TYPE_PARAM)).getName();
        } catch (Exception e) {
            //ignore
        }
        try {
            textCompPos = Integer.parseInt(getParameter(TEXT_POS));
        } catch (Exception e) {
            //ignore
        }
        if (!strFromBundle) {
            winTitle = getParameter(WIN_TITLE_PARAM);
        } else {
            winTitle = Resources.getString(getParameter(WIN_TITLE_PARAM));
        }
        textToCheck = String.valueOf(getParameter(CHECK_TEXT));
    }

    public static CheckJTextCommand getInstance() {
        return new CheckJTextCommand();
    }
}
