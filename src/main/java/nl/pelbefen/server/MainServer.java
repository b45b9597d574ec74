/*
 * Starts the socket server on port 4321 and can shut the whole process down. The constructor loads
 * the properties file from the classpath and then creates the SocketServer. Any exception,
 * including a missing resource, is printed and leaves socketServer null. stopSocketServer stops
 * the server if there is one, removes the tray icon when a tray is set, and exits the JVM.
 */
package nl.pelbefen.server;

import java.awt.Image;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Properties;

import javax.swing.ImageIcon;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.jsql.DBConfigProperties;

public class MainServer {
	private SocketServer socketServer = null;
	private final String APPLICATIE = "Pantheon E@Monitor";
	private final String VERSIE = " versie 0.9";
	public static final String PROPERTIES = "eamonitor.properties";
	private TrayIcon trayIcon = null;
	private SystemTray tray = null;

	public static void startServer(DataObject _object){
		System.out.println("Trying to Start Server...");
		// Constructing MainServer does all the work, and the instance is not kept.
		new MainServer();
		
	}
	public static void main(String[] args){
		startServer(null);
	}
	public MainServer(){
		System.out.println("Creating MainServer...");
		
		System.out.println("Creating SocketServer...");
		try
		{
			Properties props = new Properties();
			URL url = DBConfigProperties.class.getClassLoader().getResource(PROPERTIES);
			// Converting through toURI resolves escaped characters such as spaces in the path to a
			// real file name.
			FileInputStream in = new FileInputStream(new File(url.toURI()));
			try { props.load(in); } finally { in.close(); }
	      socketServer = new SocketServer(4321); 
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
	}
	 
	 public void stopSocketServer(){
	 	try
      {
		  	if(socketServer!=null)
		  		socketServer.stop();
      }
      catch(Exception exception)
      {
      	exception.printStackTrace();
      }
	   socketServer = null;
	   if (tray != null)
	   	tray.remove(trayIcon);
	   
	   // Exiting ends the JVM, so code after a call to this method never runs.
	   System.exit(0);
	 }
	 
	 /**
	  * Prints an error and returns null when the path is not on the classpath. Otherwise it
	  * returns the image loaded from that resource.
	  */
	 protected static Image createImage(String path, String description) {
  	URL imageURL = MainServer.class.getClassLoader().getResource(path);
  
  	if (imageURL == null) {
  	  System.err.println("Resource not found: "
  		+ path);
  	  return null;
  	} else {
  	  return (new ImageIcon(imageURL, description)).getImage();
  	}
    }
	 
 }
