/*
 * Fires a hyperlink activation on a Swing editor pane, found by its text inside a window found by
 * its title. execute reads its parameters and, when strFromBundle is "true", resolves the title
 * and pane text through Resources. It then finds the window through JavaUIUtils.findWindow within
 * the inherited timeout, waits for the pane and fires the event on a new thread. The command
 * counts as successful once that thread is started, not once a listener has handled the link.
 */
package deploy.sqe.drivers.command;

import deploy.sqe.drivers.JavaUIUtils;
import deploy.sqe.drivers.MsgPrinter;
import deploy.sqe.drivers.Resources;

import java.awt.Window;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;

import org.netbeans.jemmy.operators.JEditorPaneOperator;

public class ClickJEditorPaneLinkCommand extends Command {
	/**
	 * parameter for title of the window which holding the editor pane
	 */
	public static final String WIN_TITLE_PARAM = "windowTitle";

    public static final String WIN_TYPE_PARAM = "winType";
	public static final String COMPARE_STR_EXACTLY = "compareExactly";
    public static final String STR_FROM_BOUNDLE = "strFromBundle";

	/**
	 * parameter to identify the editor pane
	 */
	public static final String STRING_IN_PANE = "strInPane"; //String contained by the JEditorPane
	public static final String URL_CLICK = "url"; //URL descriptor to be clicked

	protected String winType = "java.awt.Dialog";
	protected boolean compareExactly = true;
    protected boolean strFromBundle = false;
	protected String strInPane = null;
	protected URL url = null;

	@Override
	public boolean execute() {
        String strFromBundleValue = getParameter(STR_FROM_BOUNDLE);
        if (strFromBundleValue != null)
        {
            strFromBundle = Boolean.parseBoolean(strFromBundleValue);
        }
		
		try {
				// Class.forName accepts the winType parameter only if the class loads. A missing
				// parameter or an unknown class throws, the exception is swallowed, and the
				// previous winType, "java.awt.Dialog" by default, stays.
				winType = (Class.forName(getParameter(WIN_TYPE_PARAM))).getName();
			} catch (Exception ex) {
			}

		try {
			// A missing or malformed url parameter is swallowed and leaves url unchanged.
			url = new URL(getParameter(URL_CLICK));
		}
		catch (Exception e) {
		}

		try {
			String comExactValue = getParameter(COMPARE_STR_EXACTLY);
			if (comExactValue != null) {
				compareExactly =  Boolean.parseBoolean(comExactValue);
			}

			String winTitle = getParameter(WIN_TITLE_PARAM);
			String strInPane = getParameter(STRING_IN_PANE);
            
            // Translation happens before the null checks, so both required values are checked as
            // resolved from the bundle.
            if (strFromBundle){
                winTitle=Resources.getString(winTitle);
                strInPane=Resources.getString(strInPane);
            }
            
			if (winTitle == null) {
				MsgPrinter.printErr(WIN_TITLE_PARAM + " is a necessary parameter");
				result = false;
				return result;
			}

			if (strInPane == null) {
				MsgPrinter.printErr(STRING_IN_PANE + " is a necessary parameter");
				result = false;
				return result;
			}

			Window window = JavaUIUtils.findWindow(winTitle, winType, compareExactly, timeout);
			MsgPrinter.printMsg("going to find  pane " + strInPane + "  in window " + window);
			final JEditorPane editorPane = JEditorPaneOperator.waitJEditorPane(window, strInPane, compareExactly,true);
			MsgPrinter.printMsg("found editorPane "  + editorPane);
			// Firing on a separate thread lets execute return even if a hyperlink listener blocks,
			// for example by opening a modal window.
			new Thread() {
				@Override
				public void run() {
					MsgPrinter.printMsg("going to click link " + url);
					editorPane.fireHyperlinkUpdate(new HyperlinkEvent(editorPane, HyperlinkEvent.EventType.ACTIVATED, url));
				}
			}.start();
			result = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			result = false;
		}
		return result;
	}

	public static ClickJEditorPaneLinkCommand getInstance() {
		return new ClickJEditorPaneLinkCommand();
	}
}
