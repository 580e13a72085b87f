package deploy.sqe.util.ntp.client;

import java.nio.ByteBuffer;

/**
 * One SNTP message (RFC 4330): the 48-byte packet with the header byte (leap indicator, version,
 * mode) first and the originate, receive and transmit timestamps at bytes 24, 32 and 40.
 * Timestamps are held in seconds since 1 Jan 1900, the NTP era, as the packet carries them.
 */
public class NtpMessage {
    private static final int LENGTH = 48;
    /** Seconds from 1 Jan 1900 to 1 Jan 1970, where Java time starts. */
    private static final double SECONDS_1900_TO_1970 = 2208988800.0;
    /** Leap indicator 0, version 4, mode 3 (client). */
    private static final byte CLIENT_REQUEST = (4 << 3) | 3;

    /**
     * The header is the only field besides the timestamps; all other packet bytes are zero.
     */
    private final byte header;
    public double originateTimestamp;
    public double receiveTimestamp;
    public double transmitTimestamp;

    /**
     * A client request, sent now.
     */
    public NtpMessage() {
        header = CLIENT_REQUEST;
        // The originate field stays zero; the server copies this transmit time into the originate
        // field of its reply.
        transmitTimestamp = now();
    }

    /**
     * A message read from a received packet.
     */
    public NtpMessage(byte[] array) {
        ByteBuffer b = ByteBuffer.wrap(array);
        // The array must hold at least 48 bytes, or these reads throw IndexOutOfBoundsException.
        header = b.get(0);
        originateTimestamp = readTimestamp(b, 24);
        receiveTimestamp = readTimestamp(b, 32);
        transmitTimestamp = readTimestamp(b, 40);
    }

    public byte[] toByteArray() {
        ByteBuffer b = ByteBuffer.allocate(LENGTH);
        b.put(0, header);
        writeTimestamp(b, 24, originateTimestamp);
        writeTimestamp(b, 32, receiveTimestamp);
        writeTimestamp(b, 40, transmitTimestamp);
        return b.array();
    }

    /**
     * The current time of this machine, in seconds since 1 Jan 1900.
     */
    public static double now() {
        return System.currentTimeMillis() / 1000.0 + SECONDS_1900_TO_1970;
    }

    // A timestamp is 32 bits of whole seconds then 32 bits of fraction, both unsigned.
    private static double readTimestamp(ByteBuffer b, int offset) {
        // The mask keeps values of 2^31 and above positive. For example, int -1 reads as
        // 4294967295, and a fraction of 0x80000000 reads as 0.5.
        return (b.getInt(offset) & 0xFFFFFFFFL) + (b.getInt(offset + 4) & 0xFFFFFFFFL) / 4294967296.0;
    }

    private static void writeTimestamp(ByteBuffer b, int offset, double timestamp) {
        long seconds = (long) timestamp;
        // Current NTP seconds exceed Integer.MAX_VALUE, and the cast keeps the low 32 bits as the
        // unsigned bit pattern.
        b.putInt(offset, (int) seconds);
        // The cast goes through long because a direct double-to-int cast would clamp fractions of
        // 0.5 and above to Integer.MAX_VALUE. For example, 3.75 writes 3 and 0xC0000000.
        b.putInt(offset + 4, (int) (long) ((timestamp - seconds) * 4294967296.0));
    }
}
