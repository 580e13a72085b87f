/*
 * Part of the stand-ins for Jemmy 3's windows and osx libraries, which this machine lacks: the
 * desktop of an in-memory accessibility tree, looking up its root element and every element below
 * it; a caller puts its windows under getRoot().
 */
package org.jemmy.control;

import org.jemmy.env.Environment;
import org.jemmy.interfaces.Parent;
import org.jemmy.lookup.Lookup;
import org.jemmy.lookup.LookupCriteria;

public class MemoryDesktop<E extends MemoryElement<E>> implements Parent<E> {

    private final E root;
    private final Class<E> type;

    protected MemoryDesktop(E root, Class<E> type) {
        this.root = root;
        this.type = type;
    }

    public E getRoot() {
        return root;
    }

    public <ST extends E> Lookup<ST> lookup(Class<ST> controlClass, LookupCriteria<ST> criteria) {
        return MemoryElementWrap.lookup(Environment.getEnvironment(), this, type, controlClass, criteria);
    }

    public Class<E> getType() {
        return type;
    }
}
