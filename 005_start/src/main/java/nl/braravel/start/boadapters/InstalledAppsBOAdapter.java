/*
 * Static data access for installed applications, the per-site instances of an application with
 * their own header, description and URL. getInstalledApps gives the full list ordered by
 * application abbreviation, and getInstalledAppsUsers uses the 1-based position in that list to
 * mark, per user or group, which applications are assigned and whether through the group or
 * directly. The other methods create, update and delete installed applications or look for ones
 * sharing an abbreviation and header.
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

	public static final String USERS = "users";
	public static final String GROUPS = "groups";
	
	// All installed applications joined with their application data, ordered by abbreviation.
	public static ArrayList<InstAppsBean> getInstalledApps() throws Exception {
		
		String schema = StartDBConfig.getSchema();

		FreeQuery freeQuery = QueryFactory.createFreeQuery(InstalledApps.class);
		freeQuery.setQuery("select a.installapp_objid as objId, b.abbrev as abbreviation, b.name as name, b.icon as icon, a.header as header, a.descriptn as description, a.url as url from "
				+ schema.trim()
				+ ".installapp as A "
				+ " inner join "
				+ schema.trim()
				+ ".applicatn as b "
				+ "on b.applicatn_objid = a.IN_FK_APP_INS_OBJD_1032281632 "
				+ "order by b.abbrev");
		ArrayList<InstAppsBean> list = (ArrayList<InstAppsBean>)freeQuery.getResultCollection(InstAppsBean.class);
		
		return list;	
	}
	
	/**
	 * Builds, for each user (USERS) or group (otherwise), which installed
	 * applications are assigned directly or through the user's group.
	 */
	public static ArrayList<UserAppRelationBean> getInstalledAppsUsers(String typeUsers) throws Exception {
		
		// Position in this ordered list is the column index passed to setAppBoo, so both loops
		// below must walk it in the same order.
		ArrayList<InstAppsBean> alle = getInstalledApps();
		int cnt = 0;
		ArrayList<User> groups = UserBOAdapter.getGroups();
		ArrayList<UserAppRelationBean> list = new ArrayList<UserAppRelationBean>();
		
		ArrayList<User> users = null;
		// Any value other than USERS, null included, lists groups.
		if (USERS.equals(typeUsers)) {
			users = UserBOAdapter.getUsers();
		} else {
			users = UserBOAdapter.getGroups();
		}
		for (User user : users) {
			UserAppRelationBean bean = new UserAppRelationBean();
			bean.setUser(user);
			// Only plain users inherit from a group; group rows get an empty group name and direct
			// assignments only.
			if (!user.getGroup()) {
				for (User group : groups) {
					// The first group whose objId equals the user's group ID supplies inherited
					// apps; the break stops the search there. A user with no matching group gets
					// no group name set.
					if (user.getGroupId() == group.getObjId()) {
						bean.setGroupName(group.getUserName());
						
						Collection<InstalledApps> gia = group.getInstalledAppsCollection(null);
						
						for (InstalledApps installedApps : gia) {
							// cnt counts from 1, so an app matching the second entry of alle is
							// marked with setAppBoo(2, GROUP).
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
				bean.setGroupName("");
			}

			// Direct assignments are marked after the group ones, so for an app present in both,
			// USER is the last value written to that index.
			Collection<InstalledApps> uia = user.getInstalledAppsCollection(null);
			cnt = 0;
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

	/**
	 * Detaches the app from every user that references it, removes the link rows, then loads the
	 * record again by key and deletes it.
	 */
	public static void deleteInstalledApp(long objId) throws Exception {

		InstalledApps installedApps = InstalledAppsManagerFactory.getInstance().findByPrimaryKey(objId);
		
		Collection<User> users = installedApps.getUsersReferencingInstalledAppsAsInstalledAppsCollection(null);
		for (User user : users) {
			user.removeInstalledApps(installedApps);
		}

		UserInstalledApsManagerFactory.getInstance().generalDelete("iNSAPOBJID = " + objId);
		
		InstalledAppsManagerFactory.getInstance().findByPrimaryKey(objId)
			.delete();
	}

	/**
	 * Looks the record up by the bean's objId and overwrites header, description, URL and
	 * pass-token flag; the flag is stored as the text "true" or "false".
	 */
	public static void update(InstAppsBean bean, String header, String desc, String url, boolean passToken) throws Exception {
		InstalledAppsManager manager = InstalledAppsManagerFactory.getInstance();
		
		InstalledApps instApp = manager.findByPrimaryKey(bean.getObjId());
		instApp.setDescription(desc);
		instApp.setHeader(header);
		instApp.setURL(url);
		instApp.setPassToken(Boolean.toString(passToken));
	}
		
	/**
	 * Creates the record from a data bean and then attaches it to the given application.
	 */
	public static void create(Application app, String header, String desc, String url, boolean passToken) throws Exception {
		InstalledAppsManager manager = InstalledAppsManagerFactory.getInstance();

		InstalledAppsDataBean bean = new InstalledAppsDataBean();
		bean.setDescription(desc);
		bean.setHeader(header);
		bean.setURL(url);
		bean.setPassToken(Boolean.toString(passToken));
		
		InstalledApps instApp = manager.create(bean);
		
		app.addInstalledApplications(instApp);
		
	}
	
	/**
	 * Prints each installed application from getInstalledApps, one per line.
	 */
	public static void main(String[] args) throws Exception {
		
		ArrayList list = getInstalledApps();
		
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			InstAppsBean object = (InstAppsBean) iterator.next();
			
			System.out.println(object.toString());
		
		}
	}
	
	// Installed applications with the given abbreviation and header, other than the one with objId.
	public static ArrayList<InstAppsBean> getInstalledAppsExtra(String abbrev, String header, long objId) throws Exception {
		
		String schema = StartDBConfig.getSchema();

		FreeQuery freeQuery = QueryFactory.createFreeQuery(InstalledApps.class);
		freeQuery.addImport(Application.class);
		
		// Same join as getInstalledApps but without ordering, keeping rows whose abbreviation and
		// header equal the arguments and whose objId differs from the given one, so a record is
		// not reported as a duplicate of itself.
		freeQuery.setQuery("select a.installapp_objid as objId, b.abbrev as abbreviation, b.name as name, b.icon as icon, a.header as header, a.descriptn as description, a.url as url from "
				+ schema.trim()
				+ ".installapp as A "
				+ " inner join "
				+ schema.trim()
				+ ".applicatn as b "
				+ "on b.applicatn_objid = a.IN_FK_APP_INS_OBJD_1032281632 "
				+ "where b.abbrev = '" + escapeSql(abbrev) + "' and a.header = '" + escapeSql(header) + "' " +
				"and a.INSTALLAPP_OBJID <> " + objId);
		ArrayList<InstAppsBean> list = (ArrayList<InstAppsBean>)freeQuery.getResultCollection(InstAppsBean.class);
		
		return list;	
	}

	// Doubles single quotes so the value stays inside its SQL string literal.
	private static String escapeSql(String value) {
		// Each quote is doubled, so it's becomes it''s; a null value becomes the text null through
		// String.valueOf.
		return String.valueOf(value).replace("'", "''");
	}
	
}
