/*
 * Holds the one fixed list of persistence metadata singletons that ApplicationDBManager passes to
 * its DBManager base.
 */
package nl.braravel.start.db;

import nl.braravel.start.db.impl.PersistenceMetaDataApplication;
import nl.braravel.start.db.impl.PersistenceMetaDataApplicationSetting;
import nl.braravel.start.db.impl.PersistenceMetaDataInstalledApps;
import nl.braravel.start.db.impl.PersistenceMetaDataMenuLog;
import nl.braravel.start.db.impl.PersistenceMetaDataMenuOption;
import nl.braravel.start.db.impl.PersistenceMetaDataSubmittedJob;
import nl.braravel.start.db.impl.PersistenceMetaDataUser;
import nl.braravel.start.db.impl.PersistenceMetaDataUserInstalledAps;
import nl.quarara.jsql.sql.DBObjectIDGenerator;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataSet {

  /**
   * Built once when the class loads, starting with the object ID generator and followed by one
   * metadata singleton per stored entity. The order is kept as written. getArray returns this same
   * array object, so a caller that writes into it changes the list for every later caller.
   */
  private static PersistenceMetaData[] pmds = {
    DBObjectIDGenerator.getInstance(),
    PersistenceMetaDataUserInstalledAps.getInstance(),
    PersistenceMetaDataMenuOption.getInstance(),
    PersistenceMetaDataApplicationSetting.getInstance(),
    PersistenceMetaDataApplication.getInstance(),
    PersistenceMetaDataInstalledApps.getInstance(),
    PersistenceMetaDataSubmittedJob.getInstance(),
    PersistenceMetaDataUser.getInstance(),
    PersistenceMetaDataMenuLog.getInstance()
  };

  public static PersistenceMetaData[] getArray() {
    return pmds;
  }
}
