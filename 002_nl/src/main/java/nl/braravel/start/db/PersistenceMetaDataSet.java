/*
 * Gathers the persistence metadata objects of this package into one static array: the object ID
 * generator first, then application, setting, user, installed app, user-to-app link, menu option
 * and menu log metadata.
 */
package nl.braravel.start.db;

import nl.braravel.start.db.impl.PersistenceMetaDataApplication;
import nl.braravel.start.db.impl.PersistenceMetaDataApplicationSetting;
import nl.braravel.start.db.impl.PersistenceMetaDataInstalledApps;
import nl.braravel.start.db.impl.PersistenceMetaDataMenuLog;
import nl.braravel.start.db.impl.PersistenceMetaDataMenuOption;
import nl.braravel.start.db.impl.PersistenceMetaDataUser;
import nl.braravel.start.db.impl.PersistenceMetaDataUserInstalledAps;
import nl.quarara.jsql.sql.DBObjectIDGenerator;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataSet {

   /**
    * Filled once at class initialisation from each getInstance. getArray returns this same array,
    * so a caller that writes into it changes what later callers see.
    */
   private static PersistenceMetaData[] pmds = {
      DBObjectIDGenerator.getInstance(),
      PersistenceMetaDataApplication.getInstance(),
      PersistenceMetaDataApplicationSetting.getInstance(),
      PersistenceMetaDataUser.getInstance(),
      PersistenceMetaDataInstalledApps.getInstance(),
      PersistenceMetaDataUserInstalledAps.getInstance(),
      PersistenceMetaDataMenuOption.getInstance(),
      PersistenceMetaDataMenuLog.getInstance()
   };

   public static PersistenceMetaData[] getArray() {
      return pmds;
   }

}
