/*
 * Reads and maintains installed-application records, each tied to an application row, and builds
 * the grid of which users or groups may use which installed app. Listing, the same-header lookup
 * and the per-user lookup run hand-written SQL against the configured schema, joining installapp
 * to applicatn and mapping columns onto InstAppsBean by alias. getInstalledAppsUsers takes the
 * sorted list from getInstalledApps as its column order and marks each cell from group links first
 * and direct user links second. Create, update and delete go through the InstalledApps manager and
 * the link collections on User and Application.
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
	 * Value of the type argument to getInstalledAppsUsers; any other value, null included, selects
	 * groups, so GROUPS itself is not compared in this class.
	 */
	public static final String USERS = "users";
	public static final String GROUPS = "groups";
	
	/**
	 * overzicht van alle applicaties
	 * 
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<InstAppsBean> getInstalledApps() throws Exception {

		// The schema name is trimmed and spliced in twice, and the column aliases name the
		// InstAppsBean properties that getResultCollection fills. Rows are ordered by application
		// abbreviation, and that order fixes the column positions used by getInstalledAppsUsers.
		String schema = StartDBConfig.getSchema();
		FreeQuery freeQuery = QueryFactory.createFreeQuery(InstalledApps.class);
		freeQuery
				.setQuery("select a.installapp_objid as objId, b.abbrev as abbreviation, b.name as name, b.icon as icon, a.header as header, a.descriptn as description, a.url as url from "
						+ schema.trim()
						+ ".installapp as A  inner join "
						+ schema.trim()
						+ ".applicatn as b on b.applicatn_objid = a.IN_FK_APP_INS_OBJD_1032281632 order by b.abbrev");

		ArrayList<InstAppsBean> list = (ArrayList<InstAppsBean>) freeQuery
				.getResultCollection(InstAppsBean.class);
		return list;

	}

	/**
	 * overzicht van alle gebruikers of gebruikersgroepen met daarbij de
	 * applicatie(s) die zij tot hun beschikking hebben
	 * 
	 * @param type
	 *            - users of groups
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<UserAppRelationBean> getInstalledAppsUsers(String type)
			throws Exception {

		// alle is the column list: its order decides the 1-based position passed to setAppBoo.
		ArrayList<InstAppsBean> alle = getInstalledApps();
		// All groups are loaded once up front, so each ordinary user can find its own group
		// without a query per user.
		ArrayList<User> groups = UserBOAdapter.getGroups();
		

		ArrayList<UserAppRelationBean> list = new ArrayList<UserAppRelationBean>();



		ArrayList<User> users = null;
		// USERS.equals(type) is false for null or any other string, so those fall through to the
		// group list.
		if (USERS.equals(type)) {
			users = UserBOAdapter.getUsers();
		} else {
			users = UserBOAdapter.getGroups();
		}

		Iterator<User> iter = users.iterator();
		User user = null;
		while (iter.hasNext()) {
			int cnt = 0;

			user = iter.next();
			UserAppRelationBean bean = new UserAppRelationBean();
			bean.setUser(user);
			
			// Only ordinary users inherit apps from a group; a group row gets an empty group name.
			if (!user.getGroup()) {
				Iterator<User> iter2 = groups.iterator();
				while (iter2.hasNext()) {
					
					User group = iter2.next();
					// The first group whose object id equals the user's groupId supplies the group
					// name and inherited apps; the break below stops the search there.
					if (user.getGroupId() == group.getObjId()){
		
                    	bean.setGroupName(group.getUserName());
                    	
						Collection<InstalledApps> gia = group
								.getInstalledAppsCollection(null);
						Iterator<InstalledApps> iter1 = gia.iterator();
						
						InstalledApps installedApps = null;
						cnt = 0;
						while (iter1.hasNext()) {
							installedApps = iter1.next();
							Iterator<InstAppsBean> iter3 = alle.iterator();
							InstAppsBean instAppsBean = null;
							// cnt restarts for each linked app and counts positions in alle from
							// 1; for example, if the linked app is the third entry of alle, cnt is
							// 3 when the ids match and that cell is marked GROUP.
							cnt = 0;
							while (iter3.hasNext()) {
								cnt++;
								instAppsBean = iter3.next();
								if (installedApps.getObjId() == instAppsBean.getObjId()) {
									bean.setAppBoo(cnt,TriState.GROUP);
								}
							}
						}
						
						
						break;
					}
				}
			} else {
				bean.setGroupName("");
			}

			
			// Direct links are marked after the group pass, so for an app granted both ways the
			// last setAppBoo call for that position is the USER one.
			Collection<InstalledApps> uia = user.getInstalledAppsCollection(null);

			Iterator<InstalledApps> iter1 = uia.iterator();
			
			InstalledApps installedApps = null;
			cnt = 0;
			while (iter1.hasNext()) {
				installedApps = iter1.next();
				Iterator<InstAppsBean> iter3 = alle.iterator();
				InstAppsBean instAppsBean = null;
				cnt = 0;
				while (iter3.hasNext()) {
					cnt ++;
					instAppsBean = iter3.next();
					if (installedApps.getObjId() == instAppsBean.getObjId()) {
						bean.setAppBoo(cnt,TriState.USER);
					}				
				}
			}
			

			list.add(bean);

		}
		return list;
	}

	/**
	 * verwijderen van een applicatie uit de tabel van INSTALAPP en de koppeling
	 * met applicaties en gebruikers
	 * 
	 * @param objId
	 * @throws Exception
	 */
	public static void deleteInstalledApp(long objId) throws Exception {

		// The record is loaded first so that every user linked to it can be unlinked through
		// removeInstalledApps before any rows are deleted.
		InstalledApps installedApps = InstalledAppsManagerFactory.getInstance()
				.findByPrimaryKey(objId);

		Collection<User> users = installedApps
				.getUsersReferencingInstalledAppsAsInstalledAppsCollection(null);
		Iterator<User> iter = users.iterator();
		User user = null;
		while (iter.hasNext()) {
			user = iter.next();
			user.removeInstalledApps(installedApps);

		}

		// Next, every link-table row pointing at this installed app is removed by a filter on
		// iNSAPOBJID; only after that is the installed app itself fetched again and deleted.
		UserInstalledApsManagerFactory.getInstance().generalDelete("iNSAPOBJID = "+objId);

		InstalledAppsManagerFactory.getInstance().findByPrimaryKey(objId)
				.delete();

	}

	
	/**
	 * bijwerken van de gegevens van een geïnstalleerde applicatie
	 * 
	 * @param instAppsBean
	 * @param header
	 * @param desc
	 * @param url
	 * @param passToken
	 * @throws Exception
	 */
	public static void update(InstAppsBean instAppsBean, String header, String desc ,String url,
			boolean passToken) throws Exception {

		
		InstalledAppsManager manager = InstalledAppsManagerFactory.getInstance();

		// Looks up the stored record by the bean's object id and overwrites header, description
		// and URL; passToken is kept as the string "true" or "false".
		InstalledApps instApp = manager.findByPrimaryKey(instAppsBean.getObjId());
		instApp.setDescription(desc);
		instApp.setHeader(header);
		instApp.setURL(url);
		instApp.setPassToken(Boolean.toString(passToken));		
		
	}
	
	
	/**
	 * toevoegen van een nieuwe geïnstalleerde applicatie aan een applicatie
	 * 
	 * @param app
	 * @param header
	 * @param desc
	 * @param url
	 * @param passToken
	 * @throws Exception
	 */
	public static void create(Application app, String header, String desc ,String url,boolean passToken)
			throws Exception {

		
		
		InstalledAppsManager manager = InstalledAppsManagerFactory.getInstance();
		// The data bean carries the new values; manager.create returns the stored record, which is
		// then added to the given application's installed applications.
		InstalledAppsDataBean bean = new InstalledAppsDataBean();
		bean.setDescription(desc);
		bean.setHeader(header);
		bean.setURL(url);
		bean.setPassToken(Boolean.toString(passToken));
		InstalledApps instApp = manager.create(bean);		
		app.addInstalledApplications(instApp);
	}
	

	/**
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {

		
		// Prints every installed application from getInstalledApps using each bean's toString.
		ArrayList<InstAppsBean> list = getInstalledApps();
		Iterator<InstAppsBean> iter = list.iterator();
		while(iter.hasNext()){
			InstAppsBean obj = iter.next();
			
			System.out.println(obj.toString());
		}

	}

	/**
	 * ophalen van de applicaties op de nadere omschrijvingen zoals
	 * omschrijving, header 
	 * 
	 * @param appl
	 * @param header
	 * @param objId
	 * @return
	 * @throws Exception
	 */
	public static  ArrayList<InstAppsBean> getInstalledAppsExtra(String appl, String header, long objId)
	   															throws Exception {
		
		// Returns records with the same application abbreviation and the same header, excluding
		// the record whose id is objId, so an empty list means no other record has that pair. appl
		// and header are quoted through escape, while objId is a long and goes in unquoted.
		String schema = StartDBConfig.getSchema();
		FreeQuery freeQuery = QueryFactory.createFreeQuery(InstalledApps.class);
		freeQuery.addImport(Application.class);
		freeQuery
				.setQuery("select a.installapp_objid as objId, b.abbrev as abbreviation, b.name as name, b.icon as icon, a.header as header, a.descriptn as description, a.url as url from "
						+ schema.trim()
						+ ".installapp as A  inner join "
						+ schema.trim()
						+ ".applicatn as b on b.applicatn_objid = a.IN_FK_APP_INS_OBJD_1032281632 where b.abbrev = '"+escape(appl)+"' and a.header = '"+escape(header)+"' and a.INSTALLAPP_OBJID <> "+objId);

		ArrayList<InstAppsBean> list = (ArrayList<InstAppsBean>) freeQuery
				.getResultCollection(InstAppsBean.class);
		return list;
		
		
	}

	/**
	 * verdubbelen van enkele aanhalingstekens voor gebruik in een SQL string literal
	 */
	private static String escape(String value) {
		// Doubles each single quote, so it's becomes it''s inside the literal; null is returned as
		// is, and the concatenation then writes the text null into the query.
		return value == null ? null : value.replace("'", "''");
	}
	
	
	/**
	 * alle geauthoriseerde applicaties voor een gebuiker
	 * 
	 * @param user
	 * @return
	 * @throws Exception
	 */
public static ArrayList<InstAppsBean> getAuthorisedApps(User user)
			throws Exception {

        // Only installed apps with a usrinstapp row for this user's own object id are returned,
        // ordered by abbreviation; apps reachable only through the user's group are not matched by
        // this query.
        String schema = StartDBConfig.getSchema();
		FreeQuery freeQuery = QueryFactory.createFreeQuery(InstalledApps.class);
		freeQuery
				.setQuery("select a.installapp_objid as objId, b.abbrev as abbreviation, b.name as name, b.icon as icon, a.header as header, a.descriptn as description, a.url as url from "
						+ schema.trim()
						+ ".installapp as A  inner join "
						+ schema.trim()
						+ ".applicatn as b on b.applicatn_objid = a.IN_FK_APP_INS_OBJD_1032281632 where exists (select * from "+schema.trim()+".usrinstapp where installapp_objid = insapobjid and  userobjid = "+user.getObjId()+") order by b.abbrev");

		ArrayList<InstAppsBean> list = (ArrayList<InstAppsBean>) freeQuery
				.getResultCollection(InstAppsBean.class);
		return list;

	}


public static InstalledApps getInstalledApp(long _objid) throws Exception{
	
	// Direct primary-key lookup through the installed-apps manager.
	InstalledApps app = InstalledAppsManagerFactory.getInstance().findByPrimaryKey(_objid);
	
	return app;
	
	
}
	
}
