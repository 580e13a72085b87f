/*
 * Verifies a titled JavaFX window and, optionally, its contents. execute reads the flags, resolves
 * the title and the "@"-separated texts through the resource bundle when asked, and then looks up
 * the scene by title. It then runs three optional checks in order: the texts are present (or
 * absent in negative mode), the stage style matches, and the window's properties match. The first
 * failing text or style check returns early; the outcome is stored in the inherited result field
 * and returned.
 */
package deploy.sqe.drivers.command.javafx;

import deploy.sqe.drivers.MsgPrinter;
import deploy.sqe.drivers.Resources;
import deploy.sqe.drivers.command.Command;

import java.text.MessageFormat;

import javafx.stage.Stage;
import javafx.stage.Window;

import org.jemmy.fx.SceneDock;
import org.jemmy.fx.TextDock;

public class CheckWindowCommand extends Command {
    public static final String WIN_TITLE_PARAM = "windowTitle";
    public static final String TIMEOUT_PARAM = "timeout";
    public static final String CHECK_TEXT = "checkText";
    public static final String CHECK_TEXT_NEGATIVE = "checkTextNegative";//negative test
    public static final String WIN_TYPE_PARAM = "winType";
    public static final String TITLE_FROM_BOUNDLE = "titleAndButtonFromBundle";
    public static final String CHECK_TEXT_FROM_BOUNDLE = "checkTextFromBundle";
    public static final String BUTTON_TO_CLICK = "buttonToClick";
    public static final String STR_FROM_BOUNDLE = "strFromBundle";
    public static final String STAGE_STYLE = "stageStyle";
    public static final String CHECK_PROPERTY = "checkProperty";
    public static final String RESOURCE_BUNDLE_PARAM_TEXT = "resBundleParamText";


    public boolean checkTextFromBundle = false;
    public boolean titleAndButtonFromBundle = false;
    public String checkText = null;
    public String buttonToClick = null;
    public boolean strFromBundle = false;
    public String[] checkTexts = null;
    public boolean checkTextNegative = false;//negative test
    public String stageStyle = null;
    public String checkProperty = null;
    /**
     * Starts true and is only ever set to false; execute never resets it, so a miss persists if
     * the same instance runs again.
     */
    public boolean textFound = true;

    public boolean execute() {

        //Check Params
        String strFromBundleValue = getParameter(STR_FROM_BOUNDLE);
        if (strFromBundleValue != null) {
            strFromBundle = Boolean.parseBoolean(strFromBundleValue);
        }

        String strCheckTextNegative = getParameter(CHECK_TEXT_NEGATIVE);
        if(strCheckTextNegative != null){
            checkTextNegative = Boolean.parseBoolean(strCheckTextNegative);
        }

        String winTitle = getParameter(WIN_TITLE_PARAM);
        // These locals are what the rest of execute reads; the public fields with the same names
        // are not assigned here.
        String checkText = getParameter(CHECK_TEXT);
        String stageStyle = getParameter(STAGE_STYLE);
        String checkProperty = getParameter(CHECK_PROPERTY);

        String fromBoundle = getParameter(TITLE_FROM_BOUNDLE);
        if (fromBoundle != null && !"".equals(fromBoundle)) {
            titleAndButtonFromBundle = Boolean.parseBoolean(fromBoundle);
        }

        String textFromBundle = getParameter(CHECK_TEXT_FROM_BOUNDLE);
        if (textFromBundle != null && !"".equals(textFromBundle)) {
            checkTextFromBundle = Boolean.parseBoolean(textFromBundle);
        }

        // Either flag sends the title through the resource bundle.
        if (titleAndButtonFromBundle || strFromBundle) {
            winTitle = Resources.getString(winTitle);
        }

        if (checkText != null) {
            checkTexts = checkText.split("@");
            if (checkTextFromBundle || strFromBundle) {
                String resBundleParam = getParameter(RESOURCE_BUNDLE_PARAM_TEXT);
                for (int i=0; i<checkTexts.length; i++) {
                    checkTexts[i] = Resources.getString(checkTexts[i]);
                    // Only the first text is formatted with the extra parameter. For example, a
                    // resolved first text "Found {0} files" with parameter "3" becomes "Found 3
                    // files".
                    if (0 == i && resBundleParam != null) {
                        checkTexts[i] = MessageFormat.format(checkTexts[i], resBundleParam);
                    }
                }
            }
        }

        MsgPrinter.printMsg(">>>>>Windows to find: " + winTitle);
        MsgPrinter.printMsg(">>>>>checkTextNegative: " + checkTextNegative);
        try {
            // The compare policy is exact or substring, depending on the inherited compareExactly.
            // Unlike findWindow, this does not show the window or bring it to the front.
            SceneDock scene = new SceneDock(winTitle, JavaFXUIUtils.getComparePolicy(compareExactly));

            if (scene != null) {
                result = true;
                // An empty checkText skips the text checks entirely; a null one also leaves
                // checkTexts null, which this guard protects.
                if (checkText != null && !"".equals(checkText)) {
                    MsgPrinter.printMsg(">>>>>Number of Texts to Check:" + checkTexts.length);
                    for (String t : checkTexts) {
                        MsgPrinter.printMsg(">>>>>Text to check:" + t);
                        TextDock label = null;
                        try {
                            // A text that does not appear in time throws from the lookup, which
                            // leaves label null.
                            label = new TextDock(scene.asParent(), t, JavaFXUIUtils.getComparePolicy(compareExactly));
                        } catch (Exception ex) {
                            // not found within the timeout
                        }
                        if (label == null) {
                            textFound = false;
                            MsgPrinter.printErr(">>>>>Cannot find the text:" + t);
                            // Stops at the first missing text. In negative mode the check then
                            // passes as soon as any one text is absent, not only when all are
                            // absent.
                            break;
                        }
                    }
                    // For example, with the texts "A@B" and only A shown, textFound is false. The
                    // result is false normally and true in negative mode.
                    result = checkTextNegative ? (!textFound) : textFound;
                    if (!result) {
                        return result;
                    }
                }
                Window window = scene.control().getWindow();
                if (null != stageStyle) {
                    // The window is cast to Stage. The expected value must match the StageStyle
                    // constant name, such as "UTILITY".
                    String actualStyle = ((Stage)window).getStyle().toString();
                    if (!actualStyle.equals(stageStyle)) {
                        result = false;
                        MsgPrinter.printErr("expected stage style is " + stageStyle);
                        MsgPrinter.printErr("Actual stage style is " + actualStyle);
                        return result;
                    }
                }
                if (checkProperty != null && !"".equals(checkProperty)) {
                    // The property check replaces the earlier result, so when it runs it alone
                    // decides the outcome.
                    result = JavaFXUIUtils.checkProperty(window, checkProperty);
                }
            } else {
                MsgPrinter.printErr("######### Failed to find windows:" + winTitle);
                result = false;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            result = false;
        }

        return result;
    }

    public static CheckWindowCommand getInstance() {
        return new CheckWindowCommand();
    }
}
