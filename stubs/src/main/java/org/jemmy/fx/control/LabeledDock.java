/*
 * Stand-in for JemmyFX's LabeledDock (org.jemmy.fx.control.LabeledDock), which no registry serves:
 * the first labeled control (label, button, check box, ...) below a parent whose text matches.
 */
package org.jemmy.fx.control;

import javafx.scene.Node;
import javafx.scene.control.Labeled;

import org.jemmy.control.Wrap;
import org.jemmy.fx.NodeDock;
import org.jemmy.interfaces.Parent;
import org.jemmy.resources.StringComparePolicy;

public class LabeledDock extends NodeDock {

    public LabeledDock(Parent<Node> parent, String text, StringComparePolicy policy) {
        this(parent.lookup(Labeled.class, l -> policy.compare(text, l.getText())).wrap());
    }

    protected LabeledDock(Wrap<? extends Labeled> wrap) {
        super(wrap);
    }

    @Override
    public Labeled control() {
        return (Labeled) super.control();
    }

    public String getText() {
        return onFx(() -> control().getText());
    }
}
