/*
 * Prepares the application database at start-up on top of the DBManager base. It decides from the
 * stored version whether a conversion runs, registers a fixed list of applications and marks each
 * one as consistent, and makes sure a system user with ID APPSYSBEH is looked up or created. The
 * schema it manages comes from PersistenceMetaDataSet, and the version it reports is the same
 * literal that skipConversion compares against.
 */
package nl.braravel.start.db;

import nl.braravel.start.boadapters.ApplicationBOAdapter;
import nl.braravel.start.boadapters.UserBOAdapter;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.sql.DBConnectionPool;
import nl.quarara.jsql.sql.DBManager;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class ApplicationDBManager extends DBManager {

  @Override
  protected void postConvert(DBConnectionPool pool) throws Exception {
    super.postConvert(pool);
  }

  /**
   * Runs the base initialization first, then reconciles the application list, then looks up the
   * system user. If getUser returns null, a new User is obtained from the factory and given that
   * ID and the name UserBOAdapter.getUsername returns for it.
   */
  @Override
  public void initializeDataBase() throws Exception {
    super.initializeDataBase();
    CheckConsistApplications();
    if (UserBOAdapter.getUser("APPSYSBEH") == null) {
      User user = UserManagerFactory.getInstance().create();
      user.setUserID("APPSYSBEH");
      user.setUserName(UserBOAdapter.getUsername("APPSYSBEH"));
    }
  }

  /**
   * Skips the conversion when the current database version is at least
   * the required version.
   */
  protected boolean skipConversion(DBConnectionPool pool) throws Exception {
    final String dataVersion = getCurrentDataBaseVersion();
    final String conversionRequiredVersion = "2025.01.001" ;
    Log.warn("\n\n\n\n");
    Log.warn("***********************************");
    Log.warn("* D A T A B A S E - M A N A G E R *");
    Log.warn("***********************************");
    Log.warn("Current database version: " + dataVersion);
    Log.warn("Required database version: " + conversionRequiredVersion);

    // The check compares strings, not numbers, so both versions must keep the same zero-padded
    // year.month.sequence shape. For a stored 2025.02.000, compareTo gives a negative value and
    // the conversion is skipped. For 2024.12.003 it is positive and the conversion runs. A null
    // stored version always leads to conversion.
    if (dataVersion != null && conversionRequiredVersion.compareTo(dataVersion) <= 0) {
      // Data does not need conversion
      return true;
    } else {
      // data does need conversion
      return false;
    }

  }

  protected void finalize(DBConnectionPool pool) throws Exception {
    // Asks the pool to drop its connections before the stored application version is read.
    pool.disconnectAll();
    
    String dbApplicationVersion = getDBApplicationVersion();
    
    if (dbApplicationVersion != null) {
      if (dbApplicationVersion.compareTo("2009.02") < 0) {
      }
    }
    
  }

  /**
   * Each call below reconciles one application by abbreviation, display name and icon file. An
   * entry added here is created on the next initialization if its abbreviation is not yet found.
   */
  private void CheckConsistApplications() throws Exception {
    CheckConsistApplication("SFM","SpoolfileManager","spoolfilemanager.png");
    CheckConsistApplication("EI","Easy Info","easyinfo.png");
    CheckConsistApplication("ETR","eTransaction","etransaction.png");
    CheckConsistApplication("FAK","eFakturatie","efakturatie.png");
    CheckConsistApplication("EMIS","EMIS","emis.png");
    CheckConsistApplication("OAP","Online Approval","onlineapproval.png");
    CheckConsistApplication("PRJ","Projects","projects.png");
    CheckConsistApplication("TC","TimeConnect","timeconnect.png");
    CheckConsistApplication("EMAP","eMapping","emapping.png");
    CheckConsistApplication("FAC","Fixed Assets Control","fixedassetscontrol.png");
    CheckConsistApplication("DWH","Dataware House Manager","datawarehousemanager.png");
    CheckConsistApplication("MM","Multimatching","multimatching.png");
    CheckConsistApplication("FIS","FIS2000","fis.png");
    CheckConsistApplication("FMS","FMS","fms.png");
    CheckConsistApplication("CMSPRS","CMS/PRS","cmsprs.png");
    CheckConsistApplication("FAKFIS","FAKFIS","fakfis.png");
    CheckConsistApplication("FAKFMS","FAKFMS","fakfms.png");
    CheckConsistApplication("EXTERN","Extern programma","extern.png");
    CheckConsistApplication("DIV","Invoer Verplichtingen","invoerverplichting.png");

  }

  /**
   * Looks the application up by abbreviation. A missing one is created from a fresh data bean,
   * while an existing one has its name and icon replaced with the values given here each time this
   * runs. Either way the consist flag ends up true.
   */
  private void CheckConsistApplication(String abbrev,String name,String icon) throws Exception {

    Log.debug("check - " + abbrev + " " + name);

    Application app = ApplicationBOAdapter.getApplication(abbrev);
    if (app == null) {
      ApplicationDataBean appBean = new ApplicationDataBean();
      appBean.setAbbreviation(abbrev);
      appBean.setName(name);
      appBean.setIcon(icon);
      appBean.setConsist(true);
      ApplicationManagerFactory.getInstance().create(appBean);
    } else {
      app.setName(name);
      app.setIcon(icon);
      app.setConsist(true);
    }
  }

  /**
   * Reports the version this code targets. It matches conversionRequiredVersion in skipConversion,
   * so the two literals have to change together for the skip check to agree with it.
   */
  protected String getNewDataBaseVersion() {
    return "2025.01.001";
  }

  /**
   * Hands the base class the shared static array from PersistenceMetaDataSet, not a copy.
   */
  public PersistenceMetaData[] getPersistenceMetaDataArray() {
    return PersistenceMetaDataSet.getArray();
  }
}
