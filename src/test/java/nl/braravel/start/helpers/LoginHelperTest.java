/*
 * Checks LoginHelper against the user profiles of the system named in the database URL. A good
 * sign-on makes login return null, fills the user description and administrator flag, and leaves
 * the job setup in the job log. Each refused sign-on makes login return its message text instead.
 */
package nl.braravel.start.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import nl.braravel.start.StartDBConfig;

import org.junit.jupiter.api.Test;

class LoginHelperTest
{
	// the profiles of the IBM i stand-in: stubs/src/main/resources/as400.properties
	private static final String SYSTEM = DBPropertiesHelper.extractSystemFromURL( StartDBConfig.getURL() );

	@Test
	void signsOnWithTheShippedSystemAndSetsUpTheJob() throws Exception
	{
		// The system is taken from the database URL, so both tests sign on to the host that
		// configuration names.
		assertEquals( "localhost", SYSTEM );
		LoginHelper helper = new LoginHelper( SYSTEM, "jansen", "welkom01" );
		// login answers null on success and the error message otherwise.
		assertNull( helper.login() );
		assertEquals( "Jan Jansen", helper.getUserDescription() );
		assertFalse( helper.userIsAdmin() );
		String jobLog = helper.getAs400().getJobMessages( new StringBuffer() ).toString();
		// The job setup adds START to the library list, and that step shows in the job log.
		assertTrue( jobLog.contains( "ADDLIBLE START" ), jobLog );
		helper.logout();
	}

	@Test
	void refusedSignOnsGiveTheirMessages() throws Exception
	{
		// Each message names the user upper-cased, whatever case was typed.
		assertEquals( "Password is not correct for user JANSEN", new LoginHelper( SYSTEM, "JANSEN", "wrong" ).login() );
		assertEquals( "User ID is not known: NOBODY", new LoginHelper( SYSTEM, "NOBODY", "welkom01" ).login() );
		assertEquals( "unknow_host: nosuchsystem.invalid", new LoginHelper( "nosuchsystem.invalid", "JANSEN", "welkom01" ).login() );

		LoginHelper expired = new LoginHelper( SYSTEM, "PIETERS", "welkom02" );
		assertEquals( "Password of user PIETERS has expired", expired.login() );
		assertTrue( expired.isPasswordExpired() );
		// After an expired password, isPasswordExpired is true and no connection is kept.
		assertNull( expired.getAs400() );
	}
}
