/*
 * Shared JavaFX helpers for the command classes. They find and raise windows by title, map a
 * compare flag to a string match policy, run code on the JavaFX application thread while waiting
 * for it, and check window properties by reflection. findWindow and the close and click commands
 * rely on runInApplicationThread for any work that must happen on the FX thread.
 */
package deploy.sqe.drivers.command.javafx;

import deploy.sqe.drivers.MsgPrinter;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.jemmy.fx.SceneDock;
import org.jemmy.resources.StringComparePolicy;

public class JavaFXUIUtils {

    public static SceneDock findWindow(String title, boolean compareExactly) {
        MsgPrinter.printMsg("going to find window " + title);

        SceneDock scene = new SceneDock(title, JavaFXUIUtils.getComparePolicy(compareExactly));

        // Shows the scene's window through its showable wrapper before it is used.
        scene.asShowable().shower().show();

        try {
            // A fixed 2-second pause after showing; an interrupt is printed and the method
            // continues.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Window window = scene.control().getWindow();
        if (window instanceof Stage) {
            try {
                // toFront is a Stage call, so it runs on the JavaFX thread, and the method waits
                // for it before returning.
                JavaFXUIUtils.runInApplicationThread(new Thread() {
                    @Override
                    public void run() {
                        ((Stage) window).toFront();
                    }
                });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        return scene;
    }

    public static StringComparePolicy getComparePolicy(boolean compareExactly) {
        if (compareExactly) {
            return StringComparePolicy.EXACT;
        } else {
            return StringComparePolicy.SUBSTRING;
        }
    }

    /**
     * ignoreCase takes precedence: it compares whole strings ignoring case and drops substring
     * matching even when compareExactly is false.
     */
    public static StringComparePolicy getComparePolicy(boolean compareExactly, boolean ignoreCase) {
        if (ignoreCase) {
            return new StringComparePolicy() {

                @Override
                public boolean compare(String s1, String s2) {
                    return s1.equalsIgnoreCase(s2);
                }
            };
        }
        else {
            if (compareExactly) {
                return StringComparePolicy.EXACT;
            } else {
                return StringComparePolicy.SUBSTRING;
            }
        }
    }

    /**
     * Runs the runnable on the JavaFX application thread and waits until it has run.
     */
    public static void runInApplicationThread(Runnable runnable) {
        // Wrapping the runnable in a FutureTask lets get() block until it has run, and rethrow its
        // failure as ExecutionException. This must not be called from the JavaFX thread itself,
        // since get would wait on a task queued behind the caller.
        FutureTask<Void> task = new FutureTask<Void>(runnable, null);
        Platform.runLater(task);
        try {
            task.get();
        }
        catch(InterruptedException | ExecutionException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Properties are written as "name=value" pairs separated by ";". For example,
     * "width=400.0;resizable=false" calls widthProperty() and resizableProperty() on comp and
     * compares each value's toString with the text after "=". The first mismatch returns false.
     */
    public static boolean checkProperty(Object comp, String properties) throws Exception {
        final String propertiesSeparator = ";";
        final String nameValueSeparator = "=";

        MsgPrinter.printMsg("Going to check properties " + properties + " on component " + comp);
        String[] propertiesArr = properties.split(propertiesSeparator);
        Class compClass = comp.getClass();
        for ( String property : propertiesArr ) {
            String[] nameValuePairs = property.split(nameValueSeparator);
            String name  = nameValuePairs[0];
            // A pair without "=" has no second element, so this index throws and the exception
            // propagates to the caller.
            String value = nameValuePairs[1];

            // The name maps to a public no-argument method named name + "Property", found on the
            // runtime class; a missing method throws NoSuchMethodException.
            ObservableValue obserableProperty = (ObservableValue) compClass.getMethod(name + "Property").invoke(comp, null);
            // Compares string forms, so numeric values must be written the way toString prints
            // them, e.g. "400.0" rather than "400".
            String actualValue = obserableProperty.getValue().toString();
            if (!value.equals(actualValue)) {
                MsgPrinter.printErr("Expected property is " + value);
                MsgPrinter.printErr("Actual property is " + actualValue);
                return false;
            }
        }

        return true;
    }
}
