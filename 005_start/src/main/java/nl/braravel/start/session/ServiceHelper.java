/*
 * Fetches the body of a URL with a plain HTTP GET and returns it as a string, logging the URL and,
 * at debug level, the result. Any non-200 status or exception yields an empty string, so callers
 * see failure and an empty body alike.
 */
package nl.braravel.start.session;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import nl.quarara.jeelog.Log;

public class ServiceHelper {

  public static String getString(URL url) {
    try {
      Log.debug(url.toString());
      HttpURLConnection httpcon = (HttpURLConnection) url.openConnection();
      httpcon.setDoOutput(false);
      httpcon.setDoInput(true);
      httpcon.setUseCaches(true);
      httpcon.setRequestMethod("GET");
      // The connect timeout is 100 milliseconds; no read timeout is set.
      httpcon.setConnectTimeout(100);
      httpcon.connect();

      if (httpcon.getResponseCode() != HttpURLConnection.HTTP_OK) {
        Log.error(url.toString());
        Log.error("Response code returned: " + httpcon.getResponseCode() + " " + httpcon.getResponseMessage());
        StringBuffer sb = new StringBuffer();
        // On an error status the error stream body is read only to be logged.
        InputStream is = httpcon.getErrorStream();
        int c = is.read();
        while (c != -1) {
          sb.append((char) c);
          c = is.read();
        }
        Log.error(sb.toString());
        is.close();
        httpcon.disconnect();
        return "";
      }

      StringBuffer sb = new StringBuffer();
      InputStream is = httpcon.getInputStream();
      int c = is.read();
      while (c != -1) {
        // Each byte is appended as one char, so byte value 65 gives 'A'.
        sb.append((char) c);
        c = is.read();
      }
      httpcon.disconnect();
      String result = sb.toString();
      Log.debug(result);
      return result;
    }
    catch (Exception e) {
      Log.error(url.toString());
      Log.error(e);
      return "";
    }
  }

  /**
   * Manual check that prints the response of a service call on a local server.
   */
  public static void main(String[] argv) throws Exception {
    System.out.println(getString(new URL("http://localhost:8080/tc2/service?user=STRSYSBEH&password=PASSWORD")));
  }

}
