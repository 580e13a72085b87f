/*
 * Stand-in for the Jemmy 3 core (org.jemmy.lookup.Lookup), which no registry serves: searches the
 * tree of controls below a root, depth first in the order the tree gives, for controls of a type
 * that meet the criteria. size() counts what is there now; wrap() waits up to
 * WAIT_CONTROL_TIMEOUT of the environment for a control to appear. A Parent fills in how its tree
 * is walked (getChildren) and how a found control is wrapped (newWrap).
 */
package org.jemmy.lookup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jemmy.control.Wrap;
import org.jemmy.env.Environment;
import org.jemmy.timing.Timeout;

public abstract class Lookup<CONTROL> {

    public static final Timeout WAIT_CONTROL_TIMEOUT = new Timeout("lookup.wait.control", 60000);

    protected final Environment env;
    protected final LookupCriteria<CONTROL> criteria;
    private final Object root;
    private final Class<CONTROL> type;

    protected Lookup(Environment env, Object root, Class<CONTROL> type, LookupCriteria<CONTROL> criteria) {
        this.env = env;
        this.root = root;
        this.type = type;
        this.criteria = criteria;
    }

    /** The children of a control of the tree, the root included. */
    protected abstract Collection<?> getChildren(Object control);

    protected abstract Wrap<? extends CONTROL> newWrap(CONTROL control);

    protected boolean check(CONTROL control) {
        return criteria.check(control);
    }

    /** The matching descendants of the root as they are now. */
    protected List<CONTROL> find() {
        List<CONTROL> found = new ArrayList<CONTROL>();
        find(root, found);
        return found;
    }

    private void find(Object parent, List<CONTROL> found) {
        for (Object child : getChildren(parent)) {
            if (type.isInstance(child) && check(type.cast(child))) {
                found.add(type.cast(child));
            }
            find(child, found);
        }
    }

    public int size() {
        return find().size();
    }

    public Wrap<? extends CONTROL> wrap() {
        return wrap(0);
    }

    public Wrap<? extends CONTROL> wrap(int index) {
        long timeout = env.getTimeout(WAIT_CONTROL_TIMEOUT).getValue();
        long end = System.currentTimeMillis() + timeout;
        while (true) {
            List<CONTROL> found = find();
            if (found.size() > index) {
                return newWrap(found.get(index));
            }
            if (System.currentTimeMillis() >= end) {
                throw new IllegalStateException("no control #" + index + " of " + type.getName()
                        + " matching " + criteria + " found in " + timeout + " ms");
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException("lookup interrupted", e);
            }
        }
    }
}
