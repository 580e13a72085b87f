/*
 * Deletes accessibility.properties under the running JRE's lib directory, trying up to TRY_TIMES
 * (five) times with 2-second pauses. It succeeds when the file is gone, including when it never
 * existed. init is overridden to do nothing, so none of the base parameter and timeout setup runs.
 */
package deploy.sqe.drivers.command;

import deploy.sqe.drivers.MsgPrinter;

import java.io.File;

public class DeleteAccessibilityFileCommand extends Command {

    final private static int TRY_TIMES = 5;

    @Override
    public boolean execute() {
        boolean isExist = true;
        boolean hasDeleted = false;
        try {
            for (int i = 0; i < TRY_TIMES; i++) {
                String libDir = System.getProperty("java.home");
                File accFile = new File(libDir, "lib/accessibility.properties");
                String fileStr = accFile.getCanonicalPath();

                if (!accFile.exists()) {
                    MsgPrinter.printErr("file: " + fileStr
                            + " doesn't exist");
                } else {
                    MsgPrinter.printMsg("About to delete file: " + fileStr);
                    hasDeleted = accFile.delete();
                }
                
                isExist = accFile.exists();
                MsgPrinter.printMsg("Does " + fileStr + " exist? " + isExist);
                MsgPrinter.printMsg("Does " + fileStr + " deleted? "
                        + hasDeleted);
                if (!isExist)
                    break;
                
                // Reached after every attempt that leaves the file in place, including the last
                // one, so a file that never disappears costs about 5 × 2 s = 10 s.
                Thread.sleep(2000);
            }
            result = !isExist;
            
        } catch (Exception ex) {
            ex.printStackTrace();
            result = false;
        }
        return result;
    }

    @Override
    public void init() {
    }
    
    public static DeleteAccessibilityFileCommand getInstance() {
        return new DeleteAccessibilityFileCommand();
    }

}
