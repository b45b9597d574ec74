/*
 * Stand-in for jt400's ObjectDescription: the description of a user profile (USRPRF) or of the message
 * queue (MSGQ) that each user profile has under its own name. Attribute 203 is the text description.
 */
package com.ibm.as400.access;

public class ObjectDescription
{
	public static final int TEXT_DESCRIPTION = 203;

	private final AS400 system;
	private final String name;
	private final String type;

	public ObjectDescription( AS400 system, String library, String name, String type )
	{
		this.system = system;
		this.name = name;
		this.type = type;
	}

	public String getValueAsString( int attribute ) throws Exception
	{
		system.signon();
		if ( !( "USRPRF".equals( type ) || "MSGQ".equals( type ) ) || !StandInSystem.profileExists( name ) )
		{
			throw new ObjectDoesNotExistException( name + "." + type );
		}
		if ( attribute != TEXT_DESCRIPTION )
		{
			throw new IllegalArgumentException( "attribute " + attribute );
		}
		String text = StandInSystem.profile( name, "text" );
		return text == null ? "" : text;
	}
}
