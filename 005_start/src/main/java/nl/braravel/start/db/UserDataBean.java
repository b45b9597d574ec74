/*
 * Serializable holder for a user's plain fields, without the object ID or the installed-apps
 * relation. Its defaults are empty strings, group false, groupId 0 and shortcuts true.
 */
package nl.braravel.start.db;

import java.io.Serializable;

public class UserDataBean implements Serializable
{
    protected String userID = "";
    protected String userName = "";
    protected boolean group = false;
    protected long groupId = 0L;
    /**
     * Unlike the other flags, shortcuts starts enabled, so a bean that never calls setShortcuts
     * carries true.
     */
    protected boolean shortcuts = true;

    public String getUserID() { return userID; }
    public String getUserName() { return userName; }
    public boolean getGroup() { return group; }
    public long getGroupId() { return groupId; }
    public boolean getShortcuts() { return shortcuts; }
    public void setUserID( String  _userID ) { userID =  _userID ; }
    public void setUserName( String  _userName ) { userName =  _userName ; }
    public void setGroup( boolean  _group ) { group =  _group ; }
    public void setGroupId( long  _groupId ) { groupId =  _groupId ; }
    public void setShortcuts( boolean  _shortcuts ) { shortcuts =  _shortcuts ; }
}
