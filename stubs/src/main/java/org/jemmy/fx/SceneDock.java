/*
 * Stand-in for JemmyFX's SceneDock (org.jemmy.fx.SceneDock), which no registry serves: the scene of
 * the showing JavaFX stage whose title matches, looked up below Root.ROOT (waiting up to the
 * environment's Lookup.WAIT_CONTROL_TIMEOUT for it to show).
 */
package org.jemmy.fx;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.stage.Stage;

import org.jemmy.control.Wrap;
import org.jemmy.interfaces.Parent;
import org.jemmy.interfaces.Showable;
import org.jemmy.resources.StringComparePolicy;

public class SceneDock {

    private final Wrap<? extends Scene> wrap;

    public SceneDock(String title, StringComparePolicy policy) {
        wrap = Root.ROOT.lookup(Scene.class, scene -> scene.getWindow() instanceof Stage
                && policy.compare(title, ((Stage) scene.getWindow()).getTitle())).wrap();
    }

    public Scene control() {
        return wrap.getControl();
    }

    @SuppressWarnings("unchecked")
    public Parent<Node> asParent() {
        return wrap.as(Parent.class, Node.class);
    }

    public Showable asShowable() {
        return wrap.as(Showable.class, Scene.class);
    }

    @Override
    public String toString() {
        return "SceneDock[" + wrap + "]";
    }
}
