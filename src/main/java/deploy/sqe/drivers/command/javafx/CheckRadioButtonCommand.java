/*
 * Reports whether a labelled radio button in a titled window is selected, or closes that window
 * instead when a close parameter is present. The window title and button label can be resolved
 * through the resource bundle. The command returns the selection state in the first branch and
 * true after closing in the second; any exception gives false.
 */
package deploy.sqe.drivers.command.javafx;

import deploy.sqe.drivers.Resources;
import deploy.sqe.drivers.command.Command;

import javafx.scene.control.RadioButton;
import javafx.stage.Stage;

import org.jemmy.fx.SceneDock;
import org.jemmy.fx.control.LabeledDock;

public class CheckRadioButtonCommand extends Command{

    private String winTitle;
    private String buttonLabel;

    public static final String WIN_TITLE_PARAM = "windowTitle";
    public static final String BUTTON_LABEL_PARAM = "button";
    public static final String STR_FROM_BOUNDLE = "strFromBundle";
    public static final String CLOSE_BY_CLOSE = "close";
    public boolean strFromBundle = false;

    @Override
    public boolean execute() {
        try{
            String strFromBundleValue = getParameter(STR_FROM_BOUNDLE);
            if(strFromBundleValue != null){
                // Only a value of "true", ignoring case, turns bundle lookup on; any other value
                // keeps it off.
                strFromBundle = Boolean.parseBoolean(strFromBundleValue);
            }

            winTitle = getParameter(WIN_TITLE_PARAM);
            buttonLabel = getParameter(BUTTON_LABEL_PARAM);

            if(strFromBundle){
                winTitle = Resources.getString(winTitle);
                buttonLabel = Resources.getString(buttonLabel);
            }

            final SceneDock window = JavaFXUIUtils.findWindow(winTitle, compareExactly);
            // Only the presence of the close parameter matters, so even "false" selects the close
            // branch.
            if(null == getParameter(CLOSE_BY_CLOSE)){
                LabeledDock labeledDock =
                        new LabeledDock(window.asParent(),buttonLabel, JavaFXUIUtils.getComparePolicy(compareExactly));
                // The label lookup finds any labelled control. If the match is not a RadioButton,
                // the cast throws and the catch returns false.
                RadioButton rb = (RadioButton)labeledDock.control();
                return rb.isSelected();
            } else {
                Thread closeThread = new Thread() {
                    public void run() {
                        // Stage.close must run on the JavaFX application thread.
                        Stage stage = (Stage)window.control().getWindow();
                        stage.close();
                    }
                };
                // Blocks until the close has run on the JavaFX thread before returning.
                JavaFXUIUtils.runInApplicationThread(closeThread);
            }

            // The close branch always returns true once the window is closed.
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public static CheckRadioButtonCommand getInstance() throws Exception{
        return new CheckRadioButtonCommand();
    }
}
