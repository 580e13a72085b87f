/*
 * Stand-in for JemmyFX's TextDock (org.jemmy.fx.TextDock), which no registry serves: a Text node
 * (the texts that labels and buttons show included), by index among those meeting the criteria or
 * by its text.
 */
package org.jemmy.fx;

import javafx.scene.Node;
import javafx.scene.text.Text;

import org.jemmy.interfaces.Parent;
import org.jemmy.lookup.LookupCriteria;
import org.jemmy.resources.StringComparePolicy;

public class TextDock extends NodeDock {

    public TextDock(Parent<Node> parent, int index, LookupCriteria<Text> criteria) {
        super(parent.lookup(Text.class, criteria).wrap(index));
    }

    public TextDock(Parent<Node> parent, String text, StringComparePolicy policy) {
        this(parent, 0, t -> policy.compare(text, t.getText()));
    }

    @Override
    public Text control() {
        return (Text) super.control();
    }

    public String getText() {
        return onFx(() -> control().getText());
    }
}
