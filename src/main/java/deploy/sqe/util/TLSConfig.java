/*
 * Writes TLS and SSLv3 enable flags into the deployment properties, or sets a hook property that
 * limits the TLS client protocol to TLSv1, depending on which constructor is used.
 */
package deploy.sqe.util;

public class TLSConfig {

    int ver_10;
    int ver_11;
    int ver_12;
    
    
    public TLSConfig(){
    }
    
    public TLSConfig(boolean switchToLow) throws Exception{
    	if (switchToLow)
    		ExpiredJREUtil.setHookProperty("jdk.tls.client.protocols", "TLSv1");
    }
    
    /**
     * The codes are stored first because initializeDeploymentSetting reads them from the fields;
     * e.g. (1, 0, 2) sets TLSv1 true, leaves TLSv1.1 alone and sets TLSv1.2 false.
     */
    public TLSConfig(int v10, int v11, int v12) {
        ver_10 = v10;
        ver_11 = v11;
        ver_12 = v12;
        initializeDeploymentSetting();
    }

    // 1 enables the property, 2 disables it, anything else leaves it untouched
    void setValue(int valueClass, String depProperty) {
        switch (valueClass) {
            case 1:
                CreateDeploymentProperties.setProperty(depProperty, "true");
                break;
            case 2:
                CreateDeploymentProperties.setProperty(depProperty, "false");
                break;
        }
    }
    
    public void disableSSLV3(){
    	setValue(2, "deployment.security.SSLv3");
    }

    void initializeDeploymentSetting() {
        setValue(ver_10, "deployment.security.TLSv1");
        setValue(ver_11, "deployment.security.TLSv1.1");
        setValue(ver_12, "deployment.security.TLSv1.2");
    }
}
