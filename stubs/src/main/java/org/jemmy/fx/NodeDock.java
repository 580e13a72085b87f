/*
 * Stand-in for JemmyFX's NodeDock (org.jemmy.fx.NodeDock), which no registry serves: the node of a
 * class that is the index-th (in scene-graph order) meeting the criteria below a parent, found on
 * the JavaFX application thread (waiting up to the environment's Lookup.WAIT_CONTROL_TIMEOUT). The
 * base of the docks of the other node types; their reads of the node also run on that thread.
 */
package org.jemmy.fx;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.scene.Node;

import org.jemmy.control.Wrap;
import org.jemmy.interfaces.Mouse;
import org.jemmy.interfaces.Parent;
import org.jemmy.lookup.LookupCriteria;

public class NodeDock {

    private final Wrap<? extends Node> wrap;

    public NodeDock(Parent<Node> parent, Class<? extends Node> controlClass, int index, LookupCriteria<Node> criteria) {
        this(parent.lookup(Node.class, node -> controlClass.isInstance(node) && criteria.check(node)).wrap(index));
    }

    protected NodeDock(Wrap<? extends Node> wrap) {
        this.wrap = wrap;
    }

    public Wrap<? extends Node> wrap() {
        return wrap;
    }

    public Node control() {
        return wrap.getControl();
    }

    public Mouse mouse() {
        return wrap.mouse();
    }

    public boolean isDisabled() {
        return onFx(() -> control().isDisabled());
    }

    /** Runs call on the JavaFX application thread and waits for its value. */
    protected static <T> T onFx(Callable<T> call) {
        FutureTask<T> task = new FutureTask<T>(call);
        if (Platform.isFxApplicationThread()) {
            task.run();
        } else {
            Platform.runLater(task);
        }
        try {
            return task.get();
        } catch (ExecutionException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (InterruptedException e) {
            throw new IllegalStateException("interrupted", e);
        }
    }
}
