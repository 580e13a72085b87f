/*
 * Stand-in for the Jemmy 3 core (org.jemmy.interfaces.Show), which no registry serves: brings a
 * control on screen.
 */
package org.jemmy.interfaces;

public interface Show {

    void show();
}
