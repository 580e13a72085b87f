/*
 * Stand-in for JemmyFX's TextInputControlDock (org.jemmy.fx.control.TextInputControlDock), which
 * no registry serves: a text field or area, by index among those below a parent meeting the
 * criteria.
 */
package org.jemmy.fx.control;

import javafx.scene.Node;
import javafx.scene.control.TextInputControl;

import org.jemmy.fx.NodeDock;
import org.jemmy.interfaces.Parent;
import org.jemmy.lookup.LookupCriteria;

public class TextInputControlDock extends NodeDock {

    public TextInputControlDock(Parent<Node> parent, int index, LookupCriteria<TextInputControl> criteria) {
        super(parent.lookup(TextInputControl.class, criteria).wrap(index));
    }

    @Override
    public TextInputControl control() {
        return (TextInputControl) super.control();
    }

    public String getText() {
        return onFx(() -> control().getText());
    }
}
