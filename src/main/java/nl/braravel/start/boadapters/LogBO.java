/*
 * Writes menu-log rows that describe how a new selection of menu options differs from the options
 * stored for one user or group and one installed app. log compares the two lists in each direction
 * through check, and addLogRecord stores one row per changed option. Because the stored options
 * are read when log runs, it has to be called before those options are replaced.
 */
package nl.braravel.start.boadapters;

import java.sql.Timestamp;
import java.util.Iterator;
import java.util.List;

import nl.braravel.start.db.MenuLogDataBean;
import nl.braravel.start.db.MenuLogManager;
import nl.braravel.start.db.MenuLogManagerFactory;

/**
 * Klasse om toegevoegde en verwijderde menuopties van een user of group te loggen.
 */
public class LogBO extends BOAdapter {

	/**
	 * Operation codes written to the log row: ADD for newly selected options and DELETE for stored
	 * options that are no longer selected.
	 */
	private static final String DELETE = "*DELETE";
	private static final String ADD = "*ADD";

	private String as400User;
	private long user_objid;
	private long insap_objid;

	public LogBO(long user_objid, String as400User, long insap_objid) {
		this.user_objid = user_objid;
		this.as400User = as400User;
		this.insap_objid = insap_objid;

	}

	public void log(List selected) throws Exception {
		List<String> selectedOptions = MenuOptionBO.getOptionsFromList(selected);

		List<String> previousOptions = MenuOptionBO.getOptions(user_objid, insap_objid);

		Iterator<String> selectedIterator = selectedOptions.iterator();

		Iterator<String> previousIterator = previousOptions.iterator();

		check(selectedIterator, previousOptions, ADD);
		check(previousIterator, selectedOptions, DELETE);

	}

	private void check(Iterator<String> iterator, List<String> list, String _verwerking) throws Exception {
		// Loggen van menuopties die niet in de andere lijst voorkomen
		while (iterator.hasNext()) {
			String option = iterator.next();
			// Only the iterated value is trimmed; for example, with selected OPT1 and stored OPT1
			// and OPT2, the DELETE pass logs OPT2 only.
			if (!list.contains(option.trim())) {
				addLogRecord(option, _verwerking);
			}
		}
	}

	public void addLogRecord(String menuOption, String _bewerking) throws Exception {

		MenuLogManager manager = MenuLogManagerFactory.getInstance();
		MenuLogDataBean bean = new MenuLogDataBean();

		bean.setUSROBJID(user_objid);
		bean.setINSAPOBJID(insap_objid);
		bean.setUser(as400User);
		// Each row gets its own current timestamp, taken when that row is built.
		bean.setDateChanged(new Timestamp(System.currentTimeMillis()));
		bean.setMenuOption(menuOption);
		bean.setBewerking(_bewerking);

		manager.create(bean);

	}

}
