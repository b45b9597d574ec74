/*
 * Composite key made of a user object ID and an installed app object ID, used by the manager's
 * lookup and removal methods. Both IDs default to 0.
 */
package nl.braravel.start.db;

import java.io.Serializable;

public class UserInstalledApsPK implements Serializable {

   private long uSEROBJID;
   private long iNSAPOBJID;

   public void setUSEROBJID(long _uSEROBJID) {
      uSEROBJID = _uSEROBJID;
   }

   public void setINSAPOBJID(long _iNSAPOBJID) {
      iNSAPOBJID = _iNSAPOBJID;
   }

   public long getUSEROBJID() {
      return uSEROBJID;
   }

   public long getINSAPOBJID() {
      return iNSAPOBJID;
   }

}
