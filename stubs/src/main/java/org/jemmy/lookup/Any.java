/*
 * Stand-in for the Jemmy 3 core (org.jemmy.lookup.Any), which no registry serves: criteria that
 * take every control of the looked-up type.
 */
package org.jemmy.lookup;

public class Any<CONTROL> implements LookupCriteria<CONTROL> {

    public boolean check(CONTROL control) {
        return true;
    }

    @Override
    public String toString() {
        return "any";
    }
}
