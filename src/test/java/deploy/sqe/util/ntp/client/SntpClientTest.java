package deploy.sqe.util.ntp.client;

import static org.junit.Assert.assertTrue;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Test;

import stubs.SntpServer;

public class SntpClientTest {

    /**
     * A3: SntpClient against the SNTP server stand-in on loopback asks the date stand-in (first
     * on PATH, recording to DATE_STUB_LOG) to set this machine's own time, to the minute.
     */
    @Test
    public void setsTheClockToTheServersTime() throws Exception {
        // Port 123 is the standard NTP port, and on Unix-like systems binding it usually needs
        // root.
        DatagramSocket socket = new DatagramSocket(123, InetAddress.getLoopbackAddress());
        new Thread(new SntpServer(socket)).start();
        long before = System.currentTimeMillis();
        try {
            SntpClient.main(new String[] {"127.0.0.1"});
        } finally {
            socket.close();
        }
        List<String> calls = Files.readAllLines(Paths.get(System.getenv("DATE_STUB_LOG")));
        // Only the last recorded call counts, and the "date " prefix is stripped from it.
        String asked = calls.get(calls.size() - 1).substring("date ".length());
        // This format has no seconds, so the time set can be up to 59 seconds behind; hence the
        // 60000 ms slack below.
        long set = new SimpleDateFormat("MMddHHmmyy").parse(asked).getTime();
        assertTrue(asked, set > before - 60000 && set <= System.currentTimeMillis());
    }
}
