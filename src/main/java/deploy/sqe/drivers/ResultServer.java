/*
 * Relays text lines between socket clients that connect to one listening port. The constructor
 * binds the server socket. start() then blocks the calling thread, accepting connections until
 * appletCount + 1 are held, each served by its own ResultServerThread. Once they are all held, it
 * polls slots 0 and 1 once a second until one drops, then goes back to accepting. Each
 * ResultServerThread hands the lines it reads to sendData, which writes them to the other slot's
 * stream. shutDown() closes every connection and the server socket and nulls the socket field,
 * which is what ends the loops in start().
 */
package deploy.sqe.drivers;

import java.io.BufferedWriter;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

/**
 * ResultServer
 * 
 * Creates the result socket server
 */
public class ResultServer {
    /**
     * Connected clients by slot, sized appletCount + 1 in start(); a null entry marks a free slot,
     * and the accept loop, the monitoring loop, sendData and shutDown all read it.
     */
    ResultServerThread[] tstList = null;
    /**
     * Stays null if binding fails, so start() returns at once; shutDown() also sets it to null to
     * stop the loops.
     */
    ServerSocket serverRSocket = null;
    /**
     * One less than the number of clients start() waits for, so the default 1 means a pair.
     */
    int appletCount = 1; // default

    public ResultServer(int port, int appletcnt) {
        // The count is set after this(port), so it only matters for a later start() call.
        this(port);
        appletCount = appletcnt;
    }

    /**
     * Creates an instance of ResultServer with the specified port number.
     */
    public ResultServer(int port) {
        try {
            // Port 0 makes the system pick a free port, which is why the bound port is printed
            // rather than the argument.
            serverRSocket = new ServerSocket(port);
            System.out.println("Server listening on port: "
                    + serverRSocket.getLocalPort());
        } catch (IOException e) {
            // The failure is only logged; the object is still built, with a null server socket.
            System.err
                    .println("ResultServer:Unable to create server socket.");
        }
    }

    /**
     * Main method for running the ResultServer.
     */
    static public void main(String[] args) {
        // Blocks in start() for the life of the server.
        new ResultServer(51135).start();
    }

    /**
     * Starts this ResultServer.
     */
    public void start() {
        // Counts filled slots and must stay in step with the non-null entries of tstList, because
        // the free-slot search needs a null entry whenever the count is below the array length.
        int numConnected = 0;
        tstList = new ResultServerThread[appletCount + 1];
        while (serverRSocket != null) {
            // With appletCount 1 this accepts two clients; each accept blocks until a client
            // connects or the server socket is closed.
            while (numConnected < appletCount + 1 && serverRSocket != null) {
                ResultServerThread tst = connectToClient(serverRSocket);
                if (tst != null) {
                    // The first free slot, so a client still connected keeps its own.
                    tstList[Arrays.asList(tstList).indexOf(null)] = tst;
                    numConnected++;
                    System.out.println("connection created" + numConnected);
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }

            // Reached when shutDown() closed the socket while accept() was waiting.
            if (serverRSocket == null) {
                break;
            }

            try {
                System.out.println("tst #0 = " + tstList[0]);
            } catch (Exception e) {
            }
            try {
                System.out.println("tst #1 = " + tstList[1]);
            } catch (Exception e) {
            }

            // Only slots 0 and 1 are checked, and the greeting goes out only when both are live;
            // otherwise it is logged and the monitoring loop is still entered.
            if (everythingIsOK(0) && everythingIsOK(1)) {
                for (int i = 0; i < appletCount + 1; i++) {
                    writeToStream("OK Connection established---",
                            tstList[i].os);
                }
            } else {
                System.err
                        .println("ResultServer: threads created, but some issues are there");
            }

            //running loop()
            //should check if everything is ok in ResultServerThread[] tstList
            while (numConnected == appletCount + 1) {

                // A slot fails once its thread's cleanup() has nulled the socket. One failure
                // drops numConnected below appletCount + 1, so this loop ends and the outer loop
                // accepts a replacement into the emptied slot while the other client keeps its
                // slot.
                if (!everythingIsOK(0)) {
                    System.out.println("Disconnecting.....");
                    //tst[0] is gone..... disconnecting the pair
                    numConnected--;
                    // Closed before the slot is cleared so the socket is released even though the
                    // array no longer refers to it.
                    cleanup(tstList[0]);
                    tstList[0] = null;

                }
                // Both slots can fail in the same pass, which lowers numConnected by two.
                if (!everythingIsOK(1)) {
                    System.out.println("Disconnecting.....");
                    numConnected--;
                    cleanup(tstList[1]);
                    tstList[1] = null;

                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }

            try {
                System.out.println("Number of connections = " + numConnected);
                System.out.println("tst #0 = " + tstList[0]);
                System.out.println("tst #1 = " + tstList[1]);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Returns null on an accept or setup failure, and the caller simply tries again after its
     * pause; the thread is started before the greeting is written.
     */
    protected ResultServerThread connectToClient(ServerSocket serverRSocket) {
        Socket testSocket = null;
        ResultServerThread tst = null;

        try {
            // Accept returns when a client connection has been made.
            testSocket = serverRSocket.accept();
        } catch (IOException e) {
            if (serverRSocket != null) {
                System.err.println("Accept failed.");
                e.printStackTrace();
            }
            return null;
        }

        try {
            // Construction throws IOException if the socket's streams cannot be obtained.
            tst = new ResultServerThread(testSocket, this);
            tst.start();
        } catch (Exception e) {
            System.err.println("Couldn't create ResultServerThread:");
            e.printStackTrace();
            return null;
        }

        // Sent only to the client just accepted.
        writeToStream("Successful connection..... ", tst.os);
        return tst;
    }

    /**
     * True only when slot tstNum holds a thread whose socket and both streams are non-null; the
     * first missing piece is printed. tstNum must be a valid index of tstList.
     */
    boolean everythingIsOK(int tstNum) {
        ResultServerThread tst = tstList[tstNum];

        if (tst == null) {
            System.out.println("ResultServerThread #" + tstNum + " is null");
            return false;
        }

        if (tst.os == null) {
            System.out.println("ResultServerThread #" + tstNum
                    + " output stream is null.");
            return false;
        }

        if (tst.is == null) {
            System.out.println("ResultServerThread #" + tstNum
                    + " input stream is null.");
            return false;
        }

        // socket is the field cleanup() nulls, so this is the check that notices a closed
        // connection.
        if (tst.socket == null) {
            System.out.println("ResultServerThread #" + tstNum
                    + " socket is null.");
            return false;
        }

        return true;
    }

    void cleanup(ResultServerThread tst) {
        if (tst != null)
            tst.cleanup();

    }

    /**
     * A requestor in slot 0 writes to slot 1; any other requestor, including one already removed
     * from the array, writes to slot 0. When the target slot is empty the string is dropped after
     * a log line.
     */
    public void sendData(String string, ResultServerThread requestor) {
        BufferedWriter clientStream = null;
        // The peer's slot is read once: the main loop may null it at any time.
        ResultServerThread peer;
        //  send   string to the client who is not the requestor
        System.out.println("Ready to forward data in ResultServer.sendData(): "
                + string + " with RST: " + requestor);
        //determines who was the sender
        if (tstList[0] == requestor) {
            if ((peer = tstList[1]) == null) {
                //gone
                System.out.println("Client #0 has a string to forward, "
                        + "but Client #1 is gone...");
                return;
            } else
                //get ref to output stream to forward to. tst[0] is a sender
                clientStream = peer.os;
        } else {
            if ((peer = tstList[0]) == null) {
                System.out.println("Client #1 has a string to forward, "
                        + "but Client #0 is gone...");
                return;
            } else
                //get ref to output stream to forward to. tst[1] is a sender
                clientStream = peer.os;
        }
        if (clientStream != null)
            writeToStream(string, clientStream);
        else
            System.out.println("Can't forward string -- no output stream.");
    }

    /**
     * Writes the string as one line and flushes so the client sees it at once; write errors and a
     * null stream are logged, not thrown, so callers carry on.
     */
    public void writeToStream(String string, BufferedWriter stream) {
        System.out.println("ResultServer>>Data to send to stream: " + string);
        try {
            stream.write(string);
            stream.newLine();
            stream.flush();
            System.out
                    .println("ResultServer>>Sending data.... ");
        } catch (IOException e) {
            System.err.println("ResultServer failed to send data");
            e.printStackTrace();
        }catch (NullPointerException e) {
            System.err.println("ResultServer>>failed to send data ,null stream.");
        }
    }

    public void shutDown() {
        // Every slot is closed, not only the two that start() monitors.
        for (int i = 0; i < tstList.length; i++) {
            ResultServerThread rst = tstList[i];
            if (rst != null) {
                rst.cleanup();
            }
        }
        // close the socket
        try {
            // Closing makes an accept() waiting in start() fail, so connectToClient returns null
            // and the loops then see the null field and stop.
            serverRSocket.close();
            // Reached only if close() succeeded; if it throws, the field keeps the socket and
            // start() keeps looping.
            serverRSocket = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
