package nl.quarara.util.socket.requestdispatcher;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/**
 * Socket server that receives requests on the request port, shows them in a browser
 * and waits for the answer on the answer port. <br>
 * <br>
 * 
 * Requests starting with "http" are enhanced with encoded login data and opened directly;
 * other requests are shown on a generated page containing the RequestDispatcherAnswerApplet. <br>
 * <br>
 * 
 * An answer can be given by calling <code>sendRequestAnswer</code>.
 */
public class RequestDispatcher extends Thread {
	
	public static final char EOT = (char)255; // marks the end of a message
	private static final String STOP_SOCKET_SERVER 	= "Manual stop request received!";

	volatile boolean 		handleRequests 				= true;
	String 			userId 						= null;
	String 			password 					= null;
	String 			responseHost 				= null;
	String 			requestEnhancementEncoded 	= null;
	String 			codeBase 					= "";

	ServerSocket 	serverSocket;
	Socket 			clientSocket;
	PrintStream 	outputStream;
	DataInputStream inputStream;
	
	RequestDispatcherListener listener 		= null;
	int 			  requestPort 	= 2000;
	int 			  answerPort 	= 2001;
	

	/**
	 * Creates a requestdispatcher with default ports 2000 & 2001. 
	 */
	public RequestDispatcher(String pUserId, String pPassword) throws Exception {
		initialize(pUserId, pPassword);
	}
	
	/**
	 * Creates a requestdispatcher with given request port and default answer port 2001. 
	 */
	public RequestDispatcher(String pUserId, String pPassword, int pRequestPort) throws Exception {
		this.requestPort = pRequestPort;
		initialize(pUserId, pPassword);
	}
	
	/**
	 * Creates a requestdispatcher with given ports.
	 */
	public RequestDispatcher(String pUserId, String pPassword, int pRequestPort, int pAnswerPort) throws Exception {
		this.requestPort = pRequestPort;
		this.answerPort = pAnswerPort;
		initialize(pUserId, pPassword);
	}
	
	private void initialize(String pUserId, String pPassword) throws Exception {
		userId = pUserId;
		password = pPassword;
		responseHost = InetAddress.getLocalHost().getHostAddress();
	}
	/**
	 *  Starts the socket server and handles requests until stopped.
	 */
	public void run() {
		try {
			serverSocket = new ServerSocket(requestPort);
			if (listener!=null) listener.started();
			startPortListener();

			while (handleRequests) {
				handleRequest();
			}
		} catch (Exception e) {
			error(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (clientSocket != null) clientSocket.close();
				if (serverSocket != null) serverSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	private void handleRequest() throws Exception {
		try {
			String request = getRequest();
			int dataIndex = request.indexOf("requestData=");
			String requestPart1 = (dataIndex == -1) ? request : request.substring( 0, dataIndex + 12);
			String xml = (dataIndex == -1) ? "" : request.substring(dataIndex + 12 );
			
			show("Request: " + request);

			if (request.startsWith("http")) {
				request = enhanceRequest(requestPart1);
				reply(getAnswer(request, xml).toString());
			} else {
				if (request.startsWith(STOP_SOCKET_SERVER)) {
					// stop request: nothing to answer
				} else {
					request = createPage("Request ", request);
					reply(getAnswer(request, xml).toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply("Error=" + e.getMessage());
		}
	}

	/**
	 * Opens the request in a browser, sends the xml to it and waits for the answer.
	 * 
	 * @param request
	 * @param pXml
	 * @return the answer read from the answer port
	 * @throws Exception
	 */
	private String getAnswer(String request, String pXml ) throws Exception {
		
		ServerSocket s 			= null;
		Socket client 			= null;
		Socket answerClient 	= null;
		String rslt;
		
		Process p = BrowserLauncher.displayURL(request);
		p.waitFor();

		if ( listener !=null ) listener.startWaitForReply(); 
		
		try {
			s = new ServerSocket(getAnswerPort());
			client = s.accept();
			DataOutputStream dos = new DataOutputStream( client.getOutputStream() );
			dos.writeBytes(pXml.trim() + EOT);
			dos.flush();
			s.close();
			
			
			s = new ServerSocket(getAnswerPort());
			answerClient = s.accept();
			DataInputStream dis = new DataInputStream( answerClient.getInputStream() );
			
			
			rslt = readInputStream(dis);
			
			dis.close();
			dos.close();

			
			s.close();
		} finally {
			if (answerClient != null) answerClient.close();
			if (client != null) client.close();
			if (s != null) s.close();
		}
		
		if ( listener !=null ) listener.replyReceived(); 

		return(rslt);
	}

	
	private void startPortListener() throws Exception {
		clientSocket = serverSocket.accept();
		outputStream = new PrintStream(clientSocket.getOutputStream(), false, "ISO-8859-1");
		inputStream = new DataInputStream(clientSocket.getInputStream());
	}

	private String getRequest() throws Exception {
		try {
			String answer = readInputStream(inputStream);

			return answer;

		} catch (Exception e) {
			clientSocket.close();
			startPortListener();
			return getRequest();

		}
	}

	private void reply(String data) throws Exception {
		show("Answer :"+ data);
		
		outputStream.print(data.trim() + EOT);
		outputStream.flush();
	}

	/**
	 * Send a message to the waiting client.
	 *  
	 * Use ONLY from outside the requestDispatcher, when the client should stop waiting, for example when the client has closed the connection with the server.
	 *  
	 */
	public void abortCurrentClientWait(String pAbortMessage) {
		try {
			sendRequestAnswer(pAbortMessage , responseHost, answerPort );
		} catch (Exception e) {
			e.printStackTrace();
			show("Error during abort request!");
		}
	}
	

	public static String readInputStream(DataInputStream inputStream) throws Exception {
		StringBuffer answer = new StringBuffer();
		int bufferSize=300;
		byte[] buffer=new byte[bufferSize];
		
		int bytesRead = inputStream.read(buffer);
		int lastChar = 0;

		while(bytesRead == -1) {
			Thread.currentThread().wait(100);
			bytesRead = inputStream.read(buffer);
		} 
		while(bytesRead != -1 ) {
			// one byte a character, as the end mark EOT (255) is written
			String s= new String(buffer, 0, bytesRead, "ISO-8859-1");
			answer.append( s );
			lastChar = answer.length() - 1;
			if (answer.charAt(lastChar) == EOT) {
				return answer.substring(0,lastChar);
			}
			bytesRead = inputStream.read(buffer);
		}
		return answer.toString();
	}


	private String createPage(String pLabel , String request ) throws Exception {
		StringBuffer sb = new StringBuffer();

		sb.append(pLabel + ": " + escapeHtml(request) + " <INPUT NAME=\"text1\" TYPE=Text>\n" );
		sb.append("<INPUT NAME=\"submit\" TYPE=Button VALUE=\"Send\" onClick=\"sendData(form.text1.value)\">\n");

		return createPage(sb.toString());
		
	}

	private static String escapeHtml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private String createPage(String dynamicContent ) throws Exception {
		String fName = "start.html";
		File f = new File( fName );
		FileWriter fos =new FileWriter( f ); 
		
		fos.write("<HTML><HEAD><TITLE>Fac socket server</TITLE></HEAD>\n");
		fos.write("<SCRIPT LANGUAGE=\"JavaScript\" ID=\"Ex1\">\n");
		fos.write("<!--\n");
		fos.write("function sendData(data) {\n");
		fos.write("    document.sokApp.send(data,\""+ responseHost+ "\"," + answerPort + ");\n " );
		fos.write("    window.opener=null;\n");
		fos.write("    window.close();\n");
		fos.write("}\n");
		fos.write("function checkClose() {\n");
		fos.write("     // document.sokApp.send(\"checkClose\",\""+ responseHost+ "\"," + answerPort + ");\n " );
		fos.write(" //   if (self.closed) {\n ");
		fos.write("      document.sokApp.send(\"AUTO_REPLY\",\""+ responseHost+ "\"," + answerPort + ");\n " );
		fos.write(" //   }\n");
		fos.write("}\n");
		fos.write("//-->\n");
		fos.write("</SCRIPT>\n");
		fos.write("\n");
		fos.write("</HEAD>\n ");
		
		fos.write("<BODY  onunload=\"checkClose()\" Bgcolor= \"#FFFBE7\">\n ");
		fos.write("<FORM>\n");
		fos.write(dynamicContent);

		
		String archive = "";
		String theCodeBase = "";
		if (codeBase.trim().equals("") ) {
			archive = " ARCHIVE = 'RequestDispatcher.jar' ";
		} else {
			theCodeBase = " codeBase = '" + codeBase + "' "; 
		}
		
		
		fos.write("<applet "+ theCodeBase+ " code=\"nl.quarara.util.socket.requestdispatcher.RequestDispatcherAnswerApplet\" name=sokApp MAYSCRIPT " + archive + " WIDTH = \"100%\" HEIGHT = \"10%\">\n");
		fos.write("</applet>\n");
		fos.write("</FORM>\n");
		fos.write("</BODY>\n");
		fos.write("</HTML>\n");
		fos.flush();
		fos.close();
		return f.getAbsolutePath();
	}
	

	/**
	 * This static method sends a message to a listening server (host defaults to localhost)
	 * 
	 * @param pText the message to send.
	 * 
	 * @param pHost the host to send to.
	 * 
	 * @param pPort the port to send to.
	 * @throws Exception
	 */
	public static void sendRequestAnswer(String pText , String pHost, int pPort ) throws Exception {
		
		if ((pHost==null) || (pHost.trim().equals("")))  pHost = "localhost";

		Socket socket = new Socket(pHost,pPort);
		DataOutputStream outputStream = new DataOutputStream( socket.getOutputStream() );
		
		if(socket != null && outputStream != null ) {
			outputStream.writeBytes(pText );
			outputStream.close();
			socket.close();
		} else {
			throw(new Exception("Socket Initialisation error"));
		}
	}

	public int getAnswerPort() {
		return answerPort;
	}

	public int getRequestPort() {
		return requestPort;
	}

	private String enhanceRequest(String request) throws Exception {
	
		StringBuffer sb = new StringBuffer();
		
		StringTokenizer st = new StringTokenizer(request,"?&", true);
		
		while (st.hasMoreTokens() ) {
			String token = st.nextToken();
			int equalsIndex = token.indexOf('='); 
			
			if (( equalsIndex!= -1 )  && (token.substring(0,equalsIndex).toLowerCase().equals("requestdata"))) {
				sb.append(new ExternalRequest(userId, password, responseHost, answerPort,"").encode());
			} else {
				sb.append(token);
			}
		}
		return sb.toString();
	}

	private void show(String text) {
		if (listener==null) {
			System.out.println(text);
		} else {
			listener.log(text);
		}
	}

	private void error(String text) {
		if (listener==null)	{
			System.out.println(text);
		} else {
			listener.socketError(text);
		}
	}

	/**
	 * Set the listener when logging is needed....
	 * 
	 * @param listener
	 */
	public void setListener(RequestDispatcherListener listener) {
		this.listener = listener;
	}

	/**
	 * Vraagt om het stoppen van de internal server.
	 */
	public void stopRunning() {
		handleRequests = false;
		try {
			if (clientSocket != null) clientSocket.close();
			Socket socket = new Socket(responseHost, requestPort);
			DataOutputStream outputStream = new DataOutputStream(socket.getOutputStream());
			outputStream.writeBytes(STOP_SOCKET_SERVER + EOT);
			outputStream.flush();
			socket.close();
			if (listener!=null) listener.stopped();
		} catch (UnknownHostException e) {
			show("Can't connect to host to stop:" + responseHost);
			e.printStackTrace();
		} catch (IOException e) {
			show("Couldn't get I/O for the connection to: " + responseHost); 
			e.printStackTrace();
		} catch (Exception e) {
			show("Error while stopping requestDispatcher: "+e.getMessage());
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Placeholder for the codeBase of the applet.
	 * 
	 * @return the codeBase
	 */
	public String getCodeBase() {
		return codeBase;
	}

	
	/**
	 * 
	 * Placeholder for the codeBase of the applet.
	 * Defaults to ""
	 * If left blank ("") RequestDispatcher.jar gets used.
	 *  
	 * @param codeBase
	 */
	public void setCodeBase(String codeBase) {
		this.codeBase = codeBase;
	}

	/**
	 * Starts a requestdispatcher on the default ports for a user and password, printing what it
	 * tells its listener.
	 */
	public static void main(String[] args) throws Exception {
		RequestDispatcher dispatcher = new RequestDispatcher(args[0], args[1]);
		dispatcher.setListener(new RequestDispatcherListener() {
			public void started() { System.out.println("started"); }
			public void startWaitForReply() { System.out.println("waiting for the reply"); }
			public void replyReceived() { System.out.println("reply received"); }
			public void log(String text) { System.out.println(text); }
			public void socketError(String text) { System.out.println("error: " + text); }
			public void stopped() { System.out.println("stopped"); }
		});
		dispatcher.start();
	}

}
