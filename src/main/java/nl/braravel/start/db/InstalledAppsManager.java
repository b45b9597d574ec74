/*
 * Lists the persistence operations for InstalledApps rows keyed by objId. It covers create, boxed
 * and primitive lookup, removal, bulk update and delete, and Query-driven reads.
 */
package nl.braravel.start.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface InstalledAppsManager extends Manager
{
	InstalledApps create() throws Exception;

	/**
	 * Builds a row from the bean's four string fields.
	 */
	InstalledApps create(InstalledAppsDataBean installedAppsDataBean) throws Exception;


	int generalUpdate(String propertyNameToSet, String newPropertyValue) throws Exception;

	int generalDelete(String queryDelete) throws Exception;

	void add(InstalledAppsDataBean installedAppsDataBean) throws Exception;


	/**
	 * The overloads differ only in a boxed or a primitive key.
	 */
	InstalledApps findByPrimaryKey(Long objId) throws Exception;

	InstalledApps findByPrimaryKey(long objId) throws Exception;

	void removeByPrimaryKey(long objId) throws Exception;

	/**
	 * Returns one match, while the following methods return all matches.
	 */
	InstalledApps getFirstObject(Query query) throws Exception;

	Collection getCollection(Query query) throws Exception;

	Document getDocument(Query query) throws Exception; 

	DocumentFragment getDocumentFragment(Query query) throws Exception;

	ArrayList getDocumentFragmentArrayList(Query query) throws Exception;

}
