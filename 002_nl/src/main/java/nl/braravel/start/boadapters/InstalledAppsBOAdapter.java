/*
 * Reads and maintains installed applications, each an installapp row joined to its applicatn row,
 * and builds the per-user or per-group authorisation grid for them. The three free SQL queries
 * share one select list whose aliases fill InstAppsBean fields, and the schema from StartDBConfig
 * is trimmed before it is put in front of each table. getInstalledAppsUsers uses the ordered list
 * from getInstalledApps as the column order of the grid, so grid positions follow that query's
 * order by. Deleting unlinks users before the record is removed, and create adds the new record to
 * its Application.
 */
package nl.braravel.start.boadapters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import nl.braravel.start.StartDBConfig;
import nl.braravel.start.databeans.InstAppsBean;
import nl.braravel.start.databeans.UserAppRelationBean;
import nl.braravel.start.db.Application;
import nl.braravel.start.db.InstalledApps;
import nl.braravel.start.db.InstalledAppsDataBean;
import nl.braravel.start.db.InstalledAppsManager;
import nl.braravel.start.db.InstalledAppsManagerFactory;
import nl.braravel.start.db.User;
import nl.braravel.start.db.UserInstalledApsManagerFactory;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;

public class InstalledAppsBOAdapter {

    /**
     * Values for the typeUsers argument of getInstalledAppsUsers; only USERS is tested there, and
     * any other value, null included, lists groups.
     */
    public static final String USERS = "users";
    public static final String GROUPS = "groups";

    public static ArrayList<InstAppsBean> getInstalledApps() throws Exception {
        String schema = StartDBConfig.getSchema();

        FreeQuery freeQuery = QueryFactory.createFreeQuery(InstalledApps.class);

        // Columns are aliased to the InstAppsBean property names so getResultCollection can fill
        // one bean per row; rows come sorted by application abbreviation.
        freeQuery.setQuery("select a.installapp_objid as objId, " + "b.abbrev as abbreviation, " + "b.name as name, "
                + "b.icon as icon, " + "a.header as header, " + "a.descriptn as description, " + "a.url as url "
                + "from " + schema.trim() + ".installapp as A  " + "inner join " + schema.trim() + ".applicatn as b "
                + "on b.applicatn_objid = a.IN_FK_APP_INS_OBJD_1032281632 order by b.abbrev");

        ArrayList<InstAppsBean> list = (ArrayList) freeQuery.getResultCollection(InstAppsBean.class);

        return list;
    }

    /**
     * Builds one UserAppRelationBean per user or per group, marking each installed app, in
     * getInstalledApps order, as granted by the user's group (GROUP) or by the user itself (USER).
     */
    public static ArrayList<UserAppRelationBean> getInstalledAppsUsers(String typeUsers) throws Exception {
        ArrayList<InstAppsBean> alle = getInstalledApps();

        // All groups are fetched even when typeUsers asks for groups, because plain users look up
        // their group in this list.
        ArrayList<User> groups = UserBOAdapter.getGroups();
        ArrayList<UserAppRelationBean> list = new ArrayList<UserAppRelationBean>();
        ArrayList<User> users = null;

        if (USERS.equals(typeUsers)) {
            users = UserBOAdapter.getUsers();
        } else {
            users = UserBOAdapter.getGroups();
        }

        Iterator iterator = users.iterator();

        while (iterator.hasNext()) {
            User user = (User) iterator.next();
            UserAppRelationBean bean = new UserAppRelationBean();

            bean.setUser(user);

            // behoort gebruiker tot groep?
            if (!user.getGroup()) {
                Iterator iterator1 = groups.iterator();
                while (iterator1.hasNext()) {
                    User group = (User) iterator1.next();

                    // Only the first group whose objId equals the user's groupId is used; the
                    // break below ends the search.
                    if (user.getGroupId() == group.getObjId()) {
                        bean.setGroupName(group.getUserName());

                        // rechten van de groep ophalen
                        Collection<InstalledApps> gia = group.getInstalledAppsCollection(null);

                        // cnt is the 1-based position of the app in alle: with alle = [A, B, C]
                        // and a group grant for B, setAppBoo(2, GROUP) is called.
                        int cnt = 0;
                        for (InstalledApps installedApps : gia) {
                            cnt = 0;
                            for (InstAppsBean instAppsBean : alle) {
                                cnt++;
                                if (installedApps.getObjId() == instAppsBean.getObjId()) {
                                    bean.setAppBoo(cnt, TriState.GROUP);
                                }
                            }
                        }
                        break;
                    }
                }
            } else {
                // A group entry has no parent group, so its group name is left empty.
                bean.setGroupName("");
            }
            // The user's own grants are marked after the group's, so for an app granted both ways
            // setAppBoo(n, USER) is the last call for that position.
            Collection<InstalledApps> uia = user.getInstalledAppsCollection(null);
            int cnt = 0;
            for (InstalledApps installedApps : uia) {
                cnt = 0;
                for (InstAppsBean instAppsBean : alle) {
                    cnt++;
                    if (installedApps.getObjId() == instAppsBean.getObjId()) {
                        bean.setAppBoo(cnt, TriState.USER);
                    }
                }
            }
            list.add(bean);
        }
        return list;
    }

    public static void deleteInstalledApp(long objId) throws Exception {
        // Every user that references this installed app has it removed first, then the remaining
        // link rows keyed by iNSAPOBJID are deleted, and only then is the installapp record found
        // again and deleted.
        InstalledApps installedApps = InstalledAppsManagerFactory.getInstance().findByPrimaryKey(objId);
        Collection<User> users = installedApps
                .getUsersReferencingInstalledAppsAsInstalledAppsCollection(null);
        for (User user : users) {
            user.removeInstalledApps(installedApps);
        }
        UserInstalledApsManagerFactory.getInstance().generalDelete("iNSAPOBJID = " + objId);
        InstalledAppsManagerFactory.getInstance().findByPrimaryKey(objId).delete();
    }

    public static void update(InstAppsBean bean, String header, String desc, String url, boolean passToken)
            throws Exception {
        InstalledAppsManager manager = InstalledAppsManagerFactory.getInstance();

        // Only the objId of the bean is used to find the record; header, description and URL come
        // from the arguments, and passToken is stored as the text "true" or "false".
        InstalledApps instApp = manager.findByPrimaryKey(bean.getObjId());
        instApp.setDescription(desc);
        instApp.setHeader(header);
        instApp.setURL(url);
        instApp.setPassToken(Boolean.toString(passToken));
    }

    public static void create(Application app, String header, String desc, String url, boolean passToken) throws Exception {
        InstalledAppsManager manager = InstalledAppsManagerFactory.getInstance();

        InstalledAppsDataBean bean = new InstalledAppsDataBean();

        bean.setDescription(desc);
        bean.setHeader(header);
        bean.setURL(url);
        bean.setPassToken(Boolean.toString(passToken));

        // The manager creates the record from the data bean, then the new record is added to app's
        // installed applications.
        InstalledApps instApp = manager.create(bean);
        app.addInstalledApplications(instApp);
    }

    /**
     * Prints each row of getInstalledApps through its toString, one per line.
     */
    public static void main(String[] args) throws Exception {
        ArrayList list = getInstalledApps();

        Iterator iterator = list.iterator();

        while (iterator.hasNext()) {
            InstAppsBean object = (InstAppsBean) iterator.next();

            System.out.println(object.toString());
        }
    }

    /**
     * Lists the other installed apps, those whose installapp_objid differs from objId, that have
     * the same application abbreviation and the same header; an empty list means no other record
     * shares that pair.
     */
    public static ArrayList<InstAppsBean> getInstalledAppsExtra(String abbrev, String header, long objId) throws Exception {
        String schema = StartDBConfig.getSchema();

        FreeQuery freeQuery = QueryFactory.createFreeQuery(InstalledApps.class);

        freeQuery.addImport(Application.class);
        // abbrev and header go inside quoted SQL literals after escapeSql, while objId is a long
        // and goes in as a number.
        freeQuery.setQuery("select a.installapp_objid as objId, " + "b.abbrev as abbreviation, " + "b.name as name, "
                + "b.icon as icon, " + "a.header as header, " + "a.descriptn as description, " + "a.url as url "
                + "from " + schema.trim() + ".installapp as A  " + "inner join " + schema.trim() + ".applicatn as b "
                + "on b.applicatn_objid = a.IN_FK_APP_INS_OBJD_1032281632 " + "where b.abbrev = '" + escapeSql(abbrev)
                + "' and a.header = '" + escapeSql(header) + "' " + "and a.INSTALLAPP_OBJID <> " + objId);

        ArrayList<InstAppsBean> list = (ArrayList) freeQuery.getResultCollection(InstAppsBean.class);

        return list;
    }

    // enkele quotes verdubbelen voor gebruik binnen een SQL-literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns only the installed apps linked directly to this user's objId in usrinstapp, sorted
     * by abbreviation; grants through the user's group are not part of this query.
     */
    public static ArrayList<InstAppsBean> getAuthorisedApps(User user) throws Exception {
        String schema = StartDBConfig.getSchema();

        FreeQuery freeQuery = QueryFactory.createFreeQuery(InstalledApps.class);

        freeQuery.setQuery("select a.installapp_objid as objId, " + "b.abbrev as abbreviation, " + "b.name as name, "
                + "b.icon as icon, " + "a.header as header, " + "a.descriptn as description, " + "a.url as url "
                + "from " + schema.trim() + ".installapp as A  " + "inner join " + schema.trim() + ".applicatn as b "
                + "on b.applicatn_objid = a.IN_FK_APP_INS_OBJD_1032281632 " + "where exists (select * from "
                + schema.trim() + ".usrinstapp " + "where installapp_objid = insapobjid " + "and  userobjid = "
                + user.getObjId() + ") order by b.abbrev");

        ArrayList<InstAppsBean> list = (ArrayList) freeQuery.getResultCollection(InstAppsBean.class);

        return list;
    }

    public static InstalledApps getInstalledApp(long _objid) throws Exception {
        InstalledApps app = InstalledAppsManagerFactory.getInstance().findByPrimaryKey(_objid);
        return app;
    }
}
