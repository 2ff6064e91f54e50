package org.mirato.android.uVideoProject;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
	public static String adIdGecisLogin;
	public static String adIdGecisRegister;
	public static String adIdOdullu1;
	
	public static String currentVideoPath;
	public static String getCurrentVideoPath(){
		return currentVideoPath;
	}
	public static void setCurrentVideoPath(String path){
		currentVideoPath = path;
	}
	
	public static String getServerIp()
	{
		return "http://203.0.113.4";
		
	}
	// The local development server gets the test ad units, every other server the real ones.
	public static String getAdIdGecisLogin(){
		// The match ignores case, but an added port or trailing slash selects the real unit.
		if(getServerIp().equalsIgnoreCase("http://192.168.2.5")){
			return "ca-app-pub-3940256099942544/1033173712";
		}
		else{
			return "YOUR_ADMOB_INTERSTITIAL_LOGIN_UNIT_ID";
		}
	}
	public static String getAdIdGecisRegister(){
		if(getServerIp().equalsIgnoreCase("http://192.168.2.5")){
			return "ca-app-pub-3940256099942544/1033173712";
		}
		else{
			return "YOUR_ADMOB_INTERSTITIAL_REGISTER_UNIT_ID";
		}
	}
	public static String getAdIdOdullu1(){
		if(getServerIp().equalsIgnoreCase("http://192.168.2.5")){
			return "ca-app-pub-3940256099942544/5224354917";
		}
		else{
			return "YOUR_ADMOB_REWARDED_UNIT_ID";
		}
	}

	/**
	 * Copies is into os until read returns -1. Neither stream is flushed or closed here, so the
	 * caller owns both.
	 */
	public static void CopyStream(InputStream is, OutputStream os)
    {
		try{
    		final int buffer_size=1024;
    		byte[] bytes=new byte[buffer_size];
    		for(;;)
    		{
    			// A read may fill less than the buffer, so only the first count bytes are written.
    			int count=is.read(bytes, 0, buffer_size);
    			if(count==-1)
    				break;
    			os.write(bytes, 0, count);
    		}
	    } catch(Exception ex){}
    }
}
