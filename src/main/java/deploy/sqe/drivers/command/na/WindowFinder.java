/*
 * Declares the window lookup the platform commands use; getInstance loads the WindowFinder in the
 * package named by NativeCommand.getOSName through that class's static getInstance.
 */
package deploy.sqe.drivers.command.na;

import java.lang.reflect.Method;

import org.jemmy.control.Wrap;

public abstract class WindowFinder<T> {
    public abstract Wrap<T> findWindow(final String winTitle, final boolean compareExactly);
    
    public static WindowFinder getInstance() throws Exception {
        Class finderClass = Class.forName("deploy.sqe.drivers.command.na." + NativeCommand.getOSName() + ".WindowFinder");
        Method instanceMethod = finderClass.getMethod("getInstance", (Class[])null);
        return (WindowFinder)instanceMethod.invoke(null, (Object[])null);
    }
}
