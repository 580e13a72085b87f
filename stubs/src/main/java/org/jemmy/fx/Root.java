/*
 * Stand-in for the root of JemmyFX (org.jemmy.fx.Root), which no registry serves: the desktop of
 * the JavaFX windows of this JVM, looking up the scenes of the showing windows (and the nodes below
 * them). useGlassRobot makes the mice of JavaFX controls click with the Glass robot (the robot of
 * JavaFX itself) instead of the AWT Robot of the core.
 */
package org.jemmy.fx;

import javafx.scene.Scene;

import org.jemmy.env.Environment;
import org.jemmy.interfaces.Parent;
import org.jemmy.lookup.Lookup;
import org.jemmy.lookup.LookupCriteria;

public class Root implements Parent<Scene> {

    public static final Root ROOT = new Root();

    /** Environment property: true when the mice of JavaFX controls click with the Glass robot. */
    static final String GLASS_ROBOT = "fx.robot.glass";

    private Root() {
    }

    public Environment getEnvironment() {
        return Environment.getEnvironment();
    }

    public static void useGlassRobot(Environment env) {
        env.setProperty(GLASS_ROBOT, Boolean.TRUE);
    }

    public <ST extends Scene> Lookup<ST> lookup(Class<ST> controlClass, LookupCriteria<ST> criteria) {
        return FXWrap.lookup(getEnvironment(), this, controlClass, criteria);
    }

    public Class<Scene> getType() {
        return Scene.class;
    }
}
