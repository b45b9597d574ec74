/*
 * Declares the persisted user business object: getters and setters for its fields, the installed
 * apps linked to it, a data bean view, update and delete. For a given Query, the installed apps
 * can be read as one object, a Collection, a DOM Document, a DocumentFragment or a list of
 * fragments.
 */
package nl.braravel.start.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.Query;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface User extends BusinessObject {

   /**
    * Property name constants. All but OBJ_ID match a field name of UserDataBean, which carries no
    * object ID.
    */
   String OBJ_ID = "objId";
   String USER_ID = "userID";
   String USER_NAME = "userName";
   String IS_ADMINISTRATOR = "isAdministrator";
   String GROUP = "group";
   String GROUP_ID = "groupId";
   String SHORTCUTS = "shortcuts";
   String INSTALLED_APPS = "installedApps";

   long getObjId() throws Exception;

   String getUserID() throws Exception;

   String getUserName() throws Exception;

   boolean getIsAdministrator() throws Exception;

   /**
    * group is read as a boolean flag, separate from the long group ID below.
    */
   boolean getGroup() throws Exception;

   long getGroupId() throws Exception;

   boolean getShortcuts() throws Exception;

   InstalledApps getInstalledAppsObject(Query query) throws Exception;

   Collection getInstalledAppsCollection(Query query) throws Exception;

   Document getInstalledAppsDocument(Query query) throws Exception;

   DocumentFragment getInstalledAppsDocumentFragment(Query query) throws Exception;

   ArrayList getInstalledAppsDocumentFragmentArrayList(Query query) throws Exception;

   void setUserID(String userID) throws Exception;

   void setUserName(String userName) throws Exception;

   void setIsAdministrator(boolean isAdministrator) throws Exception;

   void setGroup(boolean group) throws Exception;

   void setGroupId(long groupId) throws Exception;

   void setShortcuts(boolean shortcuts) throws Exception;

   /**
    * Installed apps are linked and unlinked either one at a time or as a whole Collection.
    */
   void addInstalledApps(Collection installedApps) throws Exception;

   void addInstalledApps(InstalledApps installedApp) throws Exception;

   void removeInstalledApps(Collection installedApps) throws Exception;

   void removeInstalledApps(InstalledApps installedApp) throws Exception;

   UserDataBean getDataBean() throws Exception;

   UserDataBean getUserDataBean() throws Exception;

   @Override
   void delete() throws Exception;

   /**
    * Takes its new field values from a UserDataBean, the same type getDataBean returns.
    */
   void update(UserDataBean dataBean) throws Exception;

}
