/*
 * Stand-in for the vendor's AS400Enhanced (nl.quarara.util): an AS400 connection of the stand-in system.
 */
package nl.quarara.util;

import com.ibm.as400.access.AS400;

public class AS400Enhanced extends AS400
{
	public AS400Enhanced( String system, String user, String password )
	{
		super( system, user, password );
	}
}
