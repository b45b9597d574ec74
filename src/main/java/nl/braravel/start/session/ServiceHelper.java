/*
 * Fetches a URL with an HTTP GET and returns the response body as text. Failures are logged and
 * turned into an empty string rather than thrown. getString opens the connection and, on any
 * status other than 200, reads the error stream only to log it. Otherwise it buffers the raw body
 * bytes and decodes them with the charset that charsetOf takes from the Content-Type header. main
 * makes one such call against a local endpoint.
 */
package nl.braravel.start.session;

import java.io.ByteArrayOutputStream;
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

    HttpURLConnection httpcon = null;
    try {
      Log.debug(urlObject.toString());
      httpcon = (HttpURLConnection) urlObject.openConnection();
      httpcon.setDoOutput(false);
      httpcon.setDoInput(true);
      httpcon.setUseCaches(true);
      httpcon.setRequestMethod("GET");
      // The connect timeout is 100 milliseconds; no read timeout is set, so a slow body read is
      // not cut short here.
      httpcon.setConnectTimeout(100);
      httpcon.connect();

      if (httpcon.getResponseCode() != 200) {
        Log.error(urlObject.toString());
        Log.error("Response code returned: " + httpcon.getResponseCode() + " " + httpcon.getResponseMessage());
        StringBuffer sb = new StringBuffer();
        try (InputStream is = httpcon.getErrorStream()) {
          // Each byte of the error body is cast straight to a char, so this logged text does not
          // go through charsetOf.
          for (int c = is.read(); c != -1; c = is.read()) {
            sb.append((char) c);
          }
        }
        Log.error(sb.toString());
        return "";
      }

      ByteArrayOutputStream sb = new ByteArrayOutputStream();
      try (InputStream is = httpcon.getInputStream()) {
        for (int c = is.read(); c != -1; c = is.read()) {
          sb.write(c);
        }
      }

      httpcon.disconnect();
      // The body is kept as bytes until here so the whole response can be decoded with one
      // charset.
      String result = sb.toString(charsetOf(httpcon));
      Log.debug(result);
      return result;

    } catch (Exception e) {
      // The exception itself is not logged, only the URL; control falls through to the
      // empty-string return.
      Log.error(urlObject.toString());
    } finally {
      if (httpcon != null) {
        httpcon.disconnect();
      }
    }
    return "";
  }

  private static String charsetOf(HttpURLConnection httpcon) {
    String contentType = httpcon.getContentType();
    if (contentType != null) {
      for (String part : contentType.split(";")) {
        part = part.trim();
        // The prefix match ignores case. For example, "text/html; Charset=\"UTF-8\"" yields the
        // part Charset="UTF-8", and dropping 8 characters and the quotes leaves UTF-8.
        if (part.toLowerCase().startsWith("charset=")) {
          return part.substring(8).replace("\"", "").trim();
        }
      }
    }
    // Used when there is no Content-Type header or it has no charset parameter.
    return "ISO-8859-1";
  }

  public static void main(String[] argv) throws Exception {
    System.out.println(getString(new URL("http://localhost:8080/tc2/service?user=STRSYSBEH&password=PASSWORD_PLACEHOLDER")));
  }

}
