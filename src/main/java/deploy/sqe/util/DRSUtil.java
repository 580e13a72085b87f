/*
 * Installs or removes a deployment rule set jar named DeploymentRuleSet.jar in the deployment
 * system home, from test code or from the command line through main. Install resolves the given
 * path against the working directory, creates the system home if needed and copies the jar there.
 * Uninstall deletes that same target path.
 */
package deploy.sqe.util;

import com.sun.deploy.config.Config;

import java.io.File;

public class DRSUtil {
	
	public static void installDeploymentRuleSet(String drsFile){
		String srcFile = null;
		String desFile = null;
		
		try{		
			// A relative drsFile is resolved against user.dir and then made canonical.
			srcFile =new File(System.getProperty("user.dir"),drsFile).getCanonicalPath();//convert the path to absolute path
			System.out.println("srcFile="+srcFile);
			
			File sysDir = new File(Config.getSystemHome());
			System.out.println("deployment.system.home="+sysDir);
			
			if(!sysDir.exists()){
				sysDir.mkdirs();
			}
			
			desFile = new File(sysDir, "/DeploymentRuleSet.jar").getCanonicalPath();
			System.out.println("desFile="+desFile);
			
			FileUtil.copyFile(srcFile, desFile);
            		
        } catch (Exception e){
						
			e.printStackTrace();
			String error = "Fail to copy "+srcFile+" to "+desFile;
            			throw new RuntimeException(error);
        }
	
	
	}
	
	
	public static void uninstallDeploymentRuleSet() throws Exception{
		String delFile =new File(Config.getSystemHome(),"/DeploymentRuleSet.jar").getCanonicalPath(); 
		
		FileUtil.deleteFile(delFile);
	}
	
	/**
	 * args[0] names the operation, and install also needs args[1]. Any other name does nothing.
	 */
	public static void main(String[] args) throws Exception{
		String method = args[0];
		
		if("installDeploymentRuleSet".equals(method)){
			
			installDeploymentRuleSet(args[1]);
		}
		else if("uninstallDeploymentRuleSet".equals(method)){
			uninstallDeploymentRuleSet();
		}
		
	}
}
