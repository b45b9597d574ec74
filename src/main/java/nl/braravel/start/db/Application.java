/*
 * Declares the persistent Application entity and its one-to-many installedApplications relation to
 * InstalledApps. Callers reach it through ApplicationManager. They read and change scalar fields
 * directly, and read related rows through a Query in five result shapes. Changes can also be
 * applied in bulk from an ApplicationDataBean.
 */
package nl.braravel.start.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.Query;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface Application extends BusinessObject
{
	/**
	 * Property-name strings, one per attribute plus the installedApplications relation, so callers
	 * need not spell names by hand.
	 */
	static final String ABBREVIATION 							= "abbreviation";
	static final String CONSIST 								= "consist";
	static final String ICON 									= "icon";
	static final String NAME 									= "name";
	static final String OBJ_ID 									= "objId";
	static final String ORDER_ID 								= "orderId";
	static final String INSTALLED_APPLICATIONS 					= "installedApplications";

	/**
	 * Read-only here, because the interface has no setter for objId.
	 */
	long getObjId() throws Exception; 

	String getAbbreviation() throws Exception; 

	String getName() throws Exception; 

	String getIcon() throws Exception; 

	boolean getConsist() throws Exception; 

	int getOrderId() throws Exception; 

	/**
	 * These five methods share one Query and differ only in result shape: a single object, a
	 * Collection, a DOM Document, a fragment, or a list of fragments.
	 */
	InstalledApps getInstalledApplicationsObject(Query query) throws Exception; 

	Collection getInstalledApplicationsCollection(Query query) throws Exception;

	Document getInstalledApplicationsDocument(Query query) throws Exception; 

	DocumentFragment getInstalledApplicationsDocumentFragment(Query query) throws Exception; 

	ArrayList getInstalledApplicationsDocumentFragmentArrayList(Query query) throws Exception; 

	void setAbbreviation(String abbreviation) throws Exception; 

	void setName(String name) throws Exception; 

	void setIcon(String icon) throws Exception; 

	void setConsist(boolean consist) throws Exception; 

	void setOrderId(int orderId) throws Exception; 

	/**
	 * Each overload links or unlinks either a whole Collection or a single InstalledApps.
	 */
	void addInstalledApplications(Collection installedApplications) throws Exception; 

	void addInstalledApplications(InstalledApps installedApplications) throws Exception; 

	void removeInstalledApplications(Collection installedApplications) throws Exception; 

	void removeInstalledApplications(InstalledApps installedApplications) throws Exception; 

	/**
	 * Two getters return the same bean type, which carries the fields that update accepts.
	 */
	ApplicationDataBean getDataBean() throws Exception;
	
	ApplicationDataBean getApplicationDataBean() throws Exception; 

	void delete() throws Exception;
	
	/**
	 * Applies the fields of the bean to this entity.
	 */
	void update(ApplicationDataBean applicationDataBean) throws Exception; 

}
