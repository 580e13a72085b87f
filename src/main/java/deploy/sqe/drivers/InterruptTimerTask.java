/*
 * A TimerTask that interrupts the thread given at construction each time the timer fires it.
 */
package deploy.sqe.drivers;

import java.util.TimerTask;

class InterruptTimerTask extends TimerTask 
{
    private Thread thread;
    
    public InterruptTimerTask(Thread t){
        thread = t;
    }

    public void run() {
        thread.interrupt();
    }
}
