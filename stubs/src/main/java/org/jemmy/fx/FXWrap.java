/*
 * Part of the stand-in for JemmyFX, which no registry serves: the wrap of a JavaFX scene or node,
 * a Parent for lookups of the nodes below it. Lookups walk the live scene graph on the JavaFX
 * application thread (the showing windows' scenes below Root, a scene's root node below a scene,
 * a parent's children, skins included, below a node). The mouse clicks in the middle of the
 * control's screen bounds, with the Glass robot once Root.useGlassRobot was called for the
 * environment, else with the core's AWT Robot.
 */
package org.jemmy.fx;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.input.MouseButton;
import javafx.scene.robot.Robot;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.jemmy.control.Wrap;
import org.jemmy.env.Environment;
import org.jemmy.interfaces.Mouse;
import org.jemmy.interfaces.Parent;
import org.jemmy.interfaces.Show;
import org.jemmy.interfaces.Showable;
import org.jemmy.lookup.Lookup;
import org.jemmy.lookup.LookupCriteria;

class FXWrap<CONTROL> extends Wrap<CONTROL> implements Parent<Node>, Showable {

    FXWrap(Environment env, CONTROL control) {
        super(env, control);
    }

    static <ST> Lookup<ST> lookup(Environment env, Object root, Class<ST> controlClass, LookupCriteria<ST> criteria) {
        return new Lookup<ST>(env, root, controlClass, criteria) {
            @Override
            protected Collection<?> getChildren(Object control) {
                if (control == Root.ROOT) {
                    List<Scene> scenes = new ArrayList<Scene>();
                    for (Window window : Window.getWindows()) {
                        if (window.getScene() != null) {
                            scenes.add(window.getScene());
                        }
                    }
                    return scenes;
                }
                if (control instanceof Scene) {
                    return Collections.singletonList(((Scene) control).getRoot());
                }
                if (control instanceof javafx.scene.Parent) {
                    return ((javafx.scene.Parent) control).getChildrenUnmodifiable();
                }
                return Collections.emptyList();
            }

            @Override
            protected List<ST> find() {
                return NodeDock.onFx(super::find);
            }

            @Override
            protected Wrap<? extends ST> newWrap(ST control) {
                return new FXWrap<ST>(env, control);
            }
        };
    }

    public <ST extends Node> Lookup<ST> lookup(Class<ST> controlClass, LookupCriteria<ST> criteria) {
        return lookup(getEnvironment(), getControl(), controlClass, criteria);
    }

    public Class<Node> getType() {
        return Node.class;
    }

    private Node node() {
        return getControl() instanceof Scene ? ((Scene) getControl()).getRoot() : (Node) getControl();
    }

    /** Brings the window of the control to the front. */
    public Show shower() {
        return () -> NodeDock.onFx(() -> {
            Window window = node().getScene().getWindow();
            if (window instanceof Stage) {
                ((Stage) window).toFront();
            }
            return null;
        });
    }

    @Override
    public Rectangle getScreenBounds() {
        return NodeDock.onFx(() -> {
            Node node = node();
            Bounds b = node.isVisible() ? node.localToScreen(node.getBoundsInLocal()) : null;
            return b == null ? null : new Rectangle((int) b.getMinX(), (int) b.getMinY(), (int) b.getWidth(), (int) b.getHeight());
        });
    }

    @Override
    public Mouse mouse() {
        if (!Boolean.TRUE.equals(getEnvironment().getProperty(Root.GLASS_ROBOT))) {
            return super.mouse();
        }
        return () -> {
            Rectangle bounds = waitScreenBounds();
            NodeDock.onFx(() -> {
                Robot robot = new Robot();
                robot.mouseMove(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
                robot.mouseClick(MouseButton.PRIMARY);
                return null;
            });
        };
    }
}
