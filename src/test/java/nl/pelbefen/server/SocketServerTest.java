/*
 * Starts the socket server on a fixed port and sends it UTF-framed requests. At the emulator path
 * it writes a shell script that appends each argument it receives, one per line, to a log beside
 * itself. The log then shows how one request becomes emulator arguments, that a malformed or
 * quoted request starts nothing, and that after .bye the server ignores further requests and
 * closes the connection.
 */
package nl.pelbefen.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class SocketServerTest
{
	// locPgm (src/test/resources/eamonitor.properties) is target/eamonitor, so the emulator is "target/eamonitor\legaclt.exe"
	private static final Path EMULATOR = Paths.get( "target/eamonitor\\legaclt.exe" );
	/**
	 * The log path is the script path plus .log, matching "$0.log" in the script.
	 */
	private static final Path ARGUMENTS = Paths.get( "target/eamonitor\\legaclt.exe.log" );

	@Test
	void startsTheEmulatorPerRequestRefusesQuotesAndStopsOnBye() throws Exception
	{
		// printf writes one argument per line, so the file's lines compare directly with the
		// expected list.
		Files.write( EMULATOR, "#!/bin/sh\nprintf '%s\\n' \"$@\" >> \"$0.log\"\n".getBytes() );
		EMULATOR.toFile().setExecutable( true );
		// Removes a log left by an earlier run so the line count starts at zero.
		Files.deleteIfExists( ARGUMENTS );

		SocketServer server = new SocketServer( 4321 );
		try ( Socket socket = new Socket( "localhost", 4321 ) )
		{
			DataOutputStream out = new DataOutputStream( socket.getOutputStream() );
			out.writeUTF( "x|malformed" );
			out.writeUTF( "x|sys1\" /G:Other=1|USER01|SECRET" );
			// The first request lacks fields and the second has a double quote in its system
			// field, so only this one may start the script. Here sys1/PGM/LIB splits into
			// EmuS=sys1, IniP=PGM and IniL=LIB.
			out.writeUTF( "x|sys1/PGM/LIB|USER01|SECRET" );
			out.flush();
			List<String> expected = Arrays.asList( "/G:EmuS=sys1", "/G:UseI=USER01", "/G:Pas=SECRET", "/G:IniP=PGM", "/G:IniL=LIB",
				"/G:AutSO=1", "/G:WorkingDirectory=\"\"target/panels\"\"" );
			assertEquals( expected, awaitArguments( expected.size() ) );

			out.writeUTF( ".bye" );
			out.writeUTF( "x|sys2|USER02|SECRET" );
			out.flush();
			// The one-second wait gives a launch for sys2 time to write, if one happened; the log
			// must still hold only the seven lines.
			Thread.sleep( 1000 );
			assertEquals( expected, awaitArguments( expected.size() ) );
			// the server closes its end once the client has said goodbye
			socket.setSoTimeout( 2000 );
			assertEquals( -1, socket.getInputStream().read() );
		}
		finally
		{
			server.stop();
		}
	}

	/**
	 * Polls up to 100 times at 50 ms, about five seconds, until the log has count lines. It then
	 * returns whatever the log holds, or an empty list without a file, so a failed assertion shows
	 * what arrived.
	 */
	private static List<String> awaitArguments( int count ) throws Exception
	{
		for ( int i = 0; i < 100; i++ )
		{
			if ( Files.exists( ARGUMENTS ) && Files.readAllLines( ARGUMENTS ).size() >= count )
			{
				break;
			}
			Thread.sleep( 50 );
		}
		return Files.exists( ARGUMENTS ) ? Files.readAllLines( ARGUMENTS ) : Collections.<String>emptyList();
	}
}
