/*
 * Stand-in for the plug-in's applet error area, which this machine lacks: what stubs.AppletHost
 * shows in the applet's window when the applet could not be loaded or started (the class name
 * HandleAppletErrorCommand watches for). A click on it opens an error dialog titled
 * error.default.title (through deploy.sqe.drivers.Resources) with the exception.
 */
package com.sun.deploy.uitoolkit.impl.awt;

import deploy.sqe.drivers.Resources;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class AWTErrorPanel extends JPanel {

    public AWTErrorPanel(Throwable error) {
        add(new JLabel(Resources.getString("error.default.title")));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                JOptionPane.showMessageDialog(AWTErrorPanel.this, error.toString(),
                        Resources.getString("error.default.title"), JOptionPane.ERROR_MESSAGE);
            }
        });
    }
}
