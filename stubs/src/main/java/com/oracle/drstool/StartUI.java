/*
 * Stand-in for the DRS tool (DRSTOOL_HOME in testenv/deploy.args), which this machine lacks: a
 * plain window, packed by the build into <DRSTOOL_HOME>/lib/drstool.jar, the jar that
 * AbstractTestCase.launchDRSToolNoResult starts this class from.
 */
package com.oracle.drstool;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class StartUI {

    public static void main(String[] args) {
        JFrame frame = new JFrame("DRS Tool");
        frame.add(new JPanel());
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frame.setSize(500, 400);
        frame.setVisible(true);
    }
}
