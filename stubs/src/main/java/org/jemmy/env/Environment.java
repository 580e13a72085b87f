/*
 * Stand-in for the Jemmy 3 core (org.jemmy.env.Environment), which no registry serves: the
 * timeouts that lookups and wraps of this JVM wait by, and the properties that say how they work
 * (such as the robot a wrap clicks with). A timeout never set keeps the value its constant was
 * made with.
 */
package org.jemmy.env;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jemmy.timing.Timeout;

public class Environment {

    private static final Environment environment = new Environment();

    private final Map<String, Long> timeouts = new ConcurrentHashMap<String, Long>();
    private final Map<Object, Object> properties = new ConcurrentHashMap<Object, Object>();

    public static Environment getEnvironment() {
        return environment;
    }

    public void setTimeout(Timeout timeout, long value) {
        timeouts.put(timeout.getName(), value);
    }

    public Timeout getTimeout(Timeout timeout) {
        Long value = timeouts.get(timeout.getName());
        return new Timeout(timeout.getName(), value == null ? timeout.getValue() : value);
    }

    public void setProperty(Object key, Object value) {
        properties.put(key, value);
    }

    /** Null when the property was never set. */
    public Object getProperty(Object key) {
        return properties.get(key);
    }
}
