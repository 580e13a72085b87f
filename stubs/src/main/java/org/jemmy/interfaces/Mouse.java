/*
 * Stand-in for the Jemmy 3 core (org.jemmy.interfaces.Mouse), which no registry serves: the mouse
 * as it acts on one wrapped control.
 */
package org.jemmy.interfaces;

public interface Mouse {

    void click();
}
