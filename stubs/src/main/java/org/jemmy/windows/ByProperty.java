/*
 * Stand-in for the property condition of Jemmy 3's windows library (org.jemmy.windows.ByProperty),
 * which this machine lacks: it takes the elements whose property has one of the given values. As
 * UI Automation applies such a condition while it searches, a lookup of the in-memory tree applies
 * it before the criteria's own check, which a subclass may override.
 */
package org.jemmy.windows;

import java.util.Arrays;

import org.jemmy.lookup.LookupCriteria;

public class ByProperty implements LookupCriteria<UIAElement> {

    private final int property;
    private final Object[] values;

    public ByProperty(int property, Object[] values) {
        this.property = property;
        this.values = values;
    }

    boolean hasProperty(UIAElement element) {
        return Arrays.asList(values).contains(element.getProperty(property));
    }

    public boolean check(UIAElement element) {
        return hasProperty(element);
    }

    @Override
    public String toString() {
        return "property " + property + " in " + Arrays.toString(values);
    }
}
