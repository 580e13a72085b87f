/*
 * Types text into a text component of a window found by title and type, reads it back, and reports
 * whether the component holds exactly that text. initParam converts the string parameters into
 * fields first. execute then locates the window, focuses the component, sets its text and compares
 * the result. Any exception during lookup or input gives false.
 */
package deploy.sqe.drivers.command;

import deploy.sqe.drivers.JavaUIUtils;
import deploy.sqe.drivers.MsgPrinter;
import deploy.sqe.drivers.Resources;

import java.awt.Window;

import org.netbeans.jemmy.operators.JTextComponentOperator;
import org.netbeans.jemmy.operators.WindowOperator;

/**
 * This class is used to set text in a JTextComponent such as JTextField etc...
 * It will set input text in a certain JTextComponent whose index is 0 in a  security 
 * dialog. Then verify whether the value is the expected one.
 */

public class SetJTextCommand extends Command{
    
    public static final String WIN_TITLE_PARAM = "windowTitle";
    public static final String TEXT_POS = "textCompPosition";
    public static final String WIN_TYPE_PARAM = "winType";
    public static final String COMPARE_STR_EXACTLY = "compareExactly";
    public static final String STR_FROM_BOUNDLE = "strFromBundle";
    public static final String INPUT_TEXT = "textToInput";
    /**
     * These defaults apply when a parameter is absent or cannot be parsed. initParam overwrites
     * only on valid input, so a reused instance keeps earlier values.
     */
    private String winType = "java.awt.Dialog";
    private boolean compareExactly = true; //exactly match
    private boolean strFromBundle = false;
    private String winTitle = null;
    private int textCompPos = 0;
    private String textToInput = null;
    
    public boolean execute() {
        try {
            initParam();
            
            Window win = JavaUIUtils.findWindow(winTitle, winType, compareExactly, timeout);
            WindowOperator winOp = new WindowOperator(win);
            // textCompPos is a zero-based index among the window's text components; 0 is the
            // first.
            JTextComponentOperator textComp = new JTextComponentOperator(winOp,textCompPos);
            textComp.requestFocus();
            textComp.setText(textToInput);
            String realText = textComp.getText();
            // Reading the text back detects a component that changes or rejects the input, such as
            // one that strips characters. A mismatch logs both values and gives false.
            if(realText.equals(textToInput))
            	result = true;
            else{
            	result = false;
            	MsgPrinter.printErr("expected value is " +textToInput+ ". Actual value is " + realText);
            }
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
            // An unloadable or missing type throws here, and winType keeps its previous value.
            winType = Class.forName(getParameter(WIN_TYPE_PARAM)).getName();
        } catch (Exception ex) {
        }
        
        try {
            // Integer.parseInt throws for a missing or non-numeric value, which leaves textCompPos
            // at its previous value (0 by default).
            textCompPos = Integer.parseInt(getParameter(TEXT_POS));
        } catch (Exception ex) {
        }
        
        if (!strFromBundle) {
            winTitle = getParameter(WIN_TITLE_PARAM);
        } else {
            winTitle = Resources.getString(getParameter(WIN_TITLE_PARAM));
        }
        // String.valueOf turns a missing parameter into the four-character text "null", which is
        // then typed instead of failing.
        textToInput = String.valueOf(getParameter(INPUT_TEXT));
    }

    
    public static SetJTextCommand getInstance() {
        return new SetJTextCommand();
    }
}
