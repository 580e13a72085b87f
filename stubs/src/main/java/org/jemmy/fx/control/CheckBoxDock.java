/*
 * Stand-in for JemmyFX's CheckBoxDock (org.jemmy.fx.control.CheckBoxDock), which no registry
 * serves: the first check box below a parent whose text matches.
 */
package org.jemmy.fx.control;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;

import org.jemmy.interfaces.Parent;
import org.jemmy.resources.StringComparePolicy;

public class CheckBoxDock extends LabeledDock {

    public CheckBoxDock(Parent<Node> parent, String text, StringComparePolicy policy) {
        super(parent.lookup(CheckBox.class, c -> policy.compare(text, c.getText())).wrap());
    }

    @Override
    public CheckBox control() {
        return (CheckBox) super.control();
    }
}
