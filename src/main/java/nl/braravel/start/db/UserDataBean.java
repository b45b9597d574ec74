/*
 * Serializable holder for a user's plain field values, the form User returns and accepts to read
 * and write them in one go.
 */
package nl.braravel.start.db;

import java.io.Serializable;

public class UserDataBean implements Serializable {


  /**
   * Strings default to empty rather than null and groupId to 0. isAdministrator and group default
   * to false and shortcuts to true, so a fresh bean has shortcuts turned on.
   */
  protected String userID = "";
  protected String userName = "";
  protected String email = "";
  protected boolean isAdministrator = false;
  protected boolean group = false;
  protected long groupId = 0;
  protected boolean shortcuts = true;

  public String getUserID() { return userID; }
  public String getUserName() { return userName; }
  public String getEmail() { return email; }
  public boolean getIsAdministrator() { return isAdministrator; }
  public boolean getGroup() { return group; }
  public long getGroupId() { return groupId; }
  public boolean getShortcuts() { return shortcuts; }

  public void setUserID(String _userID) { userID = _userID; }
  public void setUserName(String _userName) { userName = _userName; }
  public void setEmail(String _email) { email = _email; }
  public void setIsAdministrator(boolean _isAdministrator) { isAdministrator = _isAdministrator; }
  public void setGroup(boolean _group) { group = _group; }
  public void setGroupId(long _groupId) { groupId = _groupId; }
  public void setShortcuts(boolean _shortcuts) { shortcuts = _shortcuts; }
}
