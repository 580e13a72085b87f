/*
 * Checks JREVersion ordering across the 1.x form, with update numbers and build suffixes, and the
 * 9-and-later form, and that versions before 6 are rejected.
 */
package deploy.sqe.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import deploy.sqe.annotation.util.JREVersioner;

import org.junit.Test;

/** U12 (in part): JRE version comparisons, the running JVM's own version among them. */
public class JREVersionTest {

    @Test
    public void comparesOldAndJdk9PlusForms() {
        JREVersion running = JREVersion.getInstance(System.getProperty("java.version"));
        assertTrue(running.greaterThan(JREVersion.V_8u91));
        assertTrue(running.greaterThan(JREVersion.V_9));
        // Mixed forms compare by release: 17.0.15 is above 1.8.0_40 and below 21. Within a
        // release, updates compare as numbers, so 17.0.15 is above 17.0.2.
        assertTrue(JREVersion.getInstance("17.0.15").greaterThan("1.8.0_40"));
        assertTrue(JREVersion.getInstance("17.0.15").lessThan("21"));
        assertTrue(JREVersion.getInstance("17.0.15").greaterThan("17.0.2"));
        assertTrue(JREVersion.V_8u20.lessThan("1.8.0_101"));
        // Update 00 counts as equal to the plain 8 constant.
        assertTrue(JREVersion.V_8.equal("1.8.0_00"));
        assertTrue(JREVersion.getInstance("1.7.0_80-b15").lessThan(JREVersion.V_8));
        // Normalizing drops the -b18 build suffix.
        assertEquals("1.7.0_45", JREVersioner.normalizeVersionString("1.7.0_45-b18"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsVersionsBefore6() {
        JREVersion.getInstance("1.5.0_22");
    }
}
