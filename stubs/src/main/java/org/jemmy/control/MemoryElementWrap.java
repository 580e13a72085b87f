/*
 * Part of the stand-ins for Jemmy 3's windows and osx libraries, which this machine lacks: the wrap
 * of an in-memory MemoryElement, a Parent for lookups below it, whose mouse clicks the element
 * itself, as it is on no screen. From a MemoryDesktop the lookup takes the desktop's root element
 * and all below it.
 */
package org.jemmy.control;

import java.awt.Rectangle;
import java.util.Collection;
import java.util.Collections;

import org.jemmy.env.Environment;
import org.jemmy.interfaces.Mouse;
import org.jemmy.interfaces.Parent;
import org.jemmy.lookup.Lookup;
import org.jemmy.lookup.LookupCriteria;

public class MemoryElementWrap<E extends MemoryElement<E>> extends Wrap<E> implements Parent<E> {

    private final Class<E> type;

    public MemoryElementWrap(Environment env, E element, Class<E> type) {
        super(env, element);
        this.type = type;
    }

    public <ST extends E> Lookup<ST> lookup(Class<ST> controlClass, LookupCriteria<ST> criteria) {
        return lookup(getEnvironment(), getControl(), type, controlClass, criteria);
    }

    static <E extends MemoryElement<E>, ST extends E> Lookup<ST> lookup(Environment env, Object root,
            final Class<E> type, Class<ST> controlClass, LookupCriteria<ST> criteria) {
        return new Lookup<ST>(env, root, controlClass, criteria) {
            @Override
            protected Collection<?> getChildren(Object control) {
                return control instanceof MemoryElement ? ((MemoryElement<?>) control).getChildren()
                        : Collections.singletonList(((MemoryDesktop<?>) control).getRoot());
            }

            @Override
            protected boolean check(ST control) {
                return control.meets(criteria) && super.check(control);
            }

            @Override
            @SuppressWarnings("unchecked")
            protected Wrap<? extends ST> newWrap(ST control) {
                return (Wrap<? extends ST>) new MemoryElementWrap<E>(env, control, type);
            }
        };
    }

    public Class<E> getType() {
        return type;
    }

    @Override
    public Rectangle getScreenBounds() {
        return null;
    }

    @Override
    public Mouse mouse() {
        return getControl()::click;
    }
}
