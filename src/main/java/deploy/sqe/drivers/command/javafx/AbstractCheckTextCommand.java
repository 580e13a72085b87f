/*
 * Checks the text shown by one or more components of a JavaFX window against expected strings.
 * execute first calls initParam, which fills the shared fields from the command parameters. It
 * then finds the window once. For each position it asks the subclass's getText for the text and
 * compares it with the expected string at the same slot. The command passes only when every pair
 * matches after trimming.
 */
package deploy.sqe.drivers.command.javafx;

import deploy.sqe.drivers.MsgPrinter;
import deploy.sqe.drivers.Resources;
import deploy.sqe.drivers.command.Command;

import javafx.scene.Node;

import org.jemmy.fx.SceneDock;

public abstract class AbstractCheckTextCommand extends Command{
    public static final String WIN_TITLE_PARAM = "windowTitle";
    public static final String TEXT_POS = "textCompPosition";
    public static final String STR_FROM_BOUNDLE = "strFromBundle";
    public static final String CHECK_TEXT = "textToCheck";

    //Init params
    protected boolean strFromBundle = false;
    protected String winTitle = null;
    /**
     * Without a textCompPosition parameter only index 0 is checked, so exactly one expected text
     * must be given.
     */
    protected int[] textCompPos = {0}; //default Label Component Index
    protected String[] textToCheck = null;

    @Override
    public boolean execute() {
        initParam();

        // Positions and expected texts pair up by slot, so "0@2" needs two texts such as
        // "OK@Cancel"; one text with two positions fails here.
        if (textCompPos.length != textToCheck.length) {
            MsgPrinter.printErr("Number of Pos doesn't match number of text to check! textCompPos:"
                    + textCompPos.length + "textToCheck:" + textToCheck.length);
            for(String t : textToCheck){
                MsgPrinter.printErr(t);
            }
            return false;
        }

        // The window is looked up once and reused for every position.
        SceneDock window = JavaFXUIUtils.findWindow(winTitle, compareExactly);

        for(int i=0; i<textCompPos.length;i++){
            try{
                String text = getText(window, textCompPos[i]);
                // A missing text is treated as empty, so an expected text that trims to "" matches
                // it.
                if(text == null){
                    text = "";
                }

                // Both sides are trimmed, so " Next " matches "Next"; case still matters.
                if (textToCheck[i].trim().equals(text.trim()))
                {
                    MsgPrinter.printErr("Compare OK: text with index:"+textCompPos[i]
                            +" Expected:"+textToCheck[i]+" Actual:"+ text);
                    continue;
                }
                else
                {
                    // The loop stops at the first mismatch, so later positions are not reported.
                    MsgPrinter.printErr("Compare failed: text with index:"+textCompPos[i]
                            +" Expected:"+textToCheck[i]+" Actual:"+ text);
                    return false;
                }
            }catch(Exception e){
                // Any lookup or getText exception fails the whole command rather than just
                // skipping this position.
                MsgPrinter.printErr("Failed to find the text component with Index:"+textCompPos[i]);
                MsgPrinter.printErr(e.toString());
                return false;
            }
        }

        return true;
    }

    private void initParam(){
        String strFromBundleValue = getParameter(STR_FROM_BOUNDLE);
        if(strFromBundleValue != null){
            strFromBundle = Boolean.parseBoolean(strFromBundleValue);
        }

        String pos = getParameter(TEXT_POS);
        if(pos != null){
            String[] posStr = pos.split("@");
            textCompPos = new int[posStr.length];
            for(int i=0;i<posStr.length;i++){
                // Each "@"-separated piece must be an integer, e.g. "1@3" gives {1, 3}. A
                // non-numeric piece throws NumberFormatException out of execute, because initParam
                // runs outside the try.
                textCompPos[i] = Integer.valueOf(posStr[i]);
            } 
        }

        // Only the window title goes through the resource bundle; expected texts are always
        // compared literally.
        if(!strFromBundle){
            winTitle = getParameter(WIN_TITLE_PARAM);
        }
        else{
            winTitle = Resources.getString(getParameter(WIN_TITLE_PARAM));
        }

        textToCheck = getParameter(CHECK_TEXT).split("@");
    }

    /**
     * Recurses from the node up to the scene root, printing each ancestor's class, so output depth
     * equals the node's depth in the tree.
     */
    protected static void showAllParents(Node node) {
        MsgPrinter.printMsg("Current father node's class:" + node.getClass());
        if(node.getParent() == null) {
            return;
        }
        else {
            showAllParents(node.getParent());
        }
    }

    /**
     * Subclasses return the text of the index-th matching component under the window; returning
     * null counts as empty text.
     */
    protected abstract String getText(SceneDock window, int index);
}
