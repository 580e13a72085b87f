/*
 * Clicks a labelled button in a titled window, or closes the window when a close parameter is
 * present. The title and label are optionally resolved through the resource bundle. The window is
 * then found, and the action runs on the JavaFX application thread, with the command waiting for
 * it to finish. Any exception makes the command return false; otherwise it returns true.
 */
package deploy.sqe.drivers.command.javafx;

import deploy.sqe.drivers.Resources;
import deploy.sqe.drivers.command.Command;

import javafx.scene.control.ButtonBase;
import javafx.stage.Stage;

import org.jemmy.fx.SceneDock;
import org.jemmy.fx.control.LabeledDock;

public class ClickButtonCommand extends Command {

    private String winTitle;
    private String buttonLabel;
    public static final String WIN_TITLE_PARAM = "windowTitle";
    public static final String BUTTON_LABEL_PARAM = "button";
    public static final String STR_FROM_BOUNDLE = "strFromBundle";
    public static final String CLOSE_BY_CLOSE = "close";
    public boolean strFromBundle = false;

    @Override
    public boolean execute() {
        try {
            String strFromBundleValue = getParameter(STR_FROM_BOUNDLE);
            // Bundle lookup is on only for "true", ignoring case.
            if(strFromBundleValue != null){
                strFromBundle = Boolean.parseBoolean(strFromBundleValue);
            }

            winTitle = getParameter(WIN_TITLE_PARAM);
            buttonLabel = getParameter(BUTTON_LABEL_PARAM);

            if(strFromBundle){
                winTitle = Resources.getString(winTitle);
                buttonLabel = Resources.getString(buttonLabel);
            }

            final SceneDock window = JavaFXUIUtils.findWindow(winTitle, compareExactly);

            // Only the presence of the close parameter is tested, so any value, even "false",
            // closes the window and the button label is not used.
            if(null ==getParameter(CLOSE_BY_CLOSE)){
                // The label lookup may match any labelled control; the later cast requires it to
                // be a ButtonBase.
                final LabeledDock button =new LabeledDock(window.asParent(), buttonLabel, JavaFXUIUtils.getComparePolicy(compareExactly));
                // fire() runs on the JavaFX thread, and the call waits for it, so the click has
                // taken effect before true is returned.
                JavaFXUIUtils.runInApplicationThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ButtonBase) button.control()).fire();
                    }
                });
            } else {
                Thread closeThread = new Thread() {
                    public void run() {
                        // Stage.close must run on the JavaFX application thread.
                        Stage stage = (Stage)window.control().getWindow();
                        stage.close();
                    }
                };
                JavaFXUIUtils.runInApplicationThread(closeThread);
            }

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public static ClickButtonCommand getInstance() throws Exception{
        return new ClickButtonCommand();
    }
}
