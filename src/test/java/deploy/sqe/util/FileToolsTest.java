/*
 * Calls two small utilities' main methods directly, without DeployRun, keeping their files in a
 * JUnit temporary folder. One test reads the serialized object back. The other captures standard
 * output and compares it with a digest computed here.
 */
package deploy.sqe.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileToolsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** U15: ObjectSerializer main writes ClassName.ser, which reads back as an instance. */
    @Test
    public void objectSerializerWritesReadableSer() throws Exception {
        File out = tmp.newFolder();
        // Writes an instance of the named class to out/java.util.ArrayList.ser; an empty list is
        // what must read back.
        ObjectSerializer.main(new String[] {"java.util.ArrayList", out.getPath()});
        try (ObjectInputStream in = new ObjectInputStream(
                new FileInputStream(new File(out, "java.util.ArrayList.ser")))) {
            assertEquals(new ArrayList<Object>(), in.readObject());
        }
    }

    /** U16: ChecksumUtil main prints the Base64 digest of the whole file. */
    @Test
    public void checksumUtilPrintsBase64DigestOfWholeFile() throws Exception {
        File f = tmp.newFile();
        byte[] data = new byte[20000];
        // One non-zero byte at the very end, so a digest over only the first part of the file
        // would differ.
        data[19999] = 1;   // past the first read buffer
        Files.write(f.toPath(), data);
        // SHA-1 over all 20000 bytes, Base64-encoded; the output must equal it exactly, so nothing
        // may follow it, not even a newline.
        String expected = Base64.getEncoder().encodeToString(
                MessageDigest.getInstance("SHA-1").digest(data));

        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            ChecksumUtil.main(new String[] {f.getPath(), "SHA-1"});
        } finally {
            System.setOut(old);
        }
        assertEquals(expected, buf.toString());
    }
}
