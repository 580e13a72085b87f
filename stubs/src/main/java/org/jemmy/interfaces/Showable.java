/*
 * Stand-in for the Jemmy 3 core (org.jemmy.interfaces.Showable), which no registry serves: a
 * control that can be brought on screen.
 */
package org.jemmy.interfaces;

public interface Showable {

    Show shower();
}
