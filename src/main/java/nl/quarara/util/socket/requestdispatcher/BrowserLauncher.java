package nl.quarara.util.socket.requestdispatcher;

import java.io.IOException;

/**
 * Opens a URL (or a file) in the browser of the platform.
 */
public class BrowserLauncher {

	/**
	 * Browser command on platforms other than Windows and macOS; default xdg-open.
	 */
	public static final String BROWSER_PROPERTY = "browser";

	/**
	 * Starts the browser command with the URL: on Windows the URL handler of rundll32, on macOS
	 * open, else the command of system property "browser" or xdg-open.
	 * 
	 * @param url the URL or file to show
	 * @return the started command
	 * @throws IOException when the command cannot be started
	 */
	public static Process displayURL(String url) throws IOException {
		String os = System.getProperty("os.name", "").toLowerCase();
		String[] command;
		if (os.startsWith("windows")) {
			command = new String[] { "rundll32", "url.dll,FileProtocolHandler", url };
		} else if (os.startsWith("mac")) {
			command = new String[] { "open", url };
		} else {
			command = new String[] { System.getProperty(BROWSER_PROPERTY, "xdg-open"), url };
		}
		return Runtime.getRuntime().exec(command);
	}
}
