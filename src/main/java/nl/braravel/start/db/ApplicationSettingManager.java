/*
 * Lists the persistence operations for ApplicationSetting rows, all keyed by the setting name. It
 * covers create, findOrCreate, lookup and removal by name, bulk update and delete, and
 * Query-driven reads in several result shapes.
 */
package nl.braravel.start.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface ApplicationSettingManager extends Manager
{
	/**
	 * Creates a setting from its key name alone.
	 */
	ApplicationSetting create(String name) throws Exception;

	ApplicationSetting create(ApplicationSettingDataBean applicationSettingDataBean) throws Exception;

	/**
	 * Returns the setting named name, creating it when none exists.
	 */
	ApplicationSetting findOrCreate(String name) throws Exception;


	int generalUpdate(String propertyNameToSet, String newPropertyValue) throws Exception;

	int generalDelete(String queryDelete) throws Exception;

	void add(ApplicationSettingDataBean applicationSettingDataBean) throws Exception;


	/**
	 * The name string is the full primary key.
	 */
	ApplicationSetting findByPrimaryKey(String name) throws Exception; 

	void removeByPrimaryKey(String name) throws Exception; 

	/**
	 * Returns one match, while the three methods below return every match.
	 */
	ApplicationSetting getFirstObject(Query query) throws Exception;

	Collection getCollection(Query query) throws Exception;
	
	Document getDocument(Query query) throws Exception; 

	DocumentFragment getDocumentFragment(Query query) throws Exception; 

	ArrayList getDocumentFragmentArrayList(Query query) throws Exception; 

}
