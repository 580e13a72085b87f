/*
 * Contract for a condition that reports whether it currently holds.
 */
package deploy.sqe.annotation.filters;

public interface Filter {
    boolean satisfied();
}
