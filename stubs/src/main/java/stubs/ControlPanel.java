/*
 * Stand-in for the Control Panel of the JRE under test (bin/ControlPanel), run by the stand-in
 * bin/ControlPanel in a JVM of that JRE: a plain panel window titled with the deployment resource
 * control.panel.title, closed by its window button.
 */
package stubs;

import deploy.sqe.drivers.Resources;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class ControlPanel {

    public static void main(String[] args) {
        JFrame frame = new JFrame(Resources.getString("control.panel.title"));
        frame.add(new JPanel());
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frame.setSize(500, 400);
        frame.setVisible(true);
    }
}
