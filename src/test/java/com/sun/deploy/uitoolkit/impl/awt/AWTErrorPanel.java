package com.sun.deploy.uitoolkit.impl.awt;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * An applet error panel of the test's own (DeploymentDialogsTest), by the class name that
 * HandleAppletErrorCommand watches for; a click on it runs what it was given.
 */
public class AWTErrorPanel extends JPanel {

    public AWTErrorPanel(Runnable onClick) {
        setPreferredSize(new Dimension(200, 80));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                onClick.run();
            }
        });
    }
}
