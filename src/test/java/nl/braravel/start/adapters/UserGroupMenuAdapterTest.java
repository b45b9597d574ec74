/*
 * Drives the user-group menu page through a signed-on browser session, from creating a group to
 * deleting it, and checks both the rows of the rendered list and the menu options stored for the
 * group. All steps share one database state. The installed application created first supplies the
 * options that Add All grants. Removing every installed application later changes what the edit
 * form offers.
 */
package nl.braravel.start.adapters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import nl.braravel.start.WebApp;
import nl.braravel.start.boadapters.ApplicationBOAdapter;
import nl.braravel.start.boadapters.InstalledAppsBOAdapter;
import nl.braravel.start.boadapters.MenuOptionBO;
import nl.braravel.start.boadapters.UserBOAdapter;
import nl.braravel.start.databeans.InstAppsBean;

import org.junit.jupiter.api.Test;

class UserGroupMenuAdapterTest
{
	@Test
	void groupsAreCreatedCopiedEditedAndDeleted() throws Exception
	{
		WebApp browser = WebApp.signOn( "appsysbeh", "beheer01" );
		// This installed application gives the create form at least one menu option for Add All to
		// grant to the new group.
		InstalledAppsBOAdapter.create( ApplicationBOAdapter.getApplication( "FMS" ), "GRPM-1", "Groepsmenu", "http://fms.example/", false );
		browser.open( "?esp_page=nl.quarara.esp.adapter.ESPProcess:nl.braravel.start.adapters.UserGroupMenuAdapter&esp_action=show" );
		browser.press( "Button.Create" );
		browser.press( "button-ok", "Label.Id", "grpmenu", "Label.Description", "Menugroep" );
		browser.press( "Button.AddAll" );
		// The id is typed in lower case but listed upper-cased, so the row check looks for
		// GRPMENU.
		assertTrue( browser.press( "Button.OK" ).contains( "<td>GRPMENU</td><td>Menugroep</td>" ), browser.page() );

		// the edit form shows the chosen options again, so OK keeps them
		List<String> chosen = MenuOptionBO.getOptions( UserBOAdapter.getUser( "GRPMENU" ).getObjId(), 0 );
		// The list must not be empty, or the comparison after the edit would pass with nothing
		// kept.
		assertFalse( chosen.isEmpty() );
		browser.pressRow( "Button.Edit", "GRPMENU" );
		browser.press( "Button.OK" );
		// assertEquals on two lists also checks order, so the options must come back in the same
		// order after the edit.
		assertEquals( chosen, MenuOptionBO.getOptions( UserBOAdapter.getUser( "GRPMENU" ).getObjId(), 0 ) );

		// without installed applications the form has no options: the list shows the edit all the same
		for ( InstAppsBean app : InstalledAppsBOAdapter.getInstalledApps() )
		{
			// This deletes every installed application, not only the one made above, so any later
			// test on the same database finds none.
			InstalledAppsBOAdapter.deleteInstalledApp( app.getObjId() );
		}
		browser.pressRow( "Button.Edit", "GRPMENU" );
		assertTrue( browser.press( "Button.OK", "Label.Description", "Gewijzigd" ).contains( "<td>GRPMENU</td><td>Gewijzigd</td>" ) );
		browser.pressRow( "Button.Copy", "GRPMENU" );
		assertTrue( browser.press( "Button.OK", "Label.Id", "grpkopie", "Label.Description", "Kopie" ).contains( "<td>GRPKOPIE</td><td>Kopie</td>" ) );
		// The copy must survive the deletion of the group it was copied from.
		browser.pressRow( "Button.Delete", "GRPMENU" );
		String page = browser.press( "Button.OK" );
		assertFalse( page.contains( "GRPMENU" ), page );
		assertTrue( page.contains( "<td>GRPKOPIE</td>" ), page );
	}
}
