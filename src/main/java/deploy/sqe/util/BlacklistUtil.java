package deploy.sqe.util;

import java.io.File;
import java.io.IOException;

/**
 * BlacklistUtil offer a set of static method to set blacklist file
 */
public class BlacklistUtil {
    
    /**
    * args[0] is full path of TEST_JREHOME folder
    * args[1] is full path file name of the jar file which need to be added to blacklist
    * args[2] is the deployment sign file name of the jar file
    **/
    public static void main(String[] args){
        if(args.length!=3){
            System.out.println("usage:GenerateBlacklist <TEST_JREHOME> <path of jar> <sign file>");
            return;
        }
        // Back up before generating, because the later step replaces the blacklist file and
        // blacklistRestore can only copy back what was saved here.
        blacklistBackup(args[0]);
        generateBlacklist(args[0], args[1], args[2]);

    }

    /**
    * @param jreHome the full path of TEST_JREHOME
    * @param jarPath the full path of jar file
    * @param signFile the sign file of the jar file
    */
    public static void generateBlacklist(String jreHome, String jarPath, String signFile){
        try{
            // The regex "\\\\" matches one backslash, so Windows separators become forward
            // slashes.
            String pathOfJar = jarPath.replaceAll("\\\\", "/");
            String blacklist = jreHome.replaceAll("\\\\", "/") + "/lib/security/blacklist";
            System.out.println("Jar to handle:"+pathOfJar);
            ZipFileOperator zfo = new ZipFileOperator(pathOfJar);
            String SHACode = zfo.grepRow(signFile, "Digest-Manifest:", 0);

            File blFile = new File(blacklist);
            FileUtil.saveStrToFile(SHACode, blFile);
        }catch(IOException e){
            // Errors are only printed, so callers are not told that the blacklist was left
            // unchanged.
            e.printStackTrace();
        }
    }

    /**
    * @param jreHome the full path of TEST_JREHOME
    */
    public static void blacklistBackup(String jreHome){
        // blacklistRestore reads this same fixed temp path, so each backup should be paired with
        // one restore.
        File tmpFile = new File(System.getProperty("java.io.tmpdir"), "blacklist");
        String blacklist = jreHome.replaceAll("\\\\", "/") + "/lib/security/blacklist";
        File blFile = new File(blacklist);
        // With no existing blacklist there is nothing to back up, and a later restore will report
        // no backup.
        if(!blFile.exists()){
            System.out.println("BlackList," + blFile.getAbsolutePath() + ", is inexisting");
            return;
        }

        System.out.println("@@ copy from " + blFile.getAbsolutePath()
            + " to " + tmpFile.getAbsolutePath());
        try{
            FileUtil.copyFile(blFile.getAbsolutePath(), tmpFile.getAbsolutePath());
        } catch(IOException ioe){
            ioe.printStackTrace();
            return;
        }
        System.out.println("@@ blacklist has been backup");
    }

    /**
    * @param jreHome the full path of TEST_JREHOME
    */
    public static void blacklistRestore(String jreHome){
        File tmpFile = new File(System.getProperty("java.io.tmpdir"), "blacklist");

        String blacklist = jreHome.replaceAll("\\\\", "/") + "/lib/security/blacklist";
        if(!tmpFile.exists()){
            System.out.println("@@ blacklist need to be backup before restore it");
            return;
        }

        File blFile = new File(blacklist);
        System.out.println("@@ copy from " + tmpFile.getAbsolutePath()
            + " to " + blFile.getAbsolutePath());
        try{
            FileUtil.copyFile(tmpFile.getAbsolutePath(), blFile.getAbsolutePath());
            // The backup is deleted only after a successful copy, so a failed restore keeps it for
            // another try.
            tmpFile.delete();
        } catch(IOException ioe){
            ioe.printStackTrace();
            return;
        }
        System.out.println("@@ blacklist has been retored");
    }
   
}
