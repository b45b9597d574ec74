package nl.quarara.util.socket.requestdispatcher;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The login data and the address for the answer that the RequestDispatcher puts into the URL of a
 * request, in place of its requestData parameter.
 */
public class ExternalRequest {

	private String user;
	private String password;
	private String host;
	private int port;
	private String request;

	public ExternalRequest(String pUser, String pPassword, String pHost, int pPort, String pRequest) {
		user = pUser;
		password = pPassword;
		host = pHost;
		port = pPort;
		request = pRequest;
	}

	/**
	 * @return the URL query parameters user, password, host, port and requestData, each value
	 *         URL-encoded (UTF-8), joined by '&amp;'
	 */
	public String encode() throws UnsupportedEncodingException {
		StringBuffer sb = new StringBuffer();
		sb.append("user=").append(encode(user));
		sb.append("&password=").append(encode(password));
		sb.append("&host=").append(encode(host));
		sb.append("&port=").append(port);
		sb.append("&requestData=").append(encode(request));
		return sb.toString();
	}

	private static String encode(String value) throws UnsupportedEncodingException {
		return value == null ? "" : URLEncoder.encode(value, "UTF-8");
	}
}
