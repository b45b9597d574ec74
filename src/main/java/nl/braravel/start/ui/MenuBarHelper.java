/*
 * Builds the menu bar shown to a user, choosing its menus from the user id and the user's
 * administrator flag. One fixed id gets a small maintenance menu and the admin menu. Any other
 * user gets maintenance, print and admin menus only when flagged as administrator. Every user then
 * gets the help menu and a logoff action.
 */
package nl.braravel.start.ui;

import nl.braravel.start.adapters.AboutAdapter;
import nl.braravel.start.adapters.ApplicationAdapter;
import nl.braravel.start.adapters.ApplicationSettingAdapter;
import nl.braravel.start.adapters.InstalledAppsAdapter;
import nl.braravel.start.adapters.JobLogAdapter;
import nl.braravel.start.adapters.MainUserAdapter;
import nl.braravel.start.adapters.ProblemAdapter;
import nl.braravel.start.adapters.UserAdapter;
import nl.braravel.start.boadapters.UserBOAdapter;
import nl.braravel.start.db.User;
import nl.braravel.start.reports.ApplicationAuthorisationAction;
import nl.braravel.start.reports.LogAuthorisationAction;
import nl.braravel.start.reports.UserAuthorisationAction;
import nl.quarara.esp.adapter.LogFileAdapter;
import nl.quarara.esp.adapter.ReportFileAdapter;
import nl.quarara.esp.servlet.ESPUserContext;
import nl.quarara.esp.session.ActiveUserAdapter;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.ApplicationUpdateAction;
import nl.quarara.esp.uiobjects.LinkAction;
import nl.quarara.esp.uiobjects.LogoffActionWithConfirmation;
import nl.quarara.esp.uiobjects.Menu;
import nl.quarara.esp.uiobjects.MenuBar;

/**
 * Helper Class to generate a menubar based on userid/role
 */
public abstract class MenuBarHelper {

  /**
   * Get menu bar based on userid/role
   *
   * @param userid - present user
   * @return - Menubar menubar, adjusted for userid/role
   * @throws Exception
   */
  public static MenuBar getMenuBar(String userid) throws Exception {
    MenuBar menuBar = new MenuBar();
    // The user record is looked up before the id check, but only the branch for other ids reads
    // it.
    User user = UserBOAdapter.getUser(userid);
    // The id is trimmed before comparing, so a padded id such as "APPSYSBEH  " still takes this
    // branch.
    if ("APPSYSBEH".equals(userid.trim())) {

      Menu maintenance = new Menu("Menu.Maintenance");
      // This maintenance menu holds only the users item and gets no menu icon, unlike the
      // administrator's version.
      maintenance.addMenuItem(new Action("users").setAdapter(MainUserAdapter.class.getName()).setMethod("show").setIcon("user.png"));

      menuBar.addMenu(maintenance);

      Menu admin = new Menu("Menu.Admin");
      admin.setIcon("application_edit.png");
      // These two admin items match the administrator's admin menu below; a change to one menu
      // should be made in both places.
      admin.addMenuItem(new ApplicationUpdateAction().setIcon("bug_go.png"));
      admin.addMenuItem(new Action("MenuItem.ActiveUsers", ActiveUserAdapter.class, "show").setIcon("group.png"));
      menuBar.addMenu(admin);

    } else {
      // A user who is not an administrator gets none of these menus, only the help menu and logoff
      // added below.
      if (user.getIsAdministrator()) {                                                                                                    // Are we administrator ..?
        Menu maintenance = new Menu("Menu.Maintenance");
        maintenance.setIcon("cog.png");

        maintenance.addMenuItem(new Action("authorisations").setAdapter(UserAdapter.class.getName()).setMethod("show").setIcon("user.png"));
        maintenance.addMenuItem(new Action("users").setAdapter(MainUserAdapter.class.getName()).setMethod("show").setIcon("user.png"));
        maintenance.addMenuItem(new Action("installed.applications").setAdapter(InstalledAppsAdapter.class.getName()).setMethod("show").setIcon("application_edit.png"));
        maintenance.addMenuItem(new Action("applications").setAdapter(ApplicationAdapter.class.getName()).setMethod("show").setIcon("application_edit.png"));
        maintenance.addMenuItem(new Action("MenuItem.Settings").setAdapter(ApplicationSettingAdapter.class.getName()).setMethod("main").setIcon("cog.png"));

        menuBar.addMenu(maintenance);

        Menu print = new Menu("Menu.Print");
        // The three report actions supply their own labels; only their icon is set here.
        print.addMenuItem(new UserAuthorisationAction().setIcon("printer.png"));
        print.addMenuItem(new ApplicationAuthorisationAction().setIcon("printer.png"));
        print.addMenuItem(new LogAuthorisationAction().setIcon("printer.png"));

        print.addMenuItem(new Action("MenuItem.UserReportFiles").setAdapter(ReportFileAdapter.class.getName()).setMethod("main").setIcon("folder.png"));
        print.setIcon("printer.png");
        menuBar.addMenu(print);

        Menu admin = new Menu("Menu.Admin");
        admin.setIcon("application_edit.png");
        admin.addMenuItem(new ApplicationUpdateAction().setIcon("bug_go.png"));
        admin.addMenuItem(new Action("MenuItem.ActiveUsers", ActiveUserAdapter.class, "show").setIcon("group.png"));
        menuBar.addMenu(admin);

      }
    }

    // Added after the branch, so it appears last among the menus for every user, including one
    // with no other menus.
    Menu menu = new Menu("help", "text");
    menu.setIcon("information.png");
    // The help path includes the locale, so a locale that renders as "nl" gives
    // help/nl/Start/index.html.
    menu.addMenuItem(new LinkAction("help", "help/" + ESPUserContext.getLocale() + "/Start/index.html").setIcon("help.png"));
    menu.addMenuItem(new Action("Title.LogFiles").setAdapter(LogFileAdapter.class.getName()).setMethod("showWithClose").setIcon("report.png"));
    menu.addMenuItem(new Action("MenuItem.Joblog").setAdapter(JobLogAdapter.class.getName()).setMethod("main").setIcon("application_xp_terminal.png"));
    menu.addMenuItem(new Action("MenuItem.Problem").setAdapter(ProblemAdapter.class.getName()).setMethod("main").setIcon("email.png"));
    // The label is built by upper-casing the first letter of "start", giving "about Start".
    menu.addMenuItem(new Action("about " + "start".substring(0, 1).toUpperCase() + "start".substring(1)).setAdapter(AboutAdapter.class.getName()).setMethod("about").setIcon("information.png"));
    menuBar.addMenu(menu);

    // Logoff is added as a bar action rather than as a menu item.
    menuBar.addAction(new LogoffActionWithConfirmation("logoff", false).setIcon("door_out.png"));
    return menuBar;
  }

}
