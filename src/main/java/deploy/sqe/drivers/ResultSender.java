/*
 * Sends one test result line to a listening server: connectToServer opens the socket, sendStatus
 * writes the status, and stop waits for the server to close its side before closing the socket.
 * setResult runs that whole sequence. When the sender is not created by the driver and a test
 * config is active, sendStatus first checks that the command sequence has reached its final
 * WaitCommand and sends a failure if it has not.
 */
package deploy.sqe.drivers;

import deploy.sqe.drivers.command.Command;
import deploy.sqe.drivers.command.WaitCommand;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Objects;

public class ResultSender {
    Socket socket; // the communication socket
    BufferedWriter os; // to write data to the server
    BufferedReader is;   // to recieve data from the server
    boolean agreed;
    Thread receiveThread;
    String newline; //the new line character
    String host;
    int port;
    /**
     * When true, sendStatus skips the TestContext command check and sends the status as given.
     */
    boolean calledFromDriver = false;
    public ResultSender() {
    	this(false); // not called from the driver
    }
    public ResultSender(boolean calledFromDriver) {
    	this.calledFromDriver = calledFromDriver;
        if (receiveThread == null) {
            System.out.println("receiveThread is null");
            agreed = false;
            os = null;
            is = null;
            socket = null;
            System.out.println("Starting receiveThread.......");
        } else {
            System.out.println("receiveThread is active....");
        }
    }
    /**
     * setResult connects to this host and port on every call; the other constructors leave host
     * null and port 0.
     */
    public ResultSender(String h, int p) {
        this();
        this.host = h;
        this.port = p;
    }

    /**
     * Connects to localhost port 51135 and sends "TEST PASSED" if args[0] parses as true
     * (case-insensitively), otherwise "TEST FAILED".
     */
    public static void main(String[] args) throws Exception {
        ResultSender rs = new ResultSender();
        rs.connectToServer("localhost", 51135);
        rs.sendStatus(Boolean.parseBoolean(args[0]) ? ListenToApplet.TEST_PASSED : ListenToApplet.TEST_FAILED);
    }

    /**
     * Reads and discards whatever the server sends until end of stream, so this blocks until the
     * server closes its side or the read fails; only then is output shut down and the socket
     * closed.
     */
    public void stop() {
        receiveThread = null;
        agreed = false;
        try {
            if (socket != null) {
                while (is.readLine() != null) {
                    MsgPrinter.printMsg("waiting for confirmation from server");
                }
                MsgPrinter.printMsg("Close socket - ResultSender - " + socket.getLocalPort());
                socket.shutdownOutput();
                socket.close();
                socket = null;                
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    public synchronized void sendStatus(String str) {
        try {
        	// When the app uses a test config, the result is only accepted once the last command
        	// is a WaitCommand; wait up to 10 x 500ms for that, otherwise report a failure.
        	if (!calledFromDriver) {
        		String configFile = (String)TestContext.getContextEnv(UIDriver.TEST_CONFIG_ENV_NAME);
        		if (configFile != null) { // applet is using TestCase class
            		boolean lastCommand = false;
            		Command command = null;
            		int currCommandIndex = 0;
            		int commandLength = 0;
            		for(int i=0;i<10;i++) {
            			command = (Command)TestContext.getContextEnv(TestContext.CURR_COMMAND_KEY);
            			// A count the context lacks (no driver ran yet) counts as 0.
            			commandLength = (Integer)Objects.requireNonNullElse(TestContext.getContextEnv(TestContext.COMMAND_LENGTH_KEY), 0);
            			currCommandIndex = ((Integer)Objects.requireNonNullElse(TestContext.getContextEnv(TestContext.CURR_COMMAND_INDEX), 0)).intValue();
            			// Ready only when the current command is a WaitCommand at the last index:
            			// with 5 commands, that means index 4.
            			if ((command instanceof WaitCommand) && (commandLength == (currCommandIndex + 1))) {
            				lastCommand = true;
            				break;
            			} else {
                			try {
        						Thread.sleep(500);// sleep 500ms 
        					} catch (Exception e) {
        						e.printStackTrace();
        						// An interrupted sleep stops the polling early and leaves
        						// lastCommand false.
        						break;
        					}
            			}
            		}
            		if (!lastCommand) {
            			MsgPrinter.printErr("Result is set by app, expected lastCommand is WaitCommand");
            			MsgPrinter.printErr("current command index is " + currCommandIndex);
            			// command is null if the context had no current command.
            			MsgPrinter.printErr("current command " + command);
            			if (command != null) {
            				command.print();
            			}
            			TestContext.printContext();
            			MsgPrinter.printErr("Test failed");
            			// Replaces whatever status the caller passed, a pass included.
            			str = ListenToApplet.TEST_FAILED;
            		}
        		}
        	}
            // Goes out as one flushed, newline-terminated line; ListenToApplet keeps only lines
            // that are exactly "TEST PASSED" or "TEST FAILED", or that start with '@'.
            os.write(str);
            os.newLine();
            os.flush();
            System.out.println("Sent Data From ResultSender.sendStatus(): " + str);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }
    }


    synchronized public void connectToServer(String host, int port) {
        try {
            // Socket creation runs privileged, so it uses this class's own permissions rather than
            // those of every caller on the stack; a failed connect is printed and leaves socket
            // null.
            AccessController.doPrivileged(new PrivilegedAction<Void>() {

                              @Override
                              public Void run() {
                                  try {
                                      socket = new Socket(host, port);
                                  } catch (Exception e) {

                                      e.printStackTrace();
                                  } finally {
                                      return null;
                                  }

                              }
                          }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            os = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
            is = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            if ((os != null) && (is != null)) {
                System.out.println("Successful connection from applet......");
                System.out.println("socket = " + socket);
                System.out.println("output stream = " + os);
                System.out.println("input stream = " + is);
                agreed = true;
            } else {
                System.out.println("ERROR: Port is valid but communication failed. Please TRY AGAIN.");
            }
        } catch (IOException ie) {
            ie.printStackTrace();
        }
    }

    public void setResult(boolean pass) {
        setResult(pass, "");
    }

    /**
     * Opens a new connection on every call, pauses 100 ms, sends the status, and always calls
     * stop. cause is printed only on failure. Any throwable is printed, not rethrown.
     */
    public void setResult(boolean pass, Object cause) {
        try {
            connectToServer(host, port);
            Thread.sleep(100);
            if (pass) {
                MsgPrinter.printMsg(">>> TEST PASSED <<<");
                sendStatus(ListenToApplet.TEST_PASSED);
            } else {
                MsgPrinter.printMsg(">>> TEST FAILED <<<");
                MsgPrinter.printErr("Cause: "+cause);
                sendStatus(ListenToApplet.TEST_FAILED);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            stop();
        }
    }
}
