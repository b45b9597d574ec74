/*
 * Builds the menu bar shown to a user, choosing menus by user id and administrator status. The id
 * "APPSYSBEH" gets a fixed maintenance and admin menu without any user lookup. Any other id is
 * looked up with UserBOAdapter, and only administrators get the maintenance, print and admin
 * menus. Every user, administrator or not, gets the help menu and the logoff action, which are
 * added after the role-based menus.
 */
package nl.braravel.start.ui;

import nl.braravel.start.adapters.AboutAdapter;
import nl.braravel.start.adapters.ApplicationAdapter;
import nl.braravel.start.adapters.ApplicationSettingAdapter;
import nl.braravel.start.adapters.InstalledAppsAdapter;
import nl.braravel.start.adapters.JobLogAdapter;
import nl.braravel.start.adapters.MainUserAdapter;
import nl.braravel.start.adapters.UserAdapter;
import nl.braravel.start.boadapters.UserBOAdapter;
import nl.braravel.start.db.User;
import nl.braravel.start.reports.ApplicationAuthorisationAdapter;
import nl.braravel.start.reports.LogReportAdapter;
import nl.braravel.start.reports.UserAuthorisationAdapter;
import nl.quarara.esp.adapter.LogFileAdapter;
import nl.quarara.esp.servlet.ESPUserContext;
import nl.quarara.esp.session.ActiveUserAdapter;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.ApplicationUpdateAction;
import nl.quarara.esp.uiobjects.LinkAction;
import nl.quarara.esp.uiobjects.LogoffActionWithConfirmation;
import nl.quarara.esp.uiobjects.Menu;
import nl.quarara.esp.uiobjects.MenuBar;

/**
 * Utility methods to generate menubar options
 */
public abstract class MenuBarHelper {

	/**
	 * A null userid throws a NullPointerException at the trim call. Only this comparison uses the
	 * trimmed id, so the lookup below receives the id exactly as passed.
	 */
	public static MenuBar getMenuBar(String userid) throws Exception {
		
		MenuBar menuBar = new MenuBar();
		
		User user = null;
		if ("APPSYSBEH".equals(userid.trim())) {
			// Maintenance
			Menu maintenance = new Menu("Menu.Maintenance");
			// Unlike the administrator branch, this maintenance menu gets no icon and has only the
			// users item.
			maintenance.addMenuItem(new Action("users").setAdapter(MainUserAdapter.class.getName()).setMethod("show").setIcon("user.png"));															
			menuBar.addMenu(maintenance);

			// Functions for admins|Applications|
			Menu menu1 = new Menu("Menu.Admin");
			menu1.setIcon("application_edit.png");
			menu1.addMenuItem(new ApplicationUpdateAction().setIcon("bug_go.png"));
			menu1.addMenuItem(new Action("MenuItem.ActiveUsers", ActiveUserAdapter.class, "show").setIcon("group.png"));						
            menuBar.addMenu(menu1);						
		}		
		else {
			// For non-administrators nothing is added in this branch, so their bar holds only the
			// help menu and logoff.
			user = UserBOAdapter.getUser(userid);
			if (user.getIsAdministrator()) {
				// Maintenance
				Menu maintenance = new Menu("Menu.Maintenance");
				maintenance.setIcon("cog.png");
				
				maintenance.addMenuItem(new Action("authorisations").setAdapter(UserAdapter.class.getName()).setMethod("show").setIcon("user.png"));
				maintenance.addMenuItem(new Action("users").setAdapter(MainUserAdapter.class.getName()).setMethod("show").setIcon("user.png"));
												
				maintenance.addMenuItem(new Action("installed.applications").setAdapter(InstalledAppsAdapter.class.getName()).setMethod("show").setIcon("application_edit.png"));
				maintenance.addMenuItem(new Action("applications").setAdapter(ApplicationAdapter.class.getName()).setMethod("show").setIcon("application_edit.png"));
				maintenance.addMenuItem(new Action("MenuItem.Settings").setAdapter(ApplicationSettingAdapter.class.getName()).setMethod("main").setIcon("cog.png"));						
				
	            menuBar.addMenu(maintenance);
	
	            // Start authorisation reports
	            Menu print = new Menu("Menu.Print");
	            // These three report items run "execute" and are flagged as download actions,
	            // unlike every other item built here.
	            print.addMenuItem(new Action("MenuItem.user").setAdapter(UserAuthorisationAdapter.class.getName()).setMethod("execute").setIcon("printer.png").setIsDownloadAction(true));
	            print.addMenuItem(new Action("MenuItem.application").setAdapter(ApplicationAuthorisationAdapter.class.getName()).setMethod("execute").setIcon("printer.png").setIsDownloadAction(true));
	            print.addMenuItem(new Action("MenuItem.log").setAdapter(LogReportAdapter.class.getName()).setMethod("execute").setIcon("printer.png").setIsDownloadAction(true));
				print.setIcon("printer.png");
	            menuBar.addMenu(print);
	            
	            // Functions for admins|Applications|
				Menu menu8 = new Menu("Menu.Admin");
				menu8.setIcon("application_edit.png");
				menu8.addMenuItem(new ApplicationUpdateAction().setIcon("bug_go.png"));
				menu8.addMenuItem(new Action("MenuItem.ActiveUsers", ActiveUserAdapter.class, "show").setIcon("group.png"));						
	            menuBar.addMenu(menu8);						
			}
		}	
				   			
      	// Help
		// - Help pages
		// - Log files
		// - View job log 
		// - About
        Menu menu = new Menu("help", "text");
        menu.setIcon("information.png");
        		
        // The help path includes the current locale, so a locale of "nl" gives
        // "help/nl/Start/index.html".
        menu.addMenuItem(new LinkAction("help", "help/" + ESPUserContext.getLocale() + "/Start/index.html").setIcon("help.png"));
        
 		menu.addMenuItem(new Action("Title.LogFiles").setAdapter(LogFileAdapter.class.getName()).setMethod("showWithClose").setIcon("report.png"));
 		menu.addMenuItem(new Action("MenuItem.Joblog").setAdapter(JobLogAdapter.class.getName()).setMethod("main").setIcon("application_xp_terminal.png"));
 		// The label capitalises only the first letter: "S" plus "tart" gives "about Start".
 		menu.addMenuItem(new Action("about " + "start".substring(0, 1).toUpperCase() + "start".substring(1)).setAdapter(AboutAdapter.class.getName()).setMethod("about").setIcon("information.png"));
 			            
        menuBar.addMenu(menu);
        
		// Logout
        menuBar.addAction(new LogoffActionWithConfirmation("logoff", false).setIcon("door_out.png"));

        return menuBar;
	}
}
