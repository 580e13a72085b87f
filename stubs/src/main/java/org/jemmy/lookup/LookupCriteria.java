/*
 * Stand-in for the Jemmy 3 core (org.jemmy.lookup.LookupCriteria), which no registry serves:
 * decides whether a control is one a lookup is after.
 */
package org.jemmy.lookup;

public interface LookupCriteria<CONTROL> {

    boolean check(CONTROL control);
}
