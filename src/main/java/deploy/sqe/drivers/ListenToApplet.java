/*
 * Reads test status lines from a socket to the main host's port 51135. The constructor connects
 * and starts a receive thread, run queues each accepted line, and getStatus hands them out one at
 * a time. If nothing arrives within TIME_OUT milliseconds, getStatus yields "FAILED: TIME OUT".
 * stop ends the thread and closes the socket.
 */
package deploy.sqe.drivers;

import deploy.sqe.util.ExecutionEnvironment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * Description: <br>
 * This class is used to accept data from Applet. Only the lines "TEST PASSED", "TEST FAILED" and lines
 * starting with "@" are kept as status data.
 * Caution: Method getStatus(), setDefaultTimeout(), increaseTimeout() can't be invoked concurrently, otherwise
 * errors can occur and not be caught.
 */


public class ListenToApplet implements Runnable {
	
    Socket socket; // the communication socket
    BufferedWriter os; // to write data to applet
    BufferedReader is;   // to recieve data from applet
    int dataPort;

    boolean suspendRequested;

    Thread receiveThread;
    /**
     * Queue shared by run and getStatus; dataLock pairs each add with a notify so that a getStatus
     * waiting on it wakes up.
     */
    Vector data = new Vector();
    private Object objForWait = new Object();
    private Object dataLock = new Object();
    public static int DEFAULT_TIME_OUT = 60000; // 60 seconds.
    /**
     * Static, so every instance shares it; it sets both the socket read timeout, fixed when
     * connecting, and how long getStatus waits. increaseTimeout(3) from the default gives 180000
     * ms until setDefaultTimeout restores 60000.
     */
    public static int TIME_OUT = DEFAULT_TIME_OUT;
    public static final String TEST_PASSED = "TEST PASSED";
    public static final String TEST_FAILED = "TEST FAILED";
    public static final String TEST_TIMEOUT = "FAILED: TIME OUT";

    void waitTimeMlsecs(long l) {
        synchronized (objForWait) {
            try {
                objForWait.wait(l);
            } catch (InterruptedException e) {
            }
        }
    }


    /**
     * Connects before starting the thread, because run reads from the stream that connectToServer
     * sets.
     */
    public ListenToApplet() {
        System.out.println("In start() method.");
        if (receiveThread == null) {
            System.out.println("receiveThread is null");
            suspendRequested = true;
            connectToServer(ExecutionEnvironment.getMainHost(), 51135);
            receiveThread = new Thread(this);
            receiveThread.start();
        } else {
            System.out.println("receiveThread not null");
        }
    }

    public void setTimeout(int timeout) {
        TIME_OUT = timeout;
    }

    /**
     * Nulling receiveThread ends the loop in run, which checks it on each pass; closing the socket
     * also makes a blocked read fail. Close errors are ignored.
     */
    public void stop() {
        receiveThread = null;
        suspendRequested = false;   // resume "running" mode
        try {
            if (socket != null) {
                MsgPrinter.printMsg("Close socket - ListenToApplet - " + socket.getLocalPort());
                socket.close();
                socket = null;
            }
        } catch (Exception ex) {
            //ignore
        }
    }

    /**
     * If connecting failed, os is null and the resulting NullPointerException is reported the same
     * way as a write error.
     */
    public synchronized void sendData(String str) {
        try {
            os.write(str);
            os.newLine();
            os.flush();
            System.out.println("Data send from listener: " + str);
        } catch (IOException e) {
            System.out.println("ERROR: couldn't write to socket.");
        } catch (NullPointerException e) {
            System.out.println("ERROR: couldn't write to socket.");
        }
    }

    @Override
    public void run() {
        System.out.println(">>>>> receiveThread running.......");
        String currData;
        waitTimeMlsecs(1 * 1000);
        System.out.println(">>>>> Trying to Listen To Applet...... ");
        // Runs only while this thread is still the registered receiver, so stop ends it on the
        // next pass.
        while (Thread.currentThread() == receiveThread) {
            // A new line is read only when the queue is empty, so at most one received status
            // waits at a time; while one is pending, the thread polls once a second.
            if (data.isEmpty()) {
                try {
                    currData = is.readLine();
                    // Lines other than the two results and '@'-prefixed ones are logged and
                    // dropped.
                    if (currData != null) {
                        System.out.println("ListenToApplet recieived data in run(): " + currData);
                        if (TEST_PASSED.equals(currData) ||
                                TEST_FAILED.equals(currData) ||
                                currData.startsWith("@")) {
                            synchronized (dataLock) {
                                System.out.println("got one status: " + currData);
                                data.add(currData);
                                dataLock.notifyAll();
                            }
                        }
                    } else {
                        // A null line means end of stream, so the listener shuts itself down.
                        MsgPrinter.printMsg("remote socket is closed.");
                        this.stop();
                        break;
                    }
                } catch (SocketTimeoutException ste) {
                    // read timed out; keep waiting
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    Thread.currentThread().sleep(1 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each call consumes one entry. With the default timeout, an applet that reports nothing
     * yields the timeout status after about 60 seconds.
     */
    public String getStatus() {
        if (data.isEmpty()) {
            // The emptiness check is repeated under the lock, so a status added just before
            // locking is not missed while waiting for a notify that already happened.
            synchronized (dataLock) {
                if (data.isEmpty()) {
                    try {
                        dataLock.wait(TIME_OUT);
                        if (data.isEmpty()) {
                            data.add(TEST_TIMEOUT);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return (String) data.remove(0);
    }

    public static void increaseTimeout(int factor) {
        TIME_OUT = TIME_OUT * factor;
    }

    public static void setDefaultTimeout() {
        TIME_OUT = DEFAULT_TIME_OUT;
    }

    public synchronized void connectToServer(String ip, int port) {
        try {
            socket = new Socket(ip, port);
            // Because of this timeout, readLine in run throws SocketTimeoutException after
            // TIME_OUT ms with no data, and the loop retries.
            socket.setSoTimeout(TIME_OUT);
        } catch (UnknownHostException uhe) {
            uhe.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        }
        // If the connect failed, socket is null, the streams stay null and the error below is
        // printed.
        try {
            os = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
            is = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        } catch (IOException | NullPointerException ie) {
            ie.printStackTrace();
        }
        if (os != null && is != null) {
            System.out.println("AppletListener: Successful connection....");
            System.out.println("socket = " + socket);
            System.out.println("output stream = " + os);
            System.out.println("input stream = " + is);
        } else {
            System.out.println("ERROR: not able to get streams");
        }
    }

    /**
     * Drops queued entries, including a queued timeout, so the next getStatus waits for a fresh
     * status.
     */
    public void clearStatus() {
        synchronized (dataLock) {
            data.clear();
        }
    }

}
