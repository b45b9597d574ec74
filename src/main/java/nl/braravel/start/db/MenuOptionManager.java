/*
 * Lists the persistence operations for MenuOption rows keyed by a MenuOptionPK made of two ids and
 * a string. It covers create, findOrCreate, lookup and removal by key, bulk update and delete, and
 * Query-driven reads.
 */
package nl.braravel.start.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface MenuOptionManager extends Manager
{
	/**
	 * Creates a row straight from the three key parts.
	 */
	MenuOption create(long USROBJID, long INSAPOBJID, String menuOption) throws Exception;

	MenuOption create(MenuOptionDataBean menuOptionDataBean) throws Exception;

	/**
	 * Returns the row for the key, creating it when none exists.
	 */
	MenuOption findOrCreate(MenuOptionPK primaryKey) throws Exception;

	int generalUpdate(String propertyNameToSet, String newPropertyValue) throws Exception;

	int generalDelete(String queryDelete) throws Exception;

	void add(MenuOptionDataBean menuOptionDataBean) throws Exception;


	/**
	 * Takes the whole composite key object.
	 */
	MenuOption findByPrimaryKey(MenuOptionPK primaryKey) throws Exception; 

	void removeByPrimaryKey(MenuOptionPK primaryKey) throws Exception; 

	/**
	 * Returns one match, while the following methods return all matches.
	 */
	MenuOption getFirstObject(Query query) throws Exception;

	Collection getCollection(Query query) throws Exception;
	
	Document getDocument(Query query) throws Exception; 

	DocumentFragment getDocumentFragment(Query query) throws Exception; 

	ArrayList getDocumentFragmentArrayList(Query query) throws Exception; 

}
