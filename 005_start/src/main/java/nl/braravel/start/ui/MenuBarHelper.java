/*
 * Builds the application menu bar for one user. Admins get a maintenance menu whose actions open
 * the user, authorisation, application and settings adapters by class name. They also get an admin
 * menu with an application update action and an active user view. Every user gets a help menu and
 * a log-off action that calls newLogin on the login adapter.
 */
package nl.braravel.start.ui;

import nl.braravel.start.adapters.AboutAdapter;
import nl.braravel.start.adapters.ApplicationAdapter;
import nl.braravel.start.adapters.ApplicationSettingAdapter;
import nl.braravel.start.adapters.InstalledAppsAdapter;
import nl.braravel.start.adapters.LoginAdapter;
import nl.braravel.start.adapters.MainUserAdapter;
import nl.braravel.start.adapters.UserAdapter;
import nl.quarara.esp.servlet.ESPUserContext;
import nl.quarara.esp.session.ActiveUserAdapter;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.ApplicationUpdateAction;
import nl.quarara.esp.uiobjects.LinkAction;
import nl.quarara.esp.uiobjects.Menu;
import nl.quarara.esp.uiobjects.MenuBar;
import nl.quarara.esp.uiobjects.ViewAction;

public abstract class MenuBarHelper { // $codepro.audit.disable useSingleton

  public static MenuBar getMenuBar(boolean admin) throws Exception {
    MenuBar menuBar = new MenuBar();

    if (admin) {
      Menu maintenance = new Menu("maintenance");
      maintenance.setIcon("cog.png");
      // Each Action names an adapter class and the method to call on it; most use show, while
      // settings uses main and about uses about.
      maintenance.addMenuItem(new Action("authorisations").setAdapter(
          UserAdapter.class.getName()).setMethod("show").setIcon("user.png"));
      maintenance.addMenuItem(new Action("users").setAdapter(MainUserAdapter.class.getName()).setMethod(
          "show").setIcon("user.png"));

      maintenance.addMenuItem(new Action("installed.applications").setAdapter(
          InstalledAppsAdapter.class.getName()).setMethod("show").setIcon("application_edit.png"));

      maintenance.addMenuItem(new Action("applications").setAdapter(ApplicationAdapter.class.getName()).setMethod(
          "show").setIcon("application_edit.png"));

      maintenance.addMenuItem(new Action("settings").setAdapter(ApplicationSettingAdapter.class.getName())
          .setMethod("main").setIcon("cog.png"));

      menuBar.addMenu(maintenance);

      Menu adminMenu = new Menu("Menu.Admin");
      adminMenu.setIcon("application_edit.png");
      adminMenu.addMenuItem(new ApplicationUpdateAction().setIcon("bug_go.png"));
      // This form of Action takes the adapter class itself instead of its name.
      adminMenu.addMenuItem(new Action("active-user", ActiveUserAdapter.class, "show").setIcon(
          "group.png"));
      menuBar.addMenu(adminMenu);
    }

    Menu menu = new Menu("help", "text");
    menu.setIcon("information.png");
    // The help link is built from the locale, so a locale that prints as en gives
    // help/en/Start/index.html.
    menu.addMenuItem(new LinkAction("help", "help/" + ESPUserContext.getLocale()
        + "/Start/index.html").setIcon("help.png"));
    menu.addMenuItem(new ViewAction().setIcon("images.png"));
    menu.addMenuItem(new Action("about").setAdapter(AboutAdapter.class.getName()).setMethod(
        "about").setIcon("information.png"));
    menuBar.addMenu(menu);

    // Log-off is added to the bar itself rather than to a menu.
    menuBar.addAction(new Action("logoff", LoginAdapter.class, "newLogin").setIcon(
        "door_out.png"));
    return menuBar;
  }

}
