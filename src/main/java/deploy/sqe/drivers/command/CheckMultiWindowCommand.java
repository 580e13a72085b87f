/*
 * Waits until one window out of a list appears, then passes or fails on whether that window was
 * expected. Titles, types and expected flags come as parallel comma-separated lists, so the i-th
 * entries of the three lists describe one window.
 */
package deploy.sqe.drivers.command;

import deploy.sqe.drivers.JavaUIUtils;
import deploy.sqe.drivers.MsgPrinter;

import java.awt.Window;

public class CheckMultiWindowCommand extends Command {

    public static final String WIN_TITLE_PARAM = "windowTitles";

    public static final String WIN_TYPE_PARAM = "winTypes";

    public static final String COMPARE_STR_EXACTLY = "compareExactly";

    public static final String IS_EXPECTED = "isExpected";

    /**
     * Splits on a comma and any whitespace after it, so "A, B" and "A,B" both give A and B.
     */
    public static final String PARAM_SEPARATOR = ",\\s*";
  
    private String[] winTitles = null;

    private String[] winTypes = null;

    private String[] isExpectedWindow = null;

    private boolean compareExactly = true;


    @Override
    public boolean execute() {
        String comExactValue = getParameter(COMPARE_STR_EXACTLY);
        if (comExactValue != null) {
            compareExactly = Boolean.parseBoolean(comExactValue);
        }

        try {
            // A missing list parameter throws on split inside the try and also ends in false.
            winTitles = getParameter(WIN_TITLE_PARAM).split(PARAM_SEPARATOR);
            winTypes = getParameter(WIN_TYPE_PARAM).split(PARAM_SEPARATOR);
            isExpectedWindow = getParameter(IS_EXPECTED).split(PARAM_SEPARATOR);

            if (winTitles.length != winTypes.length || winTitles.length != isExpectedWindow.length) {
                MsgPrinter.printErr("parameters length is not correct");
                return false;
            }

            long startTime = System.currentTimeMillis();
            while (System.currentTimeMillis() - startTime < timeout) {
                // Each round tries the windows in list order with a 1000 ms wait each. The first
                // one found decides, even if a later one is also on screen. With isExpected "true,
                // false", finding the second window fails the command.
                for (int i = 0; i < winTitles.length; i++) {
                    Window win = JavaUIUtils.findWindow(winTitles[i], winTypes[i], compareExactly, 1000);
                    if (win != null) {
                        result = Boolean.parseBoolean(isExpectedWindow[i]);
                        if (result == false) {
                            MsgPrinter.printErr("Got window: " + win + ", which is not expected");
                        }  
                        return result;
                    }
                }
            }
           
            MsgPrinter.printErr("timeout. Didn't find expecte window");
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            MsgPrinter.printErr("Got exception: " + ex.toString());
            return false;
        }
        
    }

    public static CheckMultiWindowCommand getInstance() {
        return new CheckMultiWindowCommand();
    }
}
