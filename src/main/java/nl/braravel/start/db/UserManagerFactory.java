/*
 * Returns the UserManager from UserManager_Impl, called with no arguments or with a given DBData.
 */
package nl.braravel.start.db;

import nl.braravel.start.db.impl.UserManager_Impl;
import nl.quarara.jsql.DBData;

public class UserManagerFactory {

   public static UserManager getInstance() {
      return UserManager_Impl.getInstance();
   }

   public static UserManager getInstance(DBData dbd) {
      return UserManager_Impl.getInstance(dbd);
   }

}
