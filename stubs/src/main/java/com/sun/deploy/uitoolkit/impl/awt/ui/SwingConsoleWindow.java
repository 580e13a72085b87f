/*
 * Stand-in for the Java Console window of the deployment toolkit, which this machine lacks: a
 * plain frame titled console.caption (through deploy.sqe.drivers.Resources) whose text area shows
 * what is written to its stream (stubs.Launcher.console sends there what the JVM prints).
 */
package com.sun.deploy.uitoolkit.impl.awt.ui;

import deploy.sqe.drivers.Resources;

import java.io.OutputStream;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class SwingConsoleWindow extends JFrame {

    private final JTextArea area = new JTextArea(20, 60);

    public SwingConsoleWindow() {
        super(Resources.getString("console.caption"));
        area.setEditable(false);
        add(new JScrollPane(area));
        pack();
        setVisible(true);
    }

    /** A stream whose text is appended to the text area. */
    public OutputStream getOutputStream() {
        return new OutputStream() {
            @Override
            public void write(int b) {
                write(new byte[] {(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                String text = new String(b, off, len);
                SwingUtilities.invokeLater(() -> area.append(text));
            }
        };
    }
}
