/*
 * Part of the stand-ins for Jemmy 3's windows and osx libraries (the UI Automation and AX trees of
 * Windows and macOS), which this machine lacks: an element of an in-memory accessibility tree that
 * a caller builds (add). A click through its wrap counts on the element.
 */
package org.jemmy.control;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jemmy.lookup.LookupCriteria;

public abstract class MemoryElement<E extends MemoryElement<E>> {

    private final List<E> children = new CopyOnWriteArrayList<E>();
    private volatile int clicks;

    @SafeVarargs
    @SuppressWarnings("unchecked")
    public final E add(E... elements) {
        children.addAll(Arrays.asList(elements));
        return (E) this;
    }

    public List<E> getChildren() {
        return children;
    }

    /** Whether the element meets the condition the platform applies while it searches. */
    protected boolean meets(LookupCriteria<?> criteria) {
        return true;
    }

    public void click() {
        clicks++;
    }

    public int getClicks() {
        return clicks;
    }
}
