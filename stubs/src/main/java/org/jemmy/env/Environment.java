/*
 * Stand-in for the Jemmy 3 core (org.jemmy.env.Environment), which no registry serves: the
 * timeouts that lookups and wraps of this JVM wait by. A timeout never set keeps the value its
 * constant was made with.
 */
package org.jemmy.env;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jemmy.timing.Timeout;

public class Environment {

    private static final Environment environment = new Environment();

    private final Map<String, Long> timeouts = new ConcurrentHashMap<String, Long>();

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
}
