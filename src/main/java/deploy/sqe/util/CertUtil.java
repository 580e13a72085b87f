package deploy.sqe.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * CertUtil offer a set of static method to set certificate
 * 1.Generate a certificate, 2.export it, 3.import, 4.delete
 */
public class CertUtil {

    /**
     * Read once at class load. If TEST_JRE_HOME is unset, every path built from it starts with
     * "null".
     */
    private static final String TEST_JRE_HOME = ExecutionEnvironment.deployArgsProperties.getProperty("TEST_JRE_HOME");
    private static final String USER_DIR = System.getProperty("user.dir");
    private static final String TRUSTED_CERT_STORE = TEST_JRE_HOME + "/lib/security/cacerts";
    private static final String TRUSTED_CLIENT_STORE = GetSetDeploymentProperties.getUserHome() + "/security/trusted.clientcerts";
    private static final String TRUSTED_CA_STORE = GetSetDeploymentProperties.getUserHome() + "/security/trusted.cacerts";
    /**
     * All temporary files live under user.dir/tmpcert, for example /work/tmpcert/myKeystoreValid.
     */
    private static final String CERT_DIR = USER_DIR + "/tmpcert";
    private static final String STORE_FILE = CERT_DIR + "/myKeystoreValid";
    private static final String CERT_FILE = CERT_DIR + "/self.valid.cert";
    private static final String BL_ROOT_CERT_FILE = USER_DIR + "/lib/keyStore/bl_root.cert";
    private static final String CLIENT_STORE_FILE = CERT_DIR + "/clientKeyStore.p12";
    private static final String PERMANENT_STORE_FILE = USER_DIR + "/lib/keyStore/valid_selfsigned_100year_keystore";
    
    /**
     * Command to generate a self-signed certificate for test.
     * 
     */
    private static final String[] GEN_KEY = {TEST_JRE_HOME + "/bin/keytool", "-genkey", 
                                            "-keystore", STORE_FILE,
                                            "-alias", "validSelfSign", 
                                            "-dname", "CN=Example Corp,OU=Deployment,O=SQE,L=Exampleville,ST=CA,C=US", 
                                            "-storepass", "changeit", 
                                            "-keypass", "changeit", 
                                            "-validity", "3650"
                                            };
    
    /**
     * Reads alias validSelfSign from STORE_FILE, so that alias must exist in the copied keystore.
     */
    private static final String[] EXPORT_CERT = {TEST_JRE_HOME + "/bin/keytool", "-exportcert", 
                                                "-keystore", STORE_FILE,
                                                "-alias", "validSelfSign", 
                                                "-file", CERT_FILE,
                                                "-storepass", "changeit", 
                                                "-keypass", "changeit"};
    
    /**
     * -noprompt trusts the certificate without asking, so keytool needs no input; run also closes
     * stdin.
     */
    private static final String[] IMPORT_CERT = {TEST_JRE_HOME + "/bin/keytool", "-import", 
                                                "-file", CERT_FILE, 
                                                "-keystore", TRUSTED_CERT_STORE,
                                                "-storepass", "changeit", 
                                                "-alias", "validSelfSign", "-noprompt"
                                                };
    
    /**
     * Removes the entry that IMPORT_CERT adds to the JRE cacerts under alias validSelfSign.
     */
    private static final String[] DELET_CERT = {TEST_JRE_HOME + "/bin/keytool", "-delete",
                                                "-keystore", TRUSTED_CERT_STORE,
                                                "-storepass", "changeit",
                                                "-alias", "validSelfSign", "-noprompt"
                                                };

    // combines exportcert and import commands to add the test
    // self-signed certificate to the JDK's trusted CA store
    public static void importToTrustedCA() throws IOException {
        // Order matters here: CERT_FILE must exist before IMPORT_CERT reads it.
        generateAndExportCert();
        run(IMPORT_CERT);
    }
    
    // copies the permanent keystore and exports its certificate to a tmp cert file
    public static void generateAndExportCert() throws IOException {         
        //enclosing dir for tmp cert files
        (new File(CERT_DIR)).mkdir();
        // Copies a fixed keystore, so every run exports the same certificate. REPLACE_EXISTING
        // overwrites a copy left by an earlier run.
        Files.copy(Paths.get(PERMANENT_STORE_FILE), Paths.get(STORE_FILE), StandardCopyOption.REPLACE_EXISTING);
        run(EXPORT_CERT); 
    }
    
    //call explicitly when a test needs to remove the test cert 
    // from the JDK's trusted cert store. 
    public static void deleteTrustedCert() {
        try {
            // A failed delete, such as an absent alias, is printed and ignored so the folder
            // cleanup still runs. The tmpcert folder is deleted only if it is empty.
            run(DELET_CERT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        (new File(CERT_DIR)).delete();
        
    }
    
    // to import the self-signed CA cert to $JREHOME/lib/security/cacerts
    public static void importSelfOcspCaToTrustedCA() throws IOException {
        // Alias cakey is removed again by deleteSelfOcspCaFromTrustedCert.
        String [] IMPORT_SELF_OCSP_CERT = { TEST_JRE_HOME + "/bin/keytool", "-import", 
                "-file", USER_DIR + "/lib/OCSP/cacert.pem", "-keystore", TRUSTED_CERT_STORE,
                "-storepass", "changeit", "-alias" , "cakey", "-noprompt"};
        run(IMPORT_SELF_OCSP_CERT);
    }
    
    // Import rootca.cert into $JREHOME/lib/security/cacerts
    // alias: sslrootca
    public static void importSSLRootCaToTrustedCA() throws IOException {
        // Alias sslrootca is removed again by deleteSSLRootCaFromTrustedCert.
        String [] IMPORT_SSL_CERT = { TEST_JRE_HOME + "/bin/keytool", "-import", 
                "-file", USER_DIR + "/lib/OCSP/rootca.cert", "-keystore", TRUSTED_CERT_STORE,
                "-storepass", "changeit", "-alias" , "sslrootca", "-noprompt"};
        run(IMPORT_SSL_CERT);
    }
    
    // Import SHA-1 CA cert into cacerts
    public static void importSelfSHA1CaToTrustedCA() throws IOException {
        String [] IMPORT_SELF_SHA1_CERT = { TEST_JRE_HOME + "/bin/keytool", "-import", 
                "-file", USER_DIR + "/lib/OCSP/sha1cacert.pem", "-keystore", TRUSTED_CERT_STORE,
                "-storepass", "changeit", "-alias" , "sha1cakey [jdk]", "-noprompt"};
        run(IMPORT_SELF_SHA1_CERT);
    }
    
    // to remove sha1cakey [jdk] in cacerts
    public static void deleteSelfSHA1CaFromTrustedCert() throws IOException{
        String [] DELET_SHA1_CERT = { TEST_JRE_HOME + "/bin/keytool","-delete",
                "-keystore", TRUSTED_CERT_STORE,
                "-storepass","changeit","-alias" , "sha1cakey [jdk]", "-noprompt"
        };
        run(DELET_SHA1_CERT);
    }
    
    // to remove cakey in cacerts
    public static void deleteSelfOcspCaFromTrustedCert() throws IOException{
        String [] DELET_OCSP_CERT = { TEST_JRE_HOME + "/bin/keytool","-delete",
                "-keystore", TRUSTED_CERT_STORE,
                "-storepass","changeit","-alias" , "cakey", "-noprompt"
        };
        run(DELET_OCSP_CERT);
    }

    // to import bl_root.cert into $JREHOME/lib/security/cacerts
    public static void importBlRootToTrustedCA() throws IOException {
        // Alias rootsrus is removed again by deleteBlRootCaFromTrustedCert.
        String [] IMPORT_BL_ROOT_CERT = { TEST_JRE_HOME + "/bin/keytool", "-import", 
                "-file", BL_ROOT_CERT_FILE, 
                "-keystore", TRUSTED_CERT_STORE,
                "-storepass", "changeit", "-alias" , "rootsrus", "-noprompt"};
        run(IMPORT_BL_ROOT_CERT);
    }
    
    
    // to remove bl rootcert from cacerts
    public static void deleteBlRootCaFromTrustedCert() throws IOException{
        String [] DELET_BL_ROOT_CERT =  { TEST_JRE_HOME + "/bin/keytool","-delete",
                "-keystore", TRUSTED_CERT_STORE,
                "-storepass" ,"changeit" ,"-alias" , "rootsrus", "-noprompt"
        };
        run(DELET_BL_ROOT_CERT);
    }

    // to remove rootca from cacerts
    public static void deleteSSLRootCaFromTrustedCert() throws IOException{
        String [] DELET_SSL_CERT = { TEST_JRE_HOME + "/bin/keytool","-delete",
                "-keystore", TRUSTED_CERT_STORE,
                "-storepass","changeit","-alias" , "sslrootca", "-noprompt"
        };
        run(DELET_SSL_CERT);
    }
 
    // generate  a  PKCS12 client key store that contains a self signed 
    // certificate   in a new folder under  ./tmpcert/clientKeyStore.p12    
    public static void generatClientKeyStore() throws IOException {
        (new File(CERT_DIR)).mkdir();
        // Builds a PKCS12 store with an RSA key pair. A validity of 3650 days is about ten years.
        String[] GEN_CLIENT_STORE = {TEST_JRE_HOME + "/bin/keytool", "-genkey",
                                     "-keystore", CLIENT_STORE_FILE,
                                     "-storetype" , "pkcs12",
                                     "-alias", "clientCert",
                                     "-keyalg", "RSA",
                                     "-dname", "CN=Example Corp,OU=Deployment,O=SQE,L=Exampleville,ST=CA,C=US",
                                     "-storepass", "changeit",
                                     "-keypass", "changeit",
                                     "-validity", "3650"};
        run(GEN_CLIENT_STORE);
    }
    
    // this method imports the keys in a PKCS12 client key store
    // (generated in new folder under  ./tmpcert/clientKeyStore.p12) 
    // into the client trusted cert store using keytool's -importkeystore command.  
    // An explicit call to generatClientKeyStore() method must be made prior to the keystore 
    // importation. Hence the client key store  deletion also requires an explicit call.
    public static void importToClientStore() throws IOException {
        // mkdirs creates the whole path to the security folder so the destination store can be
        // written there.
        new File(GetSetDeploymentProperties.getUserHome() + "/security").mkdirs();
        // Copies only the clientCert entry from the PKCS12 store into a JKS store protected by
        // changeit.
        String[] IMPORT_CLIENT_STORE = {TEST_JRE_HOME + "/bin/keytool",
                                                          "-importkeystore",
                                                          "-srckeystore", CLIENT_STORE_FILE,
                                                          "-srcstoretype", "pkcs12",
                                                          "-srcstorepass", "changeit",
                                                          "-destkeystore", TRUSTED_CLIENT_STORE,
                                                          "-deststoretype", "jks", 
                                                          "-deststorepass", "changeit",
                                                          "-alias", "clientCert", "-noprompt" };
        run(IMPORT_CLIENT_STORE);
    }
    /**
     * Deletes the whole store file, not just the clientCert entry. If the file is missing, the
     * false result of delete is ignored.
     */
    public static void deleteClientStore() throws IOException {
        (new File(TRUSTED_CLIENT_STORE)).delete();
    }
  
    
    // perform a keytool -import of the test self-signed certificate to the client 
    // trusted certifcate store named trusted.cacerts. Whenever a dev adds or deletes a certificate 
    // via importToClientTrustedCA() or deleteClientTrustedStore()  the cacerts store 
    // should be updated manually with the same set of self-signed certificates.
    public static void importToClientTrustedCA() throws IOException {
        // Refreshes CERT_FILE first so the import reads the fixed certificate.
        generateAndExportCert();
        
        // Uses the same alias as the JRE import, but the target is the user's trusted.cacerts.
        final String[] IMPORT_CERT = {TEST_JRE_HOME + "/bin/keytool", "-import", 
                                                "-file", CERT_FILE, 
                                                "-keystore", TRUSTED_CA_STORE,
                                                "-storepass", "changeit", 
                                                "-alias", "validSelfSign", "-noprompt"
                                                };

        run(IMPORT_CERT);
    }
    
    public static void deleteClientTrustedStore() {
        try {
            final String[] DELETE_CERT = {TEST_JRE_HOME + "/bin/keytool", "-delete",
                                                       "-keystore", TRUSTED_CA_STORE,
                                                       "-storepass", "changeit",
                                                       "-alias", "validSelfSign", "-noprompt"
                                                       };
            run(DELETE_CERT);
            
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        (new File(CERT_DIR)).delete();

    }
    
    /**
     * Removes any alias from the user's trusted.cacerts. Failures are printed and ignored, and
     * tmpcert is then deleted only if it is empty.
     */
    public static void deleteCertFromClientTrustedStore(String certAlias) {
        try {
            final String[] DELETE_CERT = {TEST_JRE_HOME + "/bin/keytool", "-delete",
                                                       "-keystore", TRUSTED_CA_STORE,
                                                       "-storepass", "changeit",
                                                       "-alias", certAlias, "-noprompt"
                                                       };
            run(DELETE_CERT);
        } catch (IOException e) {
            e.printStackTrace();
        }
      
        (new File(CERT_DIR)).delete();

    }

    
    /**
     * Runs a command, echoes its output and throws IOException on a nonzero exit code.
     */
    public static void run(String[] commd) throws IOException {
        // Merging stderr into stdout lets one reader drain all output, so the child cannot block
        // on a full error pipe.
        Process p = new ProcessBuilder(commd).redirectErrorStream(true).start();
        // Closing stdin at once gives the child end of input if it asks for anything.
        p.getOutputStream().close();
        BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
        String str = br.readLine();
        
        while(str != null) {
            System.out.println(str);
            str = br.readLine();
        }
        br.close();
        
        try {
            // The exit code is checked only after all output has been read. A failure message
            // reads, for example, ".../bin/keytool -delete failed with exit code 1".
            if (p.waitFor() != 0) {
                throw new IOException(commd[0] + " " + commd[1] + " failed with exit code " + p.exitValue());
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            // An interrupt is wrapped unchecked, so callers see a RuntimeException rather than an
            // IOException.
            throw new RuntimeException(e);
        }
    }
    
    public static void main(String[] args) throws Exception {
        // args[0] must name a public static no-argument method of this class, such as
        // importToTrustedCA. An unknown name throws NoSuchMethodException, and missing arguments
        // fail on args[0].
        Method callMethod = CertUtil.class.getMethod(args[0]);
        callMethod.invoke(null, null);
    }

    /**
     * Reusable method to add a certificate file to the client
     * trusted CA store under the given alias.
     * @param certFile
     * @param certAlias
     * @throws IOException 
     */
    public static void importCertToClientTrustedCA(String certFile,String certAlias) throws IOException {
  
        // The target is the user's trusted.cacerts, not the JRE cacerts, and certAlias is the name
        // to use later with deleteCertFromClientTrustedStore.
        final String[] IMPORT_CERT = {TEST_JRE_HOME + "/bin/keytool", "-import", 
                                                "-file", certFile, 
                                                "-keystore", TRUSTED_CA_STORE,
                                                "-storepass", "changeit", 
                                                "-alias", certAlias, "-noprompt"
                                                };
        run(IMPORT_CERT);
    }
}
