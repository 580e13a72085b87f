/*
 * Types text into a text input control of a JavaFX window found by its title, then reads the text
 * back to check it. initParam fills the fields from the parameters before the window lookup. Focus
 * and text are then set on the JavaFX application thread, and after a one-second pause the
 * control's text is compared with the requested text.
 */
package deploy.sqe.drivers.command.javafx;

import deploy.sqe.drivers.MsgPrinter;
import deploy.sqe.drivers.Resources;
import deploy.sqe.drivers.command.Command;

import javafx.scene.control.TextInputControl;

import org.jemmy.fx.SceneDock;
import org.jemmy.fx.control.TextInputControlDock;
import org.jemmy.lookup.LookupCriteria;

/**
 *
 * The command is for typing text, in specific window, to specific position
 * Users will also be able to specify to take the window title from the resource
 * bundle, or directly use the given title
 *
 */
public class SetTextCommand extends Command {


    public static final String WIN_TITLE_PARAM = "windowTitle";
    public static final String TEXT_POS = "textCompPosition";
    public static final String STR_FROM_BOUNDLE = "strFromBundle";
    public static final String INPUT_TEXT = "textToInput";

    /**
     * When true, the window title parameter is a resource key resolved through Resources instead
     * of the literal title.
     */
    private boolean strFromBundle = false;
    private String winTitle = null;
    private int textCompPos = 0;
    private String textToInput = null;


    @Override
    public boolean execute() {
        initParam();

        SceneDock window = JavaFXUIUtils.findWindow(winTitle, compareExactly);
        // The criteria accepts every TextInputControl, so textCompPos counts all text input
        // controls of the window.
        final TextInputControlDock textDock = new TextInputControlDock(window.asParent(), textCompPos, new LookupCriteria<TextInputControl>(){
            public boolean check(TextInputControl text){
                return true;
            }
        });

        // Give a focus
        Thread focusThead = new Thread(){
            @Override
            public void run(){
                textDock.control().requestFocus();
            }
        };
        try{
            JavaFXUIUtils.runInApplicationThread(focusThead);

            MsgPrinter.printMsg("Going to type text " + textToInput);
            JavaFXUIUtils.runInApplicationThread(new Runnable() {
                @Override
                public void run() {
                    textDock.control().setText(textToInput);
                }
            });
            // The application need some period of time for updating its result
            Thread.sleep(1000);

            String actualString = textDock.getText();

            // Returns true only when the text read back equals the requested text exactly; an
            // exception from any step is printed and ends in false.
            if(actualString.equals(textToInput)){
                return true;
            }else{
                MsgPrinter.printErr("Expect to input string " + textToInput);
                MsgPrinter.printErr("Actual string typed " + actualString);
                return false;
            }

        }catch(Exception ex){
            ex.printStackTrace();
        }

        return false;
    }


    private void initParam(){
        String strFromBundleValue = getParameter(STR_FROM_BOUNDLE);
        if(strFromBundleValue!=null){
            strFromBundle = Boolean.parseBoolean(strFromBundleValue);
        }

        try{
            // Converts the one-based parameter to an index, so "2" selects index 1; a missing or
            // non-numeric value keeps the default 0, the first control.
            textCompPos = Integer.parseInt(getParameter(TEXT_POS)) - 1;
        }catch(Exception e){
            // use default value
        }

        if(!strFromBundle){
            winTitle = getParameter(WIN_TITLE_PARAM);
        }else{
            winTitle = Resources.getString(getParameter(WIN_TITLE_PARAM));
        }

        // String.valueOf turns a missing parameter into the text "null", so textToInput is never a
        // null reference.
        textToInput = String.valueOf(getParameter(INPUT_TEXT));

    }
    public static SetTextCommand getInstance() throws Exception {
        return new SetTextCommand();
    }
}
