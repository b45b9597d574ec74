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
 * Ophalen van gebruikers, groepen en hun geïnstalleerde applicaties
 */
public class UserBOAdapter {
	
	
	
	/**
	 * ophalen van een lijst van gebruikers
	 * 
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<User> getUsers() throws Exception {
		ArrayList<User> list = new ArrayList<User>();

		UserQuery qry = new UserQuery();

		 // Users and groups are both User rows, told apart by the group flag. This returns those
		 // with group 'false', ordered by userID.
		 list = (ArrayList<User>) qry.fetchData("group = 'false' ", "userID",null,0);

		
		return list;
	}

	/**
	 * ophalen van groepen
	 * 
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<User> getGroups() throws Exception {

		ArrayList<User> list = new ArrayList<User>();

		UserQuery qry = new UserQuery();

		 list = (ArrayList<User>) qry.fetchData("group = 'true' ", "userID",null,0);

		
		return list;
	}

	/**
	 * bepalen van de gebruikers uit een bepaalde groep
	 * 
	 * @param grpId
	 * @return object van User
	 * @throws Exception
	 */
	public static ArrayList<User> getUsersFromGroup(long grpId) throws Exception {
		// Returns the members whose groupId equals grpId.
		ExecutableQuery userQry = QueryFactory.create(User.class,"groupId = ?_grpid ");
		userQry.setParameter("_grpid",grpId);
		userQry.setCacheable(true);
		return (ArrayList<User>)userQry.getCollection();
	}
	/**
	 * bepalen van een gebruiker of gebruikersgroep (user) op userID
	 * 
	 * @param userId
	 * @return
	 * @throws Exception
	 */
	public static User getUser(String userId) throws Exception {
		
		ExecutableQuery userQry = QueryFactory.create(User.class,"userID = ?_userid ");
		userQry.setParameter("_userid",userId);
		userQry.setCacheable(true);
		userQry.setMaxObjects(1);
		return (User)userQry.getFirstObject();
		
	}
	
	/**
	 * bepalen van een gebruiker of gebruikersgroep (user) op object id
	 * 
	 * @param userObjId
	 * @return
	 * @throws Exception
	 */
	public static User getUser(long userObjId) throws Exception {
		
		ExecutableQuery userQry = QueryFactory.create(User.class,"objId = ?_userobjid ");
		userQry.setParameter("_userobjid",userObjId);
		userQry.setCacheable(true);
		userQry.setMaxObjects(1);
		
		
		return (User)userQry.getFirstObject();
		
	}
	
	/**
	 * ophalen van de geïnstalleerde applicaties voor een gebruiker. 
	 * Als de gebruiker tot groep behoort waarvoor het recht op een
	 * applicatie is verstrekt, krijgt hij/zij ook deze rechten.
	 * 
	 * @param user
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<InstalledApps> getInstalledApps(User user) throws Exception {
		
		ArrayList<InstalledApps> userApps = (ArrayList<InstalledApps>)user.getInstalledAppsCollection(null);
		
		// A group id of 0 means no group. In that case, or when the group is not found, only the
		// user's own apps are returned.
		if(user.getGroupId() !=0){
			
			User group = getUser(user.getGroupId());
			if( group != null){
				ArrayList<InstalledApps> groupApps = (ArrayList<InstalledApps>)group.getInstalledAppsCollection(null);
				userApps.addAll(groupApps);
				
				// The HashSet drops apps the user has both directly and through the group, by
				// equals and hashCode. It loses the order, so the sort below is required.
				HashSet<InstalledApps> h = new HashSet<InstalledApps>(userApps);
				userApps.clear();
				userApps.addAll(h);
	
			}
			
		}
		
		//Sorteren van installedApps.
		Comparator<InstalledApps> installedAppsComparator = new InstalledAppsComparator();
		Collections.sort(userApps, installedAppsComparator);
		
		
		return userApps;
		
	}
	
	
	/**
	 * Ophalen van de naam van een gebruiker uit de beschrijving van zijn message queue op de AS400.
	 * Bij een fout wordt de tekst voor "userid_unknown" teruggegeven.
	 * 
	 * @param userId
	 * @return
	 * @throws Exception
	 */
	public static String getUsername(String userId) throws Exception {

		String userName = null;
		
	LoginHelper loginHelper = new LoginHelper(DBPropertiesHelper.extractSystemFromURL(StartDBConfig.getURL()), StartDBConfig.getUser(), StartDBConfig.getPassword());
	
	// A non-null result from login() is taken as failure; null is then returned, not the unknown
	// text.
	if (loginHelper.login() == null){
		
        ObjectDescription desc = new ObjectDescription(loginHelper.getAs400(),
                "*LIBL", userId, "MSGQ");
        try {

	        userName = desc.getValueAsString(203);
	
	   
			
		} catch (Exception e) {
			// Any failure reading the description yields the localized "userid_unknown" text; the
			// finally logs out in both cases.
			userName = LanguageHelper.getString("userid_unknown");
			
		} finally{
			
			loginHelper.logout();
			
		}
	
	} else{
		loginHelper.logout();
		
	}

	return userName;

	}

}
