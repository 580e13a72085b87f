/*
 * Opens a jar or zip once and runs lookups over its entries. It can find the n-th line that
 * contains a string in a named entry, return a stream for a named entry, or check for a .DSA
 * signature file. Each lookup walks the entry list in order.
 */
package deploy.sqe.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Utility class to read the entries of a zip/jar file
 * 
 * 
 */

public class ZipFileOperator {
	JarFile jf = null;
	public ZipFileOperator(String zipFilePath){
		try {
			System.out.println("[ZipFileOperator]zip/jar file to operate:"+zipFilePath);
			// If opening fails, the exception is only printed and jf stays null, so later calls
			// throw NullPointerException.
			jf = new JarFile(zipFilePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public String grepRow(String filename, String findStr, int index) throws UnsupportedEncodingException, IOException{
		
		Enumeration<JarEntry> e = jf.entries();
		
		while (e.hasMoreElements()) {
			
			JarEntry je = e.nextElement();
			BufferedReader in = null;
			try {
				System.out.println("[ZipFileOperator]Enumeration name:"+je.getName());
				if (je.getName().equals(filename)) {
					 in = new BufferedReader(new InputStreamReader(jf.getInputStream(je),"utf-8"));
					 // n counts only matching lines: with index 1, the second line containing
					 // findStr is returned.
					 int n = 0; //Index start from 0
					 String reading = null;
					 while((reading = in.readLine()) != null){
						if (reading.contains(findStr)){
							System.out.println("[ZipFileOperator]Get the line["+n+"]:"+reading);
							if (n==index){
								in.close();
								System.out.println("[ZipFileOperator]return:"+reading);
								return reading;
							}
							n++;
						}
					 }
				}
			}
			finally{
				 if (in != null)
					 in.close();
			}
				
				
				 
		}
		return null;
	}
	
	public InputStream getFileReader(String filename) throws IOException{
		
		Enumeration<JarEntry> e = jf.entries();

		while (e.hasMoreElements()) {
			
			JarEntry je = e.nextElement();
			System.out.println("[ZipFileOperator]Enumeration name:"+je.getName());
			if (je.getName().equals(filename)) {
				// The caller owns the returned stream and must close it; null means no entry had
				// that name.
				return jf.getInputStream(je);
			}
		}
		return null;
	}
	
	public boolean isSigned(){
		
		Enumeration<JarEntry> e = jf.entries();

		while (e.hasMoreElements()) {
			

			JarEntry je = e.nextElement();

			if (je.getName().endsWith(".DSA")) {
				return true;
			}
		}
		return false;
	}
}
