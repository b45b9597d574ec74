/*
 * Returns the UserInstalledApsManager by delegating to UserInstalledApsManager_Impl, called with
 * no arguments or with a given DBData.
 */
package nl.braravel.start.db;

import nl.braravel.start.db.impl.UserInstalledApsManager_Impl;
import nl.quarara.jsql.DBData;

public class UserInstalledApsManagerFactory {

   public static UserInstalledApsManager getInstance() {
      return UserInstalledApsManager_Impl.getInstance();
   }

   public static UserInstalledApsManager getInstance(DBData dbd) {
      return UserInstalledApsManager_Impl.getInstance(dbd);
   }

}
