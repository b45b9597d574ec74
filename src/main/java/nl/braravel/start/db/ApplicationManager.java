/*
 * Lists the persistence operations for Application rows: creating, finding by objId, bulk update
 * and delete, and Query-driven reads in several result shapes. Instances come from
 * ApplicationManagerFactory.
 */
package nl.braravel.start.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface ApplicationManager extends Manager
{
	Application create() throws Exception;

	/**
	 * Used by the start-up seeding to insert a row from a filled bean.
	 */
	Application create(ApplicationDataBean applicationDataBean) throws Exception;


	/**
	 * Sets one named property to the given string and returns an int result.
	 */
	int generalUpdate(String propertyNameToSet, String newPropertyValue) throws Exception;

	int generalDelete(String queryDelete) throws Exception;

	void add(ApplicationDataBean applicationDataBean) throws Exception;


	/**
	 * Takes either a boxed or a primitive objId.
	 */
	Application findByPrimaryKey(Long objId) throws Exception;

	Application findByPrimaryKey(long objId) throws Exception;

	void removeByPrimaryKey(long objId) throws Exception;

	/**
	 * Returns one matching Application, while the methods below return all matches.
	 */
	Application getFirstObject(Query query) throws Exception;

	Collection getCollection(Query query) throws Exception;

	Document getDocument(Query query) throws Exception; 

	DocumentFragment getDocumentFragment(Query query) throws Exception;

	ArrayList getDocumentFragmentArrayList(Query query) throws Exception;

}
