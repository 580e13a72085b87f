/*
 * Serves one accepted client connection on its own thread. The constructor wraps the socket's
 * streams in a buffered reader and writer, which ResultServer reads through the public fields to
 * greet clients and forward lines. run() waits for one line, passes it to the server's sendData
 * for the other client and then closes the connection. End of stream or a read error also closes
 * it, in most cases after a notice is sent to the peer. cleanup() marks the connection closed by
 * nulling socket, which is what ResultServer's checks detect.
 */
package deploy.sqe.drivers;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;

/**
 * ResultServerThread
 * 
 */
class ResultServerThread extends Thread {
  /**
   * Null once cleanup() has run; run() and ResultServer.everythingIsOK both treat null as closed.
   */
  public Socket   socket;
  public BufferedReader is;
  public BufferedWriter os;
  ResultServer server;
 
  @Override
public String toString(){
      return "ResultServerThread: socket = " + socket + "; is = " + is + "; os = " + os;
  }

  /**
   * Creates a new multithreaded ResultServerThread object
   */
    ResultServerThread(Socket socket, ResultServer server) throws IOException {
        // Every instance gets the thread name "ResultServer".
        super("ResultServer");
        // Create input and output stream
        is = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        os = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
        if (is == null) {
          System.out.println("ResultServerThread: Input stream is null.");
          throw new IOException();
        }
        if(os==null){
          System.err.println("ResultServerThread: Output stream is null.");
          throw new IOException();
        }
        this.socket = socket;
        this.server = server;
    }

  @Override
public void run() {
    // Ends after a single line, because the forwarding branch calls cleanup(), which sets socket
    // to null.
    while (socket != null) {
      try {
        String str = is.readLine();
        if (str != null) {
          System.err.println("ResultServerThread.run() get data: " + str);
          // forward data to the peer
            server.sendData(str, this);
            cleanup();
        } else {
            System.err.println("ResultServerThread.run() "
                    + "- get NULL data which means the peer socket has "
                    + "closed. exit loop!");
            cleanup();
            return;
        }
      } catch (EOFException e){
	  e.printStackTrace();
          server.sendData("Other client might have disconnected", this);
          cleanup();
          return;
	} catch(NullPointerException e) {
	    e.printStackTrace();
            server.sendData("NPE: Other client might have disconnected", this);
	    cleanup();
	    return;
      }catch (IOException e) {
	  e.printStackTrace();
          server.sendData("Unable to read data from other client ", this);
	  cleanup();
	  return;
      }catch(Exception e){
	  e.printStackTrace();
	  System.err.println("Other issue exception getting raised");
	  e.printStackTrace();
	  cleanup();
	  return;
      }
    }
  }

    @Override
  protected void finalize() {
      cleanup();
  }

    void cleanup(){
      try {
	// After the first complete call socket is null, so later calls do nothing.
	if (socket != null){
	    MsgPrinter.printMsg("Close socket - ResultServerThread - "+socket.getLocalPort());
	    // make sure the peer receives termination signal.
	    socket.shutdownOutput();
	    socket.close();
	    socket = null;
	}
      } catch (Exception e) { e.printStackTrace(); }
      
    }
}
