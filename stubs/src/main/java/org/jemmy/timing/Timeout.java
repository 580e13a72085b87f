/*
 * Stand-in for the Jemmy 3 core (org.jemmy.timing.Timeout), which no registry serves: a named
 * time in milliseconds; an Environment keeps the value in force for each name.
 */
package org.jemmy.timing;

public class Timeout {

    private final String name;
    private final long value;

    public Timeout(String name, long value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public long getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + "=" + value + "ms";
    }
}
