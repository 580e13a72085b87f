package deploy.sqe.drivers.command;

import deploy.sqe.drivers.MsgPrinter;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.netbeans.jemmy.operators.JLabelOperator;

/**
 * Checks that a security dialog shows the expected publisher name.
 */
public class CheckPubNameCommand extends DialogButtonRobot {
    
    /**
     * Publisher names in parameter order; their index lines up with the row index of
     * resourceTocheck.
     */
    ArrayList nameList = new ArrayList();

    public static CheckPubNameCommand getInstance() {
        return new CheckPubNameCommand();
    }

    /** Passes only when a dialog showed an expected publisher and its button was pushed. */
    @Override
    public boolean execute() {
        return super.execute() && buttonPushed > 0;
    }
    

    @Override // Override the setings in this super class
    void initializeResource() {
        
        // Resource keys of the dialogs to look for, one row per dialog;
        // null entries are not checked.
        resourceTocheck = new String[][]{ 
                { "security.dialog.caption", // title of the window
                "security.dialog.signed.buttonContinue",
                "security.dialog.accept.text",
                    null},
                
                { "security.dialog.mixcode.title", // title
                 "security.dialog.mixcode.buttonNo", null,
                 "security.dialog.mixcode.header" } };

        
        // Tokens are split on "," with no trimming, so surrounding spaces become part of each
        // name.
        String nlist = getParameter("PublisherName");
        MsgPrinter.printMsg("publisher name"   + nlist);
        if (nlist != null) {
            StringTokenizer st = new StringTokenizer(nlist, ",");                  
            while ((st.hasMoreElements())) {
                String cont = st.nextToken();               
                MsgPrinter.printMsg(cont);
                nameList.add(cont);               
            }

        }
    }

    
    // In this method, we will check label it self, and use super method to check buttons
    @Override
    boolean checkDialogContent(Window win, int foundIndex) {
        
        // No expected publisher name for this dialog: skip it.
        if (foundIndex >= nameList.size() || nameList.get(foundIndex) == null) {
            return false;
        }
        else {
            
            //Get the publisher information at first, before we determine if this UI
            //is the one we are looking for.
            String name = new String("Application:");
            MsgPrinter.printMsg("waiting jlable" + name);
            // Finds the label whose text contains "Application:", ignoring case.
            JLabel jlabel = JLabelOperator.waitJLabel(win, name, false, false);
            MsgPrinter.printMsg("waiting jlable found");
            String nameInfo = getPublisherInfo(jlabel);

            // Only when the publisher matches is the rest of the dialog checked by the superclass.
            if (nameList.get(foundIndex).equals(nameInfo)) {
                return super.checkDialogContent(win, foundIndex); // the rest of the dialog is checked by the superclass
            }
            else {
                return false;
            }
        }
    }

    /**
     * Returns the text of the component right after the given label in its parent panel. This
     * assumes that parent is a JPanel and the next component is a JLabel, or it throws.
     */
    private String getPublisherInfo(JLabel label) {
        int labelIndex = 0;
        JPanel panel = (JPanel) label.getParent();
        Component[] components = panel.getComponents();
        for (int j = 0; j < components.length; j++) {
            System.out.println(">> (SecurityPopupHandler) label: "
                    + components[j]);
            if (components[j] == label) {
                labelIndex = j;
            }
        }

        JLabel publisherLabel = (JLabel) panel.getComponent(labelIndex + 1);
        return publisherLabel.getText();
    }    
}
