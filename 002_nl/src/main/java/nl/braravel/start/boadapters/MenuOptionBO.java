/*
 * Stores and reads menu option rights, each a MenuOption record keyed by a user objId and an
 * installed app objId. Reads go through the two getMenuOptions queries, which filter on the user
 * alone or on the user and the installed app and return cacheable results. Writes create one
 * record per option or delete by the same two keys.
 */
package nl.braravel.start.boadapters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.braravel.start.MenuOptionValue;
import nl.braravel.start.db.MenuOption;
import nl.braravel.start.db.MenuOptionDataBean;
import nl.braravel.start.db.MenuOptionManager;
import nl.braravel.start.db.MenuOptionManagerFactory;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;

public abstract class MenuOptionBO extends BOAdapter {

    public static void revokeAll(long user_objid, long insap_objid) throws Exception {
        if (Log.debug()) {
            Log.debug("revokeAll for userGroupId: " + user_objid);
        }
        MenuOptionManager manager = MenuOptionManagerFactory.getInstance();
        // Deletes every menu option record for this user and installed app pair in one
        // generalDelete; the user's records for other installed apps are left alone.
        manager.generalDelete("uSROBJID = " + user_objid + " AND " + "iNSAPOBJID" + "= " + insap_objid);
    }

    /**
     * Copies the menu option values of every installed application of user_objid to toUser_objid.
     * The user id, the installed application id and the option value are set on each new record.
     */
    public static void copyAll(long user_objid, long toUser_objid) throws Exception {
        if (Log.debug()) {
            Log.debug("copyAll from userGroupId: " + user_objid);
            Log.debug("copyAll to userGroupId: " + toUser_objid);
        }
        MenuOptionManager manager = MenuOptionManagerFactory.getInstance();
        // Records already held by toUser_objid are not removed first, so the copies are added to
        // whatever the target already has.
        Iterator iterator = getMenuOptions(user_objid).iterator();

        while (iterator.hasNext()) {
            MenuOption menuOption = (MenuOption) iterator.next();
            MenuOptionDataBean bean = new MenuOptionDataBean();
            bean.setUSROBJID(toUser_objid);
            bean.setINSAPOBJID(menuOption.getINSAPOBJID());
            bean.setMenuOption(menuOption.getMenuOption());
            manager.create(bean);
        }
    }

    /**
     * Returns the option values of one user and installed app as strings, the form that LogBO
     * compares with.
     */
    public static List getOptions(long user_objid, long insapp_objid) throws Exception {
        List<String> list = new ArrayList<String>();

        Iterator iterator = getMenuOptions(user_objid, insapp_objid).iterator();

        while (iterator.hasNext()) {
            MenuOption menuOption = (MenuOption) iterator.next();

            list.add(String.valueOf(menuOption.getMenuOption()));
        }
        return list;
    }

    /**
     * Each element of menuOptions must be a MenuOptionValue, or the cast throws
     * ClassCastException; one record is created per element, all with the same user and installed
     * app.
     */
    public static void addOptions(long user_objid, long insapp_objid, List menuOptions) throws Exception {
        MenuOptionManager manager = MenuOptionManagerFactory.getInstance();

        Iterator iterator = menuOptions.iterator();

        while (iterator.hasNext()) {
            MenuOptionValue menuOptionValue = (MenuOptionValue) iterator.next();
            MenuOptionDataBean bean = new MenuOptionDataBean();
            bean.setUSROBJID(user_objid);
            bean.setINSAPOBJID(insapp_objid);
            bean.setMenuOption(menuOptionValue.getValue());

            manager.create(bean);
        }
    }

    private static Collection getMenuOptions(long user_objid, long insapp_objid) throws Exception {
        if (Log.debug()) {
            Log.debug("getCollection for userGroupId: " + user_objid);
        }
        ExecutableQuery query = QueryFactory.create(MenuOption.class);
        query.setCacheable(true);

        Map<String, String> parameters = new HashMap<String, String>();

        // The terms are combined by addFilterTerm starting from null, and the ?_ placeholders are
        // bound by name from the map below, with the ids passed as text.
        String filter = addFilterTerm(null, "uSROBJID = ?_user_objid");
        filter = addFilterTerm(filter, "iNSAPOBJID = ?_insap_objid");

        parameters.put("_user_objid", Long.toString(user_objid));
        parameters.put("_insap_objid", Long.toString(insapp_objid));

        if (Log.debug()) {
            Log.debug("Filter: " + filter);
        }
        query.setFilter(filter);
        query.setParameters(parameters);

        return query.getCollection();

    }

    private static Collection getMenuOptions(long user_objid) throws Exception {
        if (Log.debug()) {
            Log.debug("getCollection for userGroupId: " + user_objid);
        }
        ExecutableQuery query = QueryFactory.create(MenuOption.class);
        query.setCacheable(true);

        Map<String, String> parameters = new HashMap<String, String>();

        // Same query as the two-key overload but filtered on the user only, so copyAll gets the
        // options for every installed app of that user.
        String filter = addFilterTerm(null, "uSROBJID = ?_user_objid");

        parameters.put("_user_objid", Long.toString(user_objid));

        if (Log.debug()) {
            Log.debug("Filter: " + filter);
        }
        query.setFilter(filter);
        query.setParameters(parameters);

        return query.getCollection();

    }

    public static List getOptionsFromList(List selected) throws Exception {

        List<String> options = new ArrayList<String>();
        return options;
    }

}
