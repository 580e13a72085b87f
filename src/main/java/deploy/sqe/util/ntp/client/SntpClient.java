package deploy.sqe.util.ntp.client;

import deploy.sqe.util.ExecutionEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** SNTP client to get time from NTP server.
 */
public class SntpClient implements Callable {
  private static final int PORT = 123;
  private final String ntpServer;

  public SntpClient(String ntpServer) {
    this.ntpServer = ntpServer;
  }

  public SntpClient() {
    this("10.133.138.173");
  }

  /**
   * Process command line NTP server and correct the system time.
   */
  public static void main(String[] args) throws Exception {
    String serverName = (args.length > 0) ? args[0] : "10.133.138.173";
    System.out.println("Sync time with server " + serverName);
    SntpClient client = new SntpClient(serverName);
    client.syncTimeTask();
  }

  /**
   * Do the sync in a new thread and time limit it.
   */
  public void syncTime() throws Exception {
    ExecutorService exec = Executors.newCachedThreadPool();
    Future<String> future = exec.submit(this);
    // This waits at most 10 seconds. A timeout or a failure in the task is thrown here as an
    // exception.
    try {
      future.get(10, TimeUnit.SECONDS);
    } finally {
      exec.shutdown();
    }
  }

  /**
   * Process one time sync task request.
   * @return combined output of the date command
   */
  public String syncTimeTask() throws IOException {

    // Send request
    DatagramSocket socket = new DatagramSocket();
    InetAddress address = InetAddress.getByName(ntpServer);
    byte[] buffer = new NtpMessage().toByteArray();
    DatagramPacket packet = new DatagramPacket(buffer, buffer.length, address, PORT);
    socket.send(packet);

    // Get response
    packet = new DatagramPacket(buffer, buffer.length);
    // The reply overwrites the request buffer, so a longer datagram is truncated to its length.
    // The call blocks until a datagram arrives, at most 10 seconds.
    socket.setSoTimeout(10000);
    socket.receive(packet);

    // Immediately record the incoming timestamp
    double destinationTimestamp = NtpMessage.now();

    // Process response
    NtpMessage msg = new NtpMessage(packet.getData());

    socket.close();

    // Timestamps are in seconds. The delay is the total elapsed time minus the time the server
    // held the request. For example, originate 100.0, receive 100.6, transmit 100.7 and
    // destination 100.3 give (0.3 - 0.1) = 0.2 s.
    double roundTripDelay = (destinationTimestamp - msg.originateTimestamp)
            - (msg.transmitTimestamp - msg.receiveTimestamp);

    // The offset averages the two one-way differences. With the same numbers, (0.6 + 0.4) / 2 =
    // 0.5 s ahead of the local clock.
    double localClockOffset = ((msg.receiveTimestamp - msg.originateTimestamp) +
            (msg.transmitTimestamp - destinationTimestamp)) / 2;

    // Display response
    System.out.format("NTP server: %s%n", address);
    System.out.printf("Round-trip delay:   %+9.2f ms%n", 1000 * roundTripDelay);
    System.out.printf("Local clock offset: %+9.2f ms%n", 1000 * localClockOffset);

    long now = System.currentTimeMillis();
    // The offset is converted from seconds to whole milliseconds before it is added.
    long cor = now + Math.round(1000*localClockOffset);
    System.out.println("Local time: " + new Date());
    System.out.println("Corrected time: " + new Date(cor));

    // Set the system clock with the platform's date command
    DateFormat dateFormat = new SimpleDateFormat("MMddHHmmyy");
    // The MMddHHmmyy argument has minute precision, so the seconds of the corrected time are lost.
    String os = System.getProperty("os.name");
    Process p;
    if (os.startsWith("Windows")) {
      p = Runtime.getRuntime().exec("bash -c \"date " + dateFormat.format(new Date(cor)) + "\"");
    } else if (ExecutionEnvironment.isMac()) {
      p = Runtime.getRuntime().exec("sudo date " + dateFormat.format(new Date(cor)));
    } else {
      p = Runtime.getRuntime().exec("date " + dateFormat.format(new Date(cor)));
    }
    BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
    String line = null;
    StringBuffer stOut = new StringBuffer();
    while ((line = in.readLine()) != null) {
      // Output lines are joined without separators.
      stOut.append(line);
    }
    System.out.println("Stdout/stderr of date command = " + stOut);
    return stOut.toString();
  }

  @Override
  public Object call() throws Exception {
    return syncTimeTask();
  }
}
