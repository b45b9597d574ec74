/*
 * Fetches a URL with a plain HTTP GET and returns the response body as a string, logging the URL
 * and the result. Any non-200 status or exception is logged and turned into an empty string.
 */
package nl.braravel.start.session;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import nl.quarara.jeelog.Log;

public class ServiceHelper {

	public static String getString(URL url){
		HttpURLConnection httpcon = null;
		try {
			Log.debug(url.toString());
			httpcon = (HttpURLConnection) url.openConnection();
			httpcon.setDoOutput(false);
			httpcon.setDoInput(true);
			httpcon.setUseCaches(true);
			httpcon.setRequestMethod("GET");

			// This 100 millisecond limit covers only opening the connection, not reading the
			// response.
			httpcon.setConnectTimeout(100);
			httpcon.connect();
			// Any status other than exactly 200 is treated as a failure, so a 204 or 201 also
			// returns an empty string.
			if (httpcon.getResponseCode() != 200) {
				Log.error(url.toString());
				Log.error("Response code returned: "
						+ httpcon.getResponseCode() + " " 
						+ httpcon.getResponseMessage());
				StringBuffer sb = new StringBuffer();
				try (InputStream is = httpcon.getErrorStream()) {
			 	// Each byte is cast straight to a char and appended, so the text is built one byte
			 	// per character.
			 	for (int c = is.read(); c != -1; c = is.read()) {
			 		sb.append((char) c);				
				}				
				Log.error(sb.toString());				
				}
				return "";
			} else {
				StringBuffer sb = new StringBuffer();
				try (InputStream is = httpcon.getInputStream()) {
			 	for (int c = is.read(); c != -1; c = is.read()) {
					sb.append((char) c);
				}
				}
			 	httpcon.disconnect();
			 	String result = sb.toString();
				Log.debug(result);									
				return result;
			}
		} catch (Exception e) {
			Log.error(url.toString());
			Log.error(e);
			return "";
		} finally {
			// This runs after either return, so the connection is released even when the error
			// path or an exception ends the method.
			if (httpcon != null) {
				httpcon.disconnect();
			}
		} 		
	}
 	
 	/**
 	 * Prints whatever a request to a local service returns, or an empty line if the request fails.
 	 */
 	public static void main(String[] argv) throws Exception {
 		System.out.println( getString(new URL("http://localhost:8080/tc2/service?user=STRSYSBEH&password=PASSWORD")) );
	}
 	
}
