package deploy.sqe.drivers;

import com.sun.deploy.uitoolkit.impl.awt.AWTErrorPanel;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Windows of the test's own that carry what some C1 commands look up where the stand-in prompts
 * do not, side by side and none modal, so that the Robot clicks of the commands reach each: a
 * Security Information dialog, a security warning whose More Information button opens a More
 * Information dialog (a warning icon and the texts given as arguments), and an applet error panel
 * whose click opens an Applet Error dialog.
 */
public class OwnDialogsApp {

    public static void main(String[] args) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JButton proceed = new JButton(Resources.getString("security.dialog.signed.buttonContinue"));
            JDialog info = show("Security Information", 0, 0,
                    new JCheckBox(Resources.getString("sandbox.security.dialog.always")), proceed);
            proceed.addActionListener(e -> info.dispose());
            JButton more = new JButton("More Information");
            more.addActionListener(e -> show("More Information", 400, 250,
                    new JLabel(new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "warning")),
                    new JTextArea(args[0]), new JTextArea(args[1]), new JButton("View Certificate Details")));
            show(Resources.getString("security.dialog.caption"), 0, 250, new JLabel("Signed by the publisher"), more);
            show("Applet", 400, 0, new AWTErrorPanel(() -> show("Applet Error", 800, 0, new JLabel("failed"))));
        });
    }

    private static JDialog show(String title, int x, int y, Component... components) {
        JDialog dialog = new JDialog((java.awt.Frame) null, title, false);
        dialog.setLayout(new GridLayout(0, 1));
        for (Component c : components) {
            dialog.add(c);
        }
        dialog.pack();
        dialog.setLocation(x, y);
        dialog.setVisible(true);
        return dialog;
    }
}
