/*
 * Stand-in for jt400's User: a user profile of the stand-in system (StandInSystem).
 */
package com.ibm.as400.access;

public class User
{
	private final AS400 system;
	private final String name;

	public User( AS400 system, String name )
	{
		this.system = system;
		this.name = name;
	}

	public String getDescription() throws Exception
	{
		return new ObjectDescription( system, "QSYS", name, "USRPRF" ).getValueAsString( ObjectDescription.TEXT_DESCRIPTION );
	}
}
