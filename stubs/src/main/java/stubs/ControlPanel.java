/*
 * Stand-in for the Control Panel of the JRE under test (bin/ControlPanel), run by the stand-in
 * bin/ControlPanel in a JVM of that JRE: a plain panel window titled with the deployment resource
 * control.panel.title, with empty General, Java, Security and Advanced tabs (control.panel.*)
 * and the OK, Cancel and Apply buttons (common.*_btn). It holds no settings: OK and Cancel close
 * it, as its window button does, and Apply has nothing to apply.
 */
package stubs;

import deploy.sqe.drivers.Resources;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

public class ControlPanel {

    public static void main(String[] args) {
        JFrame frame = new JFrame(Resources.getString("control.panel.title"));
        JTabbedPane tabs = new JTabbedPane();
        for (String tab : new String[] {"general", "java", "security", "advanced"}) {
            tabs.addTab(Resources.getString("control.panel." + tab), new JPanel());
        }
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (String button : new String[] {"ok", "cancel", "apply"}) {
            buttons.add(new JButton(Resources.getString("common." + button + "_btn")));
        }
        ((JButton) buttons.getComponent(0)).addActionListener(e -> System.exit(0));
        ((JButton) buttons.getComponent(1)).addActionListener(e -> System.exit(0));
        frame.add(tabs);
        frame.add(buttons, BorderLayout.SOUTH);
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frame.setSize(500, 400);
        frame.setVisible(true);
    }
}
