/*
 * Runs the administrator's user list through an add, two refusals, an edit and a delete of one
 * user in a single session. Added user IDs are upper-cased, and the list shows the ID, a name and
 * the administrator flag. A profile unknown on the system or one already in the list is refused.
 */
package nl.braravel.start.adapters;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import nl.braravel.start.WebApp;

import org.junit.jupiter.api.Test;

class MainUserAdapterTest
{
	@Test
	void theAdministratorAddsEditsAndDeletesUsers() throws Exception
	{
		WebApp browser = WebApp.signOn( "appsysbeh", "beheer01" );
		browser.open( "?esp_page=nl.braravel.start.adapters.MainUserAdapter&esp_action=show" );

		browser.press( "button-add" );
		// Only the ID and e-mail are typed; the name shown in the row is not entered on this form.
		String page = browser.press( "OK", "userID", "pieters", "email", "piet@example.org" );
		assertTrue( page.contains( "<td>PIETERS</td><td>Piet Pieters</td><td>false</td>" ), page );
		browser.press( "button-add" );
		page = browser.press( "OK", "userID", "nobody" );
		// The unknown profile must not reach the list.
		assertTrue( page.contains( "msg-user-does-not-exist-on-as400" ) && !page.contains( "<td>NOBODY</td>" ), page );
		browser.press( "close" );
		browser.press( "button-add" );
		page = browser.press( "OK", "userID", "pieters" );
		assertTrue( page.contains( "msg-user-already-exists" ), page );

		// The list is opened again after the refused add, before editing.
		browser.open( "?esp_page=nl.braravel.start.adapters.MainUserAdapter&esp_action=show" );
		browser.pressRow( "edit", "PIETERS" );
		// Setting isAdministrator to true shows as true in the third column.
		page = browser.press( "OK", "email", "pieters@example.org", "isAdministrator", "true" );
		assertTrue( page.contains( "<td>PIETERS</td><td>Piet Pieters</td><td>true</td>" ), page );

		page = browser.pressRow( "delete", "PIETERS" );
		// The delete removes the user from the list again, so a later run can add it anew.
		assertFalse( page.contains( "PIETERS" ), page );
	}
}
