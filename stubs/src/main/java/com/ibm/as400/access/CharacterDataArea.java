/*
 * Stand-in for jt400's CharacterDataArea: reads a data area of the stand-in system (StandInSystem,
 * dataarea.<LIBRARY>/<NAME>), searching the job's library list for *LIBL.
 */
package com.ibm.as400.access;

public class CharacterDataArea
{
	private final AS400 system;
	private final String path;

	public CharacterDataArea( AS400 system, String path )
	{
		this.system = system;
		this.path = path;
	}

	public String read() throws Exception
	{
		system.signon();
		String[] name = QSYSObjectPathName.parse( path );
		String value = StandInSystem.find( "dataarea", name[0], name[1], system.getLibraryList() );
		if ( value == null )
		{
			throw new ObjectDoesNotExistException( path );
		}
		return value;
	}
}
