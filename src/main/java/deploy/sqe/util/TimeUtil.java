/*
 * Shifts the machine clock by years, months and/or days through the platform date command, and
 * compares the current time against a stamp string. moveTime starts from now in a
 * GregorianCalendar, applies each flagged shift, formats the result as MMddHHmmyy and passes it to
 * moveSysTime. moveSysTime runs date and waits for it to finish.
 */
package deploy.sqe.util;

import deploy.sqe.drivers.MsgPrinter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Util class for change time
 *
 */
public class TimeUtil {

    /**
     * Bit flags meant to be OR-ed: MOVE_YEAR | MOVE_DATE with amount 2 adds two years and then two
     * days.
     */
    public static final int MOVE_YEAR = 1;
    public static final int MOVE_MONTH = 1 << 1;
    public static final int MOVE_DATE = 1 << 2;


    public static void moveTime(final int amount, final int moveType)
            throws Exception {
        GregorianCalendar today;
        today = new GregorianCalendar();

        if ((moveType & MOVE_YEAR) != 0) {
            today.add(Calendar.YEAR, amount);
        }
        
        if ((moveType & MOVE_MONTH) != 0) {
            today.add(Calendar.MONTH, amount);
        }
        
        if ((moveType & MOVE_DATE) != 0) {
            today.add(Calendar.DATE, amount);
        }

        // The formatted string carries no seconds field.
        final DateFormat dateFormatter = new SimpleDateFormat("MMddHHmmyy");
        final String dateStr = dateFormatter.format(today.getTime());

        MsgPrinter.printMsg("time is " + dateStr);

        moveSysTime(dateStr);
    }

    private static void moveSysTime(final String dateStr) throws Exception {
        Process p = null;
        if (ExecutionEnvironment.isWindows()) {
            p = Runtime.getRuntime().exec("bash -c \"date " + dateStr + "\"");
        } else if (ExecutionEnvironment.isMac()) {
            p = Runtime.getRuntime().exec("sudo date " + dateStr);
        } else { // should be Linux
            p = Runtime.getRuntime().exec("date " + dateStr);
        }
        p.waitFor();
    }
    
    /**
     * 
     * @param dateString ending date in format "MMddHHmmssyy"
     * @return TRUE if current time is later than the dateString
     * @throws Exception
     */
    public static boolean currentTimeIsLargerThan(String dateString) throws Exception{
    	GregorianCalendar today = new GregorianCalendar();
    	final DateFormat dateFormatter = new SimpleDateFormat("MMddHHmmssyy");
    	final String now = dateFormatter.format(today.getTime());
    	
    	try{
    		// Both strings go through the same two-digit-year format, so now loses its century
    		// just as the input does and the two compare on equal terms; an input earlier than now
    		// gives true.
    		Date date1 = dateFormatter.parse(dateString);
    		Date date2 = dateFormatter.parse(now);
    		
    		if (date1.compareTo(date2)<0)
    			// Time has expired
    			return true;
    		else
    			return false;
    	} catch (ParseException e) {
			e.printStackTrace();
			throw new Exception("fail to compare two date");
		}
    }
}
