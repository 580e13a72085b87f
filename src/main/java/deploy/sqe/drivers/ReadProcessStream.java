/*
 * Thread that drains one input stream, echoing each line to a print stream as type + ">" + line
 * until end of stream, then closes the reader.
 */
package deploy.sqe.drivers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

class ReadProcessStream extends Thread {
    InputStream is;
    String type;
    PrintStream ps;
    StringBuilder extraBuffer = null;

    ReadProcessStream(InputStream is, String type) {
        this(is, System.out, type);
    }

    ReadProcessStream(InputStream is, PrintStream ps, String type) {
        this.is = is;
        this.ps = ps;
        this.type = type;
    }
    
    /**
     * Call this before start to capture every line; lines are appended with no separator, so "a"
     * then "b" leave "ab".
     */
    void copy2Str(StringBuilder destBuffer) {
    	extraBuffer = destBuffer;
    }

    @Override
    public void run() {
        try {
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line = null;
            while ((line = br.readLine()) != null) {
                ps.println(type + ">" + line);
                if (extraBuffer != null) {
                	extraBuffer.append(line);
                }
            }
            isr.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
