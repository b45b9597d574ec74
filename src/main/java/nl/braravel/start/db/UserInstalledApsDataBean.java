/*
 * Serializable bean for a user-to-installed-app link, passed to create, add and update. Unlike
 * UserInstalledApsPK it also carries the user ID, and both object IDs default to 0.
 */
package nl.braravel.start.db;

import java.io.Serializable;

public class UserInstalledApsDataBean implements Serializable {

   protected long uSEROBJID = 0;
   protected long iNSAPOBJID = 0;
   protected String userID = "";

   public long getUSEROBJID() {
      return uSEROBJID;
   }

   public long getINSAPOBJID() {
      return iNSAPOBJID;
   }

   public String getUserID() {
      return userID;
   }

   public void setUSEROBJID(long _uSEROBJID) {
      uSEROBJID = _uSEROBJID;
   }

   public void setINSAPOBJID(long _iNSAPOBJID) {
      iNSAPOBJID = _iNSAPOBJID;
   }

   public void setUserID(String _userID) {
      userID = _userID;
   }

}
