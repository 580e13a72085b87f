/*
 * Stand-in for the Control Panel's exception site list dialog, with the members JCPCommand reads:
 * a dialog whose _exceptionTableEditor holds the table of locations, whose cells are edited in a
 * PromptTextField that shows its prompt while it is empty. The stand-in Control Panel
 * (stubs.ControlPanel) has no button that opens it.
 */
package com.sun.deploy.panel;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;

import javax.swing.DefaultCellEditor;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

public class ExceptionListDialog extends JDialog {

    private final TableEditor _exceptionTableEditor;

    public ExceptionListDialog(Frame owner, String title, String column, String prompt) {
        super(owner, title, true);
        _exceptionTableEditor = new TableEditor(column, prompt);
        add(new JScrollPane(_exceptionTableEditor.table));
        pack();
    }

    /** The table of locations, one column, edited through a PromptTextField. */
    private static class TableEditor {
        private final JTable table;

        TableEditor(String column, String prompt) {
            table = new JTable(new DefaultTableModel(new Object[] {column}, 0));
            table.setDefaultEditor(Object.class, new DefaultCellEditor(new PromptTextField(prompt)));
        }
    }

    /** A text field that shows its prompt while it is empty. */
    public static class PromptTextField extends JTextField {
        private final String prompt;

        public PromptTextField(String prompt) {
            this.prompt = prompt;
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (getText().isEmpty()) {
                g.setColor(Color.GRAY);
                g.drawString(prompt, getInsets().left, getInsets().top + g.getFontMetrics().getAscent());
            }
        }
    }
}
