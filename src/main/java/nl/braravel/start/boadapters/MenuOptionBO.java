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

/**
 * Hier worden alle methoden geplaatst die de COLLECTION van MenuOption object uitvoerd. Zijn als static methoden
 * gedefineerd
 */
public abstract class MenuOptionBO extends BOAdapter {
	/**
	 * Verwijderen van alle optie menu's van een user of groep voor een applicatie
	 * 
	 * @param userOrGrpobjId
	 * @param insap_objid
	 * @throws Exception
	 */
	public static void revokeAll(long userOrGrpobjId, long insap_objid) throws Exception {
		if (Log.debug()) Log.debug("revokeAll for userGroupId: " + userOrGrpobjId);

		MenuOptionManager manager = MenuOptionManagerFactory.getInstance();
		// Removes only the options of this user or group for this one installed app; options for
		// other apps stay.
		manager.generalDelete("uSROBJID = " + userOrGrpobjId + " AND iNSAPOBJID= " + insap_objid);

	}

	/**
	 * Copieren van alle optie menu's van een user of groep naar een andere.
	 * 
	 * @param user_objid
	 *            Object id van origineel tabel
	 * @param toUser_objid
	 *            Object id waar naar toe gekopierd wordt
	 * @throws Exception
	 */
	public static void copyAll(long user_objid, long toUser_objid) throws Exception {

		if (Log.debug()) {
			Log.debug("copyAll from userGroupId: " + user_objid);
			Log.debug("copyAll to userGroupId: " + toUser_objid);
		}

		MenuOptionDataBean bean;
		MenuOptionManager manager = MenuOptionManagerFactory.getInstance();

		MenuOption menuOption;
		// The source options are read across all installed apps, not just one.
		Iterator iterator = getMenuOptions(user_objid).iterator();
		while (iterator.hasNext()) {
			menuOption = (MenuOption) iterator.next();
			bean = new MenuOptionDataBean();
			// A new row is created for each source option; the source rows are left in place.
			bean.setUSROBJID(toUser_objid);
			bean.setINSAPOBJID(menuOption.getINSAPOBJID());
			bean.setMenuOption(menuOption.getMenuOption());

			manager.create(bean);

		}

	}

	/**
	 * Hier kunnen de MenuOptions opgevraagd worden
	 * 
	 * @return List waarin de entries zijn geplaatst
	 * @throws Exception
	 */
	public static List<String> getOptions(long userOrGrpobjId, long insapp_objid) throws Exception {
		List<String> list = new ArrayList<String>();
		Iterator iterator = getMenuOptions(userOrGrpobjId, insapp_objid).iterator();
		MenuOption menuOption;
		while (iterator.hasNext()) {
			menuOption = (MenuOption) iterator.next();
			// String.valueOf turns a null menu option into the text "null".
			list.add(String.valueOf(menuOption.getMenuOption()));
		}

		return list;

	}

	/**
	 * Alle menuoptie's worden opgeslagen in de database
	 * 
	 * @param user_objid
	 * @param insapp_objid
	 * @param menuOptions
	 * @throws Exception
	 */
	public static void addOptions(long user_objid, long insapp_objid, List menuOptions) throws Exception {

		MenuOptionManager manager = MenuOptionManagerFactory.getInstance();
		MenuOptionValue menuOptionValue;

		Iterator iter = menuOptions.iterator();
		while (iter.hasNext()) {
			// Every element must be a MenuOptionValue. Otherwise a ClassCastException stops the
			// loop, after the earlier rows have already been created.
			menuOptionValue = (MenuOptionValue) iter.next();
			MenuOptionDataBean bean = new MenuOptionDataBean();
			bean.setUSROBJID(user_objid);
			bean.setINSAPOBJID(insapp_objid);
			bean.setMenuOption(menuOptionValue.getValue());
			manager.create(bean);

		}

	}

	/**
	 * Ophalen van alle menuoptie's van een user of groep voor een applicatie
	 * 
	 * @param userOrGrpobjId
	 * @param insapp_objid
	 * @return Collection van MenuOption objects
	 * @throws Exception
	 */
	private static Collection getMenuOptions(long userOrGrpobjId, long insapp_objid) throws Exception {
		if (Log.debug()) Log.debug("getCollection for userGroupId: " + userOrGrpobjId);

		ExecutableQuery query = QueryFactory.create(MenuOption.class);
		query.setCacheable(true);
		Map<String, String> parameters = new HashMap<String, String>();

		/* Termen toevoegen aan filter */
		String filter = addFilterTerm((String) null, "uSROBJID = ?_user_objid");

		filter = addFilterTerm(filter, "iNSAPOBJID = ?_insap_objid");

		// The parameter map holds strings, so the long ids are converted here.
		parameters.put("_user_objid", Long.toString(userOrGrpobjId));
		parameters.put("_insap_objid", Long.toString(insapp_objid));

		if (Log.debug()) Log.debug("Filter: " + filter);

		query.setFilter(filter);

		query.setParameters(parameters);

		return query.getCollection();

	}

	/**
	 * This is the same query as above but without the installed app term, so it returns options of
	 * the user or group for every installed app.
	 */
	private static Collection getMenuOptions(long userOrGrpobjId) throws Exception {
		if (Log.debug()) Log.debug("getCollection for userGroupId: " + userOrGrpobjId);

		ExecutableQuery query = QueryFactory.create(MenuOption.class);
		query.setCacheable(true);
		Map<String, String> parameters = new HashMap<String, String>();

		/* Term toevoegen aan filter */
		String filter = addFilterTerm((String) null, "uSROBJID = ?_user_objid");

		parameters.put("_user_objid", Long.toString(userOrGrpobjId));

		if (Log.debug()) Log.debug("Filter: " + filter);

		query.setFilter(filter);

		query.setParameters(parameters);

		return query.getCollection();

	}

	public static List<String> getOptionsFromList(List selected) throws Exception {
		List<String> options = new ArrayList<String>();
		Iterator iter = selected.iterator();
		while (iter.hasNext()) {
			options.add(((MenuOptionValue) iter.next()).getValue());
		}
		return options;

	}

}
