/*
 * Fetches users and groups, which share the User type and differ by the group flag, and resolves
 * the installed apps a user may start. getInstalledApps merges the user's own apps with those of
 * the group named by groupId, drops duplicates and sorts them with InstalledAppsComparator.
 * getUsername opens its own connection to the system taken from the configured URL and reads a
 * value from the description of the user's message queue.
 */
package nl.braravel.start.boadapters;

import com.ibm.as400.access.ObjectDescription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import nl.braravel.start.StartDBConfig;
import nl.braravel.start.db.InstalledApps;
import nl.braravel.start.db.User;
import nl.braravel.start.helpers.DBPropertiesHelper;
import nl.braravel.start.helpers.LoginHelper;
import nl.braravel.start.queries.UserQuery;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;

/**
 * Hulpklasse voor Users/Groepen ophalen en zoeken
 */
public class UserBOAdapter {

    /**
     * @return Collection alle aanwezige gebruikers
     */
    public static ArrayList<User> getUsers() throws Exception {
        ArrayList<User> list = new ArrayList<User>();

        UserQuery qry = new UserQuery();
        // The group flag is compared with the text 'false', and results are ordered by userID.
        list = (ArrayList) qry.fetchData("group = 'false' ", "userID", null, 0);

        return list;
    }

    /**
     * @return Collection alle aanwezige groepen
     */
    public static ArrayList<User> getGroups() throws Exception {
        ArrayList<User> list = new ArrayList<User>();

        UserQuery qry = new UserQuery();
        list = (ArrayList) qry.fetchData("group = 'true' ", "userID", null, 0);

        return list;
    }

    /**
     * @return Collection alle gebruikes uit de groep <tt>grpId</tt>
     */
    public static ArrayList<User> getUsersFromGroup(long grpId) throws Exception {

        // Returns the users whose groupId is grpId; the query result may be served from cache.
        ExecutableQuery userQry = QueryFactory.create(User.class, "groupId = ?_grpid ");
        userQry.setParameter("_grpid", grpId);
        userQry.setCacheable(true);

        return (ArrayList) userQry.getCollection();

    }

    /**
     * @param userId
     * @return gebruiker <tt>userId</tt>
     */
    public static User getUser(String userId) throws Exception {

        ExecutableQuery userQry = QueryFactory.create(User.class, "userID = ?_userid ");
        userQry.setParameter("_userid", userId);
        userQry.setCacheable(true);
        userQry.setMaxObjects(1);

        return (User) userQry.getFirstObject();
    }

    /**
     * @param userObjId
     * @return gebruiker <tt>userObjId</tt>
     */
    public static User getUser(long userObjId) throws Exception {

        ExecutableQuery userQry = QueryFactory.create(User.class, "objId = ?_userobjid ");
        userQry.setParameter("_userobjid", userObjId);
        userQry.setCacheable(true);
        userQry.setMaxObjects(1);

        return (User) userQry.getFirstObject();
    }

    /**
     * @param user
     * @return alle applicaties(installedapps) geinstalleerd voor gebruiker <tt>user</tt> en de groep
     */
    public static ArrayList<InstalledApps> getInstalledApps(User user) throws Exception {
        ArrayList<InstalledApps> userApps = (ArrayList) user.getInstalledAppsCollection(null);

        // A groupId of 0 means no group, and a groupId that matches no existing User also skips
        // the merge.
        if (user.getGroupId() != 0) { // gebruiker heeft een groep
            User group = getUser(user.getGroupId());
            if (group != null) {
                ArrayList<InstalledApps> groupApps = (ArrayList) group
                        .getInstalledAppsCollection(null);

                userApps.addAll(groupApps);

                // dubbele verwijderen
                HashSet uniqueApps = new HashSet(userApps);
                userApps.clear();
                userApps.addAll(uniqueApps);
            }
        }

        Comparator<InstalledApps> installedAppsComparator = new InstalledAppsComparator();
        Collections.sort(userApps, installedAppsComparator);

        return userApps;
    }

    public static String getUsername(String userId) throws Exception {
        String userName = null;
        LoginHelper loginHelper = new LoginHelper(DBPropertiesHelper
                .extractSystemFromURL(StartDBConfig.getURL()), StartDBConfig.getUser(), StartDBConfig
                .getPassword());
        // The code goes on only when login() returns null; for any other result it logs out and
        // returns null.
        if (loginHelper.login() == null) {
            ObjectDescription desc = new ObjectDescription(loginHelper.getAs400(), "*LIBL", userId,
                    "MSGQ");

            try {
                // Reads attribute 203 of the MSGQ object named userId in *LIBL; if that fails, the
                // localized userid_unknown text is returned instead, and logout runs in finally
                // either way.
                userName = desc.getValueAsString(203);
            } catch (Exception e) {
                userName = LanguageHelper.getString("userid_unknown");
            } finally {
                loginHelper.logout();
            }
        } else {
            loginHelper.logout();
        }
        return userName;
    }
}
