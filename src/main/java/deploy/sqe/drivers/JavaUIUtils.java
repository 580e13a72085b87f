/*
 * AWT helpers for UI tests, sharing one Robot. findWindow polls getAllWindows, which reads the
 * JDK's window list by reflection, and returns the first window whose type and title match through
 * isMatchingTitle. dragApplet Alt-drags an applet from several points and uses getBounds before
 * and after each try to see whether it moved.
 */
package deploy.sqe.drivers;

import java.applet.Applet;
import java.awt.AWTException;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Method;
import java.util.List;

public class JavaUIUtils {

    /**
     * Stays null if Robot creation throws AWTException, since the static block only prints the
     * error.
     */
    private static Robot robot;

    static {
        try {
            robot = new java.awt.Robot();
            // Each Robot event waits 500 ms. One drag attempt sends 10 events, so it takes about 5
            // s, and all five start points take about 25 s.
            robot.setAutoDelay(500); // put some delay
        } catch (java.awt.AWTException e) {
            e.printStackTrace();
        }
    }

    /**
     * winType is a fully qualified class name. The method returns null for an unknown class, for a
     * type that is not a Window, or after timeout milliseconds with no match. A timeout of zero or
     * less returns null without scanning.
     */
    public static Window findWindow(String title, String winType, boolean compareExactly, long timeout) {
        long startTime = System.currentTimeMillis();

        Class type = null;
        try {
            type = Class.forName(winType);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        if (!Window.class.isAssignableFrom(type)) {
            MsgPrinter.printErr("The type " + winType + " is not a subclass of java.awt.Window");
            return null;
        }

        while (System.currentTimeMillis() - startTime < timeout) {
            Window[] windows = getAllWindows();
            for (int i = 0; i < windows.length; i++) {
                Window currentWindow = windows[i];
                // Only Frame and Dialog titles are read; other windows keep a null title and never
                // match.
                String currentTitle = null;
                if (currentWindow instanceof Frame) {
                    currentTitle = ((Frame)currentWindow).getTitle();
                }
                // Frame and Dialog are separate subclasses of Window, so at most one of these two
                // assignments applies.
                if (currentWindow instanceof Dialog) {
                    currentTitle = ((Dialog)currentWindow).getTitle();
                }
                System.out.println("WINDOW["+i+"]: "+currentWindow
                        +" Window title='"+currentTitle+"'");
                // The type test narrows the search: with winType "java.awt.Dialog", frames are
                // skipped even when their titles match.
                if(type.isInstance(currentWindow) && currentTitle != null && isMatchingTitle(currentTitle, title, compareExactly)) {
                    return currentWindow;
                }
            }

            // Slow it down a bit and let windows come online if needed
            try{
                // An interrupt is only printed; polling goes on until the timeout.
                Thread.sleep(100);
            }catch (InterruptedException e){
                e.printStackTrace();
            }
        } // end while
        MsgPrinter.printErr("Failed to find window \""+title+"\"");
        return null;
    }

    /** Returns all windows through the non-public Window.getAllWindows method.
     */
    public static Window[] getAllWindows() {
        Window[] windows = null;
        try {
            // The method is static, so invoke gets a null target. On any reflection failure the
            // error is printed and null is returned.
            Method getAllWindowMethod = Window.class.getDeclaredMethod("getAllWindows", null);
            getAllWindowMethod.setAccessible(true);
            windows = (Window[])((List)getAllWindowMethod.invoke(null, null)).toArray(new Window[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return windows;
    }

   /** This method tries to drag the applet out of the browser by
    *  Alt-dragging it from several start points.
    *     Return true if successful, otherwise false
    */
    public static boolean dragApplet(Applet applet) {
        // The applet's "draggable" parameter must be "true" in any letter case; a missing
        // parameter gives null and fails this check.
        boolean draggable = "true".equalsIgnoreCase(applet.getParameter("draggable"));
        // check Draggability and its value
        if(!draggable){
            System.out.println("WARNING: Dragging not Supported for this Applet!!!");
            return false;
        }

        // The inner loop moves the mouse to offsets 0 through 4, so each drag covers 4 pixels to
        // the right.
        int n = 5;
        Rectangle r = getBounds(applet);
        // Set of "start" points inside applet's visible area for dragging
        Point[] ps = {new Point(r.x, r.y), new Point(r.x+r.width/2, r.y+r.height/2), new Point(r.x, r.y+r.height), new Point(r.x+r.width, r.y), new Point(r.x+r.width, r.y+r.height)};
        for (int j=0; j<ps.length; j++){
            robot.keyPress(KeyEvent.VK_ALT);
            robot.mouseMove(ps[j].x, ps[j].y);
            robot.mousePress(InputEvent.BUTTON1_MASK);
            for(int i=0; i<n; i++)robot.mouseMove(ps[j].x+i,ps[j].y);
            robot.mouseRelease(InputEvent.BUTTON1_MASK);
            robot.keyRelease(KeyEvent.VK_ALT);
            // Any change in the bounds, in position or in size, counts as dragged out, and it ends
            // the tries early.
            if(isDraggedOut(applet, r)) { // check whether applet is dragged out
                  System.out.println("Applet is Dragged out of browser");
                  return true;
            }
        }
        return false;
    }

    /**
     * Bounds are in screen coordinates. Null is returned for a null component, or when
     * getLocationOnScreen throws, for example because the component is not showing.
     */
    public static Rectangle getBounds(Component component) {
        try{
            if (component == null) return null;
            Point point = component.getLocationOnScreen();
            Dimension dim = component.getSize();
            return new Rectangle(point.x, point.y, dim.width, dim.height);
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * This method checks whether dragging is successful and returns true
     */
    private static boolean isDraggedOut(Applet applet, Rectangle bounds) {
        Rectangle newBounds = getBounds(applet);
        return !newBounds.equals(bounds);
    }
    /**
     * Both titles are trimmed first. In exact mode they must be equal. Otherwise the shorter title
     * must occur in the longer one, in either order: "Java Console" and "Console" match, but
     * "Console" and "Consoles X" do not.
     */
    private static boolean isMatchingTitle(String title1, String title2, boolean exact) {
        title1 = title1.trim();
        title2 = title2.trim();
        // Cannot match empty titles
        if (("".equals(title1) || "".equals(title2)) && !title1.equals(title2)) {
            return false;
        }
        if (exact) {
            // Titles should be equal
            if (title1.equals(title2)) {
                return true;
            }
        } else {
            // Titles should contain equal substrings
            if (title1.length() >= title2.length()) {
                if (title1.indexOf(title2) >= 0) {
                    return true;
                }
            } else {
                if (title2.indexOf(title1) >= 0) {
                    return true;
                }
            }
        }

        return false;
    }

}
