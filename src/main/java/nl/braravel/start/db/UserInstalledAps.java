/*
 * Represents one link between a user and an installed app, keyed by the two object IDs. Only the
 * user ID can be set here; this interface offers no setters for the two IDs.
 */
package nl.braravel.start.db;

import nl.quarara.jsql.BusinessObject;

public interface UserInstalledAps extends BusinessObject {

   String USEROBJID = "uSEROBJID";
   String INSAPOBJID = "iNSAPOBJID";
   String USER_ID = "userID";

   long getUSEROBJID() throws Exception;

   long getINSAPOBJID() throws Exception;

   String getUserID() throws Exception;

   void setUserID(String userID) throws Exception;

   UserInstalledApsDataBean getDataBean() throws Exception;

   UserInstalledApsDataBean getUserInstalledApsDataBean() throws Exception;

   @Override
   void delete() throws Exception;

   void update(UserInstalledApsDataBean dataBean) throws Exception;

}
