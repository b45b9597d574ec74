/*
 * Per-connection worker that reads UTF messages from a client socket and, for each one, starts an
 * external emulator executable whose options hold the server, user, password, program and library
 * taken from the message. The constructor loads the properties file from the classpath. If that
 * fails, it writes a file with empty location keys instead. open() must run before run(), because
 * run() reads from the stream that open() creates. The loop ends on ".bye", at end of stream, or
 * on any other I/O error.
 */
package nl.pelbefen.server;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.util.Properties;

import nl.quarara.jsql.DBConfigProperties;

public class SocketServerThread extends Thread{
    private Socket        socket   = null;
    private int           ID       = -1;
    private DataInputStream  streamIn = null;
    private Properties props = new Properties();
 
    private static final String BYE = ".bye";
    private static final String SEPARATOR = "|";
    
    public SocketServerThread(SocketServer _server, Socket _socket) throws Exception{
    	socket = _socket;
      // The client's remote port serves only as a label in log lines.
      ID = socket.getPort();
      try
      {
      	
		    URL url = DBConfigProperties.class.getClassLoader().getResource(MainServer.PROPERTIES);
		    FileInputStream in = new FileInputStream(url.getFile());
		    try{
		    	props.load(in);
		    }
		    finally{
		    	in.close();
		    }
      }
      catch(Exception e){
      	// On any load failure both location keys are set to empty strings, so the props.get calls
      	// in run still find a value to trim.
      	props.put("locPgm","");
      	props.put("locPanel","");
      	// This path is relative to the working directory, not to the classpath resource read
      	// above.
      	FileOutputStream out = new FileOutputStream(MainServer.PROPERTIES);
      	try{
      		props.store(out, null);
      	}
      	finally{
      		out.close();
      	}
      }
    }
    
    public void run(){  
      System.out.println("Server Thread " + ID + " running.");
      
      while (true){
        try{
        	// Message format: file|server[/program[/library]]|user|password
        	String message =  streamIn.readUTF();
          System.out.println("Server Thread " + ID + " received a message.");
          if(BYE.equals(message)){
          	break;
          }
          // Worked parse: "a|srv/PGM/LIB|u|p" gives file "a", server "srv/PGM/LIB", user "u" and
          // password "p". With fewer than three separators, indexOf returns -1 and substring
          // throws, which the handler below catches.
          int begin = 0;
          int startIndex = message.indexOf(SEPARATOR,begin);
          String file = message.substring(begin,startIndex);
          begin = startIndex+1;
          startIndex = message.indexOf(SEPARATOR,begin);
          String server = message.substring(begin,startIndex);
          begin= startIndex+1;
          startIndex = message.indexOf(SEPARATOR,begin);
          String user = message.substring(begin,startIndex);
          // The password is everything after the third separator, so it may itself contain "|".
          String password = message.substring(startIndex+1);
          
          String program = "";
          String library = "";
          // A server without slashes stays whole and leaves program and library empty. So does one
          // with more than three slash parts.
          String[] serversplit = server.split("/");
          if(serversplit.length == 2){
          	server = serversplit[0];
          	program = serversplit[1];
          }
          if(serversplit.length == 3){
          	server = serversplit[0];
          	program = serversplit[1];
          	library = serversplit[2];
          }
          String[] commands = new String[8];
          commands[0] = props.get("locPgm").toString().trim() + "\\legaclt.exe";
          commands[1] = "/G:EmuS=" +server.trim();
          commands[2] = "/G:UseI=" +user.trim();
          commands[3] = "/G:Pas=" +password.trim();
          commands[4] = "/G:IniP=" +program.trim();
          commands[5] = "/G:IniL=" +library.trim();
          commands[6] = "/G:AutSO=1";
          // The panel location is wrapped in doubled quotes inside the option value.
          commands[7] = "/G:WorkingDirectory=\"\"" +props.get("locPanel").toString().trim() +"\"\"";
          // exec starts the process without waiting for it, so the loop goes straight on to the
          // next message.
          Runtime.getRuntime().exec(commands);
          }
        catch(EOFException eof){
        	// client has disconnected
        	break;
        	}
        catch(StringIndexOutOfBoundsException sioe){
        	// malformed message, ignore it
        	}
        catch(IOException ioe){ 
        	break;
        	}
      }
    }
    //Allow connection to be opened
    public void open() throws IOException{  
      // DataInputStream lets readUTF read the two-byte length prefix followed by the modified
      // UTF-8 text.
      streamIn = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
    }
  //Allow connection to be closed  
    public void close() throws IOException{  
      if (socket != null)    socket.close();
      if (streamIn != null)  streamIn.close();
    }
    /**
     * Launches the executable once with fixed arguments, without any socket or properties.
     */
    public static void main(String[] args) throws Exception {
    	String[] commands = new String[6];
      commands[0] = "C:\\Easy @ccess\\Basepack\\legaclt.exe";
      commands[1] = "/G:EmuS=emulator.example";
      commands[2] = "/G:UseI=EXAMPLEUSER";
      commands[3] = "/G:Pas=PASSWORD";
      commands[4] = "/G:AutSO=1";
      commands[5] = "/G:WorkingDirectory=\"\"C:\\Easy @ccess\\App\"\"";
      Runtime.getRuntime().exec(commands);
    }
}
