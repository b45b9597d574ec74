/*
 * Declares the InstalledApps entity, which is owned by an Application and referenced by User rows.
 * It exposes scalar fields, its owning Application, and the referencing users through a Query in
 * five shapes. Field changes go through setters or through update with an InstalledAppsDataBean.
 */
package nl.braravel.start.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.Query;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface InstalledApps extends BusinessObject
{
	static final String DESCRIPTION 									= "description";
	static final String HEADER 											= "header";
	static final String OBJ_ID 											= "objId";
	static final String PASS_TOKEN 										= "passToken";
	/**
	 * The value "uRL" matches the field name used in InstalledAppsDataBean.
	 */
	static final String URL 											= "uRL";
	static final String APPLICATION 									= "application";
	/**
	 * Names the foreign-key property that points at the owning Application's objId.
	 */
	static final String FK_APPLICATION_INSTALLED_APPLICATIONS_OBJ_ID 	= "fKApplicationInstalledApplicationsObjId";
	static final String USERS_REFERENCING_INSTALLED_APPS_AS_INSTALLED_APPS	= "usersReferencingInstalledAppsAsInstalledApps";

	long getObjId() throws Exception; 

	String getURL() throws Exception; 

	String getDescription() throws Exception; 

	String getHeader() throws Exception; 

	String getPassToken() throws Exception; 

	/**
	 * Returns the Application on the other side of the installedApplications relation.
	 */
	Application getApplication() throws Exception; 

	BusinessObject ownedByBusinessObject() throws Exception; 

	/**
	 * These five methods take the same Query and return the referencing users in different shapes.
	 */
	User getUsersReferencingInstalledAppsAsInstalledAppsObject(Query query) throws Exception; 

	Collection getUsersReferencingInstalledAppsAsInstalledAppsCollection(Query query) throws Exception;

	Document getUsersReferencingInstalledAppsAsInstalledAppsDocument(Query query) throws Exception; 

	DocumentFragment getUsersReferencingInstalledAppsAsInstalledAppsDocumentFragment(Query query) throws Exception; 

	ArrayList getUsersReferencingInstalledAppsAsInstalledAppsDocumentFragmentArrayList(Query query) throws Exception; 

	/**
	 * Returns all business objects that reference this row, as a Collection.
	 */
	Collection referencedByBusinessObjects() throws Exception; 

	void setURL(String URL) throws Exception; 

	void setDescription(String description) throws Exception; 

	void setHeader(String header) throws Exception; 

	void setPassToken(String passToken) throws Exception; 

	InstalledAppsDataBean getDataBean() throws Exception; 

	InstalledAppsDataBean getInstalledAppsDataBean() throws Exception; 

	void delete() throws Exception;
	
	void update(InstalledAppsDataBean installedAppsDataBean) throws Exception; 

}
