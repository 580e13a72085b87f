/*
 * Stand-in for the Jemmy 3 core (org.jemmy.interfaces.Parent), which no registry serves: a control
 * (or a whole desktop) whose descendants can be looked up. An implementation gives the lookup by
 * class; the other two forms look up every control of its own type.
 */
package org.jemmy.interfaces;

import org.jemmy.lookup.Any;
import org.jemmy.lookup.Lookup;
import org.jemmy.lookup.LookupCriteria;

public interface Parent<CONTROL> {

    <ST extends CONTROL> Lookup<ST> lookup(Class<ST> controlClass, LookupCriteria<ST> criteria);

    Class<CONTROL> getType();

    default Lookup<CONTROL> lookup(LookupCriteria<CONTROL> criteria) {
        return lookup(getType(), criteria);
    }

    default Lookup<CONTROL> lookup() {
        return lookup(new Any<CONTROL>());
    }
}
