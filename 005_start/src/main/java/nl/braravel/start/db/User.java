/*
 * Business-object contract for a user. It exposes plain attributes with getters and setters, plus
 * a relation to installed apps that can be read through a Query and changed one at a time or by
 * collection. It converts to a UserDataBean and can be updated from one.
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
     * Attribute-name constants; each string matches the property behind a getter and setter, for
     * example USER_ID "userID" with getUserID and setUserID.
     */
    static final String OBJ_ID = "objId";
    static final String USER_ID = "userID";
    static final String USER_NAME = "userName";
    static final String GROUP = "group";
    static final String GROUP_ID = "groupId";
    static final String INSTALLED_APPS = "installedApps";
    static final String SHORTCUTS = "shortcuts";

    /**
     * The object ID can only be read here; no setter is declared for it.
     */
    public long getObjId() throws Exception;
    public String getUserID() throws Exception;
    public String getUserName() throws Exception;
    public boolean getGroup() throws Exception;
    public long getGroupId() throws Exception;
    public boolean getShortcuts() throws Exception;
    /**
     * The Query selects which related installed apps are read. The same relation can be returned
     * as an object, a Collection, a DOM Document, a DocumentFragment or a list of fragments.
     */
    public InstalledApps getInstalledAppsObject( Query _query ) throws Exception;
    public Collection getInstalledAppsCollection( Query _query ) throws Exception;
    public Document getInstalledAppsDocument( Query _query ) throws Exception;
    public DocumentFragment getInstalledAppsDocumentFragment( Query _query ) throws Exception;
    public ArrayList getInstalledAppsDocumentFragmentArrayList( Query _query ) throws Exception;
    public void setUserID( String _userID ) throws Exception;
    public void setUserName( String _userName ) throws Exception;
    public void setGroup( boolean _group ) throws Exception;
    public void setGroupId( long _groupId ) throws Exception;
    public void setShortcuts( boolean _shortcuts ) throws Exception;
    /**
     * Each change to the relation has an overload taking a single InstalledApps and one taking a
     * Collection.
     */
    public void addInstalledApps( Collection _installedAppsCollection ) throws Exception;
    public void addInstalledApps( InstalledApps _installedApps ) throws Exception;
    public void removeInstalledApps( Collection _installedAppsCollection ) throws Exception;
    public void removeInstalledApps( InstalledApps _installedApps ) throws Exception;
    public UserDataBean getDataBean() throws Exception;
    public UserDataBean getUserDataBean() throws Exception;
    @Override
    public void delete() throws Exception;
    public void update(UserDataBean userBean) throws Exception;
}
