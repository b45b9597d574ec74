/*
 * Declares the persisted user: its own fields, the installed applications linked to it, and
 * conversion to and from a UserDataBean. Each installed-apps accessor takes a Query, so callers
 * pick which linked apps come back and in which form, from a single object through a Collection to
 * DOM documents and fragments.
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
   * Property name strings. USER_ID is spelled userID while SubmittedJob uses userId, and GROUP and
   * GROUP_ID name two separate fields.
   */
  public static final String USER_ID                  = "userID";
  public static final String OBJ_ID                   = "objId";
  public static final String IS_ADMINISTRATOR         = "isAdministrator";
  public static final String EMAIL                    = "email";
  public static final String USER_NAME                = "userName";
  public static final String GROUP_ID                 = "groupId";
  public static final String GROUP                    = "group";
  public static final String SHORTCUTS                = "shortcuts"; 
  public static final String INSTALLED_APPS           = "installedApps";

  /**
   * objId has a getter but no setter and no field in UserDataBean, so it is not carried by the
   * bean.
   */
  public long getObjId() throws Exception;
  public String getUserID() throws Exception;
  public String getUserName() throws Exception;
  public String getEmail() throws Exception;
  public boolean getIsAdministrator() throws Exception;
  /**
   * getGroup returns a boolean flag, separate from the numeric getGroupId.
   */
  public boolean getGroup() throws Exception;
  public long getGroupId() throws Exception;
  public boolean getShortcuts() throws Exception;

  public InstalledApps getInstalledAppsObject(Query query) throws Exception;
  public Collection getInstalledAppsCollection(Query query) throws Exception;
  public Document getInstalledAppsDocument(Query query) throws Exception;
  public DocumentFragment getInstalledAppsDocumentFragment(Query query) throws Exception;
  public ArrayList getInstalledAppsDocumentFragmentArrayList(Query query) throws Exception;
  public void setUserID(String userID) throws Exception;
  public void setUserName(String userName) throws Exception;
  public void setEmail(String email) throws Exception;
  public void setIsAdministrator(boolean isAdministrator) throws Exception;
  public void setGroup(boolean group) throws Exception;
  public void setGroupId(long groupId) throws Exception;
  public void setShortcuts(boolean shortcuts) throws Exception;

  /**
   * Apps can be linked or unlinked one at a time or as a Collection.
   */
  public void addInstalledApps(Collection installedApps) throws Exception;
  public void addInstalledApps(InstalledApps installedApp) throws Exception;
  public void removeInstalledApps(Collection installedApps) throws Exception;
  public void removeInstalledApps(InstalledApps installedApp) throws Exception;

  /**
   * Both return the bean form that update takes to write values back.
   */
  public UserDataBean getDataBean() throws Exception;  public UserDataBean getUserDataBean() throws Exception;
  public void delete() throws Exception;
  public void update(UserDataBean dataBean) throws Exception;
}
