/*
 * Merges name=value settings into the deployment.properties file under the deployment user home
 * and rewrites the file with the result.
 */
package deploy.sqe.drivers;

import com.sun.deploy.config.Config;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

public class SetProperties{

   public static void setProperties(String pairs){
	// Pairs are split on "@" and each on "="; each must contain "=", and only the text between the
	// first and second "=" is kept, so "a=b@c=d=e" sets a to b and c to d.
	String [] pair = pairs.split("@");
	
	try{

		String deployLocation = Config.getUserHome();
		System.out.println(">>>>> user_home: " + deployLocation);
		
		Properties properties = new Properties();

		File file = new File(deployLocation + File.separator + "deployment.properties");
		
		// A missing file raises FileNotFoundException, which skips all writing.
		try (FileReader reader = new FileReader(file)) {
			properties.load(reader);
		}

		for(int i=0;i< pair.length ;i++){
			String[] value = pair[i].split("=");
			System.out.println("Set:" + value[0] + "=" + value[1]);
			properties.setProperty(value[0],value[1]);
		}
	
		// Loading must finish first because opening this stream truncates the file.
		FileOutputStream fileOut = new FileOutputStream(file);
		
		properties.store(fileOut, "deployment test properties file");
		
		fileOut.close();
		
	}catch (FileNotFoundException e) {
		  e.printStackTrace();
	}catch (IOException e) {
		  e.printStackTrace();
	}



   }//end of setProperties()

}
