/*
 * Holds the fixed list of persistence metadata singletons that ApplicationDBManager hands to the
 * jsql framework: the object ID generator first, then this project's application, setting, user
 * and installed-apps tables.
 */
package nl.braravel.start.db;

import nl.braravel.start.db.impl.PersistenceMetaDataApplication;
import nl.braravel.start.db.impl.PersistenceMetaDataApplicationSetting;
import nl.braravel.start.db.impl.PersistenceMetaDataInstalledApps;
import nl.braravel.start.db.impl.PersistenceMetaDataUser;
import nl.braravel.start.db.impl.PersistenceMetaDataUserInstalledAps;
import nl.quarara.jsql.sql.DBObjectIDGenerator;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataSet {
    /**
     * Built once when the class loads. getArray returns this same array instance rather than a
     * copy, so a caller that changes an element changes it for every later caller.
     */
    private static PersistenceMetaData[] pmds = new PersistenceMetaData []
    {
        // jsql
          DBObjectIDGenerator.getInstance()

        // project
        ,
         PersistenceMetaDataApplication.getInstance()
        ,PersistenceMetaDataApplicationSetting.getInstance()
        ,PersistenceMetaDataUser.getInstance()
        ,PersistenceMetaDataInstalledApps.getInstance()
        ,PersistenceMetaDataUserInstalledAps.getInstance()
    };

    public static PersistenceMetaData[]  getArray()
    {
        return pmds;
    }
}
