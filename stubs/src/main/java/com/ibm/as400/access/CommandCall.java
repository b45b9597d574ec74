/*
 * Stand-in for jt400's CommandCall: runs the few CL commands the project sends (CHGJOB, ADDLIBLE, RCLRSC,
 * CALL) against the job of the stand-in connection and adds each, with its outcome, to the job log.
 */
package com.ibm.as400.access;

import java.io.IOException;
import java.util.List;

public class CommandCall
{
	private final AS400 system;

	public CommandCall( AS400 system )
	{
		this.system = system;
	}

	/** Returns true when the command ended normally, false when it failed (the job log tells why). */
	public boolean run( String command ) throws AS400SecurityException, IOException
	{
		system.signon();
		system.addMessage( command );
		String[] words = command.trim().split( "\\s+" );
		String name = words[0].toUpperCase();
		List<String> libraryList = system.getLibraryList();
		String failure = null;
		if ( "CHGJOB".equals( name ) || "RCLRSC".equals( name ) )
		{
			// the job's attributes and resources are not kept by the stand-in
		}
		else if ( "ADDLIBLE".equals( name ) && words.length > 1 )
		{
			String library = words[1].toUpperCase();
			if ( libraryList.contains( library ) )
			{
				failure = "Library " + library + " already exists in library list.";
			}
			else
			{
				libraryList.add( 0, library );
			}
		}
		else if ( "CALL".equals( name ) && words.length > 1 )
		{
			String[] path = words[1].toUpperCase().split( "/" );
			String library = path.length > 1 ? path[0] : "*LIBL";
			String program = path[path.length - 1];
			String adds = StandInSystem.find( "program", library, program, libraryList );
			if ( adds == null )
			{
				failure = "Program " + program + " in library " + library + " not found.";
			}
			else
			{
				for ( String added : adds.trim().toUpperCase().split( "\\s+" ) )
				{
					if ( added.length() > 0 && !libraryList.contains( added ) )
					{
						libraryList.add( added );
					}
				}
			}
		}
		else
		{
			failure = "Command " + name + " not run on this system.";
		}
		system.addMessage( failure == null ? "Command " + name + " ended normally." : failure );
		return failure == null;
	}
}
