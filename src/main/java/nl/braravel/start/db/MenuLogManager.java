/*
 * Lists the persistence operations for MenuLog rows keyed by objId. It covers create, lookup,
 * removal, bulk update and delete, and Query-driven reads. Instances come from
 * MenuLogManagerFactory.
 */
package nl.braravel.start.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface MenuLogManager extends Manager
{
	MenuLog create() throws Exception;

	/**
	 * Creates a row from the filled bean.
	 */
	MenuLog create(MenuLogDataBean menuLogDataBean) throws Exception;


	int generalUpdate(String propertyNameToSet, String newPropertyValue) throws Exception;

	int generalDelete(String queryDelete) throws Exception;

	void add(MenuLogDataBean menuLogDataBean) throws Exception;


	/**
	 * The overloads differ only in a boxed or a primitive key.
	 */
	MenuLog findByPrimaryKey(Long objId) throws Exception;

	MenuLog findByPrimaryKey(long objId) throws Exception; 

	void removeByPrimaryKey(long objId) throws Exception; 

	/**
	 * Returns one match, while the methods below return all matches.
	 */
	MenuLog getFirstObject(Query query) throws Exception;

	Collection getCollection(Query query) throws Exception;
	
	Document getDocument(Query query) throws Exception; 

	DocumentFragment getDocumentFragment(Query query) throws Exception; 

	ArrayList getDocumentFragmentArrayList(Query query) throws Exception; 

}
