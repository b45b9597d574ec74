/*
 * Holds the editable user fields, without the object ID, as a plain serializable bean that
 * User.update and UserManager create and add take. Defaults are empty strings, false flags, group
 * ID 0 and shortcuts on.
 */
package nl.braravel.start.db;

import java.io.Serializable;

public class UserDataBean implements Serializable {

   protected String userID = "";
   protected String userName = "";
   protected boolean isAdministrator = false;
   protected boolean group = false;
   protected long groupId = 0;
   /**
    * The only field that starts as true, so a bean left unset has shortcuts enabled.
    */
   protected boolean shortcuts = true;

   public String getUserID() {
      return userID;
   }

   public String getUserName() {
      return userName;
   }

   public boolean getIsAdministrator() {
      return isAdministrator;
   }

   public boolean getGroup() {
      return group;
   }

   public long getGroupId() {
      return groupId;
   }

   public boolean getShortcuts() {
      return shortcuts;
   }

   /**
    * Setters store the argument as given, with no check, so a null replaces the empty-string
    * default.
    */
   public void setUserID(String _userID) {
      userID = _userID;
   }

   public void setUserName(String _userName) {
      userName = _userName;
   }

   public void setIsAdministrator(boolean _isAdministrator) {
      isAdministrator = _isAdministrator;
   }

   public void setGroup(boolean _group) {
      group = _group;
   }

   public void setGroupId(long _groupId) {
      groupId = _groupId;
   }

   public void setShortcuts(boolean _shortcuts) {
      shortcuts = _shortcuts;
   }

}
