package org.mirato.android.uVideoProject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;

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
	
	// The system property uvideo.server points the app at another server, such as the stub server.
	public static String getServerIp()
	{
		return System.getProperty("uvideo.server", "http://203.0.113.4");
		
	}

	/**
	 * Posts the form's parts to the server path as the tasks post (boundary *****) and returns the
	 * answer's text.
	 */
	public static String post(String path, MultipartEntityBuilder entity) throws IOException {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(getServerIp() + path);
		httpPost.addHeader("Content-Type", "multipart/form-data;boundary=*****");
		entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		entity.setBoundary("*****");
		httpPost.setEntity(entity.build());
		HttpResponse response = httpClient.execute(httpPost);
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()), 65728);
		String line;
		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
		httpClient.getConnectionManager().shutdown();
		return sb.toString();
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
	 * Copies is into os until read returns -1, and throws a failed read or write to the caller.
	 * Neither stream is flushed or closed here, so the caller owns both.
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException
    {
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
    }
}
