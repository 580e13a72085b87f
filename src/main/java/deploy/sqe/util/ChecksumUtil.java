/*
 * Computes a Base64-encoded digest of a file's full contents, falling back to SHA-256 when no
 * algorithm is given; main prints the result for a path and an optional algorithm name.
 */
package deploy.sqe.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import java.util.Base64;

public class ChecksumUtil {
    public static String getFileChecksum(String f, String algorithm) throws NoSuchAlgorithmException, IOException {
        return getFileChecksum(new File(f), algorithm);
    }
    public static String getFileChecksum(File f, String algorithm) throws NoSuchAlgorithmException, IOException {
        String ret = null;
        BufferedInputStream bis=null;
        
        // A null name means SHA-256, while an unknown name makes getInstance throw
        // NoSuchAlgorithmException.
        if (algorithm == null)
            algorithm = "SHA-256";

        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            bis = new BufferedInputStream(new FileInputStream(f));            
            byte[] buffer = new byte[8192];

            // digests the whole file
            int n;
            // Only the n bytes just read are digested, so a short last chunk adds no leftover
            // bytes from the buffer.
            while((n = bis.read(buffer, 0, buffer.length)) != -1) {
                digest.update(buffer,0,n);
            }

            // A 32-byte SHA-256 digest encodes to 44 Base64 characters.
            ret = Base64.getEncoder().encodeToString(digest.digest());
        } finally {
            if(bis!=null)
                try {bis.close();} catch(IOException e) {}
        }
        return ret;
    }
    
    public static void main(String[] args)throws
                    IOException, NoSuchAlgorithmException {
        String filename = args[0];
        String alg = args.length>1 ? args[1] : null;
        System.out.print(getFileChecksum(filename, alg));
    }
}
