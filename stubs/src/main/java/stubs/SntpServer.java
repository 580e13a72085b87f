/*
 * Stand-in for an NTP server: answers SNTP requests (RFC 4330) on a UDP socket with this
 * machine's own clock. Runs point SntpClient at it on loopback.
 */
package stubs;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;

public class SntpServer implements Runnable {
    private final DatagramSocket socket;

    public SntpServer(DatagramSocket socket) {
        this.socket = socket;
    }

    /**
     * Usage: SntpServer [port [address]], by default 123 on 127.0.0.1; serves until killed.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 123;
        String address = args.length > 1 ? args[1] : "127.0.0.1";
        System.out.println("SNTP server on " + address + ":" + port);
        new SntpServer(new DatagramSocket(port, InetAddress.getByName(address))).run();
    }

    /**
     * Answers each request until the socket is closed.
     */
    public void run() {
        byte[] buf = new byte[48];
        try {
            while (true) {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                socket.receive(packet);
                long received = ntpTime(System.currentTimeMillis());
                ByteBuffer b = ByteBuffer.wrap(buf);
                // leap indicator 0, the client's version, mode 4 (server); stratum 1, local clock
                b.put(0, (byte) ((buf[0] & 0x38) | 4)).put(1, (byte) 1).put(3, (byte) -10);
                // Root delay and dispersion are always zero and the reference id LOCL, where a
                // real server reports its own.
                b.putInt(4, 0).putInt(8, 0).put(12, "LOCL".getBytes("US-ASCII"));
                // originate = the client's transmit timestamp
                b.putLong(24, b.getLong(40)).putLong(16, received).putLong(32, received);
                b.putLong(40, ntpTime(System.currentTimeMillis()));
                socket.send(new DatagramPacket(buf, buf.length, packet.getSocketAddress()));
            }
        } catch (IOException e) {
            if (!socket.isClosed()) {
                e.printStackTrace();
            }
        }
    }

    /** Java milliseconds as an NTP timestamp: seconds since 1900 above, fraction below. */
    private static long ntpTime(long millis) {
        long seconds = millis / 1000 + 2208988800L;
        return seconds << 32 | ((millis % 1000) << 32) / 1000;
    }
}
