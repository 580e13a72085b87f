package deploy.sqe.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import sun.misc.BASE64Encoder;

public class ChecksumUtil {
    public static String getFileChecksum(String f, String algorithm) throws NoSuchAlgorithmException, IOException {
        return getFileChecksum(new File(f), algorithm);
    }
    public static String getFileChecksum(File f, String algorithm) throws NoSuchAlgorithmException, IOException {
        String ret = null;
        BufferedInputStream bis=null;
        
        if (algorithm == null)
            algorithm = "SHA-256";

        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            bis = new BufferedInputStream(new FileInputStream(f));            
            byte[] buffer = new byte[8192];

            // digests at most buffer.length bytes from the start of the file
            int left = buffer.length;
            while(left>0) {
                int n = bis.read(buffer, 0, buffer.length);
                if (n == -1)
                    break;

                digest.update(buffer,0,n);
                left -= n;
            }

            BASE64Encoder encoder = new BASE64Encoder();
            ret = encoder.encode(digest.digest());
        } finally {
            if(bis!=null)
                try {bis.close();} catch(IOException e) {}
        }
        return ret;
    }
    
    public static void main(String[] args)throws
                    IOException, NoSuchAlgorithmException {
        String filename = args[1];
        String alg = args.length>2 ? args[2] : null;
        System.out.print(getFileChecksum(filename, alg));
    }
}
