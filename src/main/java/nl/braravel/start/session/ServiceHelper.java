package nl.braravel.start.session;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import nl.quarara.jeelog.Log;

/**
 * Helper class to handle service requests
 */
public class ServiceHelper {

  /**
   * Get String value for service URL formed earlier.
   *
   * @param urlObject - formed earlier
   * @return - response body, or an empty string on error
   */
  public static String getString(URL urlObject) {

    try {
      Log.debug(urlObject.toString());
      HttpURLConnection httpcon = (HttpURLConnection) urlObject.openConnection();
      httpcon.setDoOutput(false);
      httpcon.setDoInput(true);
      httpcon.setUseCaches(true);
      httpcon.setRequestMethod("GET");
      // The connect timeout is 100 ms. No read timeout is set, so a slow response body still
      // blocks the caller.
      httpcon.setConnectTimeout(100);
      httpcon.connect();

      // Any status other than 200 is logged together with the error body, and the method returns
      // "".
      if (httpcon.getResponseCode() != 200) {
        Log.error(urlObject.toString());
        Log.error("Response code returned: " + httpcon.getResponseCode() + " " + httpcon.getResponseMessage());
        StringBuffer sb = new StringBuffer();
        InputStream is = httpcon.getErrorStream();
        for (int c = is.read(); c != -1; c = is.read()) {
          sb.append((char) c);
        }
        Log.error(sb.toString());
        return "";
      }

      StringBuffer sb = new StringBuffer();
      InputStream is = httpcon.getInputStream();
      for (int c = is.read(); c != -1; c = is.read()) {
        sb.append((char) c);
      }

      httpcon.disconnect();
      String result = sb.toString();
      Log.debug(result);
      return result;

    } catch (Exception e) {
      Log.error(urlObject.toString());
    }
    return "";
  }

  public static void main(String[] argv) throws Exception {
    System.out.println(getString(new URL("http://localhost:8080/tc2/service?user=STRSYSBEH&password=PASSWORD_PLACEHOLDER")));
  }

}
