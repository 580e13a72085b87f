/*
 * Stand-in for the Jemmy 3 core (org.jemmy.resources.StringComparePolicy), which no registry
 * serves: how a text looked for (golden) is matched against a control's text (value).
 */
package org.jemmy.resources;

public interface StringComparePolicy {

    StringComparePolicy EXACT = new StringComparePolicy() {
        public boolean compare(String golden, String value) {
            return golden == null ? value == null : golden.equals(value);
        }
    };

    StringComparePolicy SUBSTRING = new StringComparePolicy() {
        public boolean compare(String golden, String value) {
            return value != null && golden != null && value.contains(golden);
        }
    };

    boolean compare(String golden, String value);
}
