/*
 * Stand-in for jt400's UserGroup: a group profile of the stand-in system (StandInSystem).
 */
package com.ibm.as400.access;

public class UserGroup extends User
{
	public UserGroup( AS400 system, String name )
	{
		super( system, name );
	}
}
