/*
 * Keeps the application database at its required version and seeds fixed rows after the
 * framework's own start-up. The framework base class drives the work: skipConversion decides
 * whether conversion runs, and initializeDataBase first runs the base start-up and then the local
 * seeding. Seeding upserts one Application row per hard-coded abbreviation, then creates the
 * APPSYSBEH user if no lookup finds it. finalize closes every pooled connection once the manager
 * is done.
 */
package nl.braravel.start.db;

import nl.braravel.start.boadapters.ApplicationBOAdapter;
import nl.braravel.start.boadapters.UserBOAdapter;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.sql.DBConnectionPool;
import nl.quarara.jsql.sql.DBManager;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class ApplicationDBManager extends DBManager
{

	@Override
	protected void postConvert(DBConnectionPool pool) throws Exception
	{
		// Only delegates to the base class, so conversion behaviour is unchanged.
		super.postConvert(pool); 
	}
	
	@Override
	public void initializeDataBase() throws Exception
	{
		// The base start-up must run first, because the lookups and creates below need the
		// database ready.
		super.initializeDataBase(); 
	    CheckConsistApplications();
		
	      // make sure the system administration user exists
	      if (UserBOAdapter.getUser("APPSYSBEH") == null)
	      {
	        // A user is only made when the lookup above returned null, so a restart does not
	        // create a second one.
	        nl.braravel.start.db.User user = UserManagerFactory.getInstance().create();
	        user.setUserID("APPSYSBEH");
	        user.setUserName(nl.braravel.start.boadapters.UserBOAdapter.getUsername("APPSYSBEH"));
	      }
	
	}
	
	/**
	 * Compares the stored version with the required one as plain strings. A stored "2023.01.001"
	 * gives 0 and "2024.02.000" gives a negative value, so both return true and skip conversion. A
	 * stored "2022.12.005" gives a positive value and returns false. A null version also returns
	 * false, so conversion runs. The string order matches version order only while every part
	 * keeps its fixed width.
	 */
	protected boolean skipConversion(DBConnectionPool pool) throws Exception {
		String dataVersion = getCurrentDataBaseVersion();
		
		Log.warn("\n\n\n\n");
		Log.warn("***********************************");
		Log.warn("* D A T A B A S E - M A N A G E R *");
		Log.warn("***********************************");
		Log.warn("Current database version: " + dataVersion);
		Log.warn("Required database version: 2023.01.001");

		if ((dataVersion != null) && ("2023.01.001".compareTo(dataVersion) <= 0))
		{
			return true;
		}
		return false;
	}
	
	protected void finalize(DBConnectionPool pool) throws Exception
	{
		// Closes all connections held by the pool before the version is read.
		pool.disconnectAll();
		String dbVersion = getDBApplicationVersion();
		if (dbVersion != null)
			dbVersion.compareTo("2009.02");
	}

	
	/**
	 * Runs once per start-up from initializeDataBase and passes the same fixed list each time.
	 */
	private void CheckConsistApplications() throws Exception
	{
		CheckConsistApplication("SFM", 		"SpoolfileManager", 			"spoolfilemanager.png");
		CheckConsistApplication("EI", 		"Easy Info", 					"easyinfo.png");
		CheckConsistApplication("ETR", 		"eTransaction", 				"etransaction.png");
		CheckConsistApplication("FAK", 		"eFakturatie", 					"efakturatie.png");
		CheckConsistApplication("EMIS", 	"EMIS", 						"emis.png");
		CheckConsistApplication("OAP", 		"Online Approval", 				"onlineapproval.png");
		CheckConsistApplication("PRJ", 		"Projects", 					"projects.png");
		CheckConsistApplication("TC", 		"TimeConnect", 					"timeconnect.png");
		CheckConsistApplication("EMAP", 	"eMapping", 					"emapping.png");
		CheckConsistApplication("FAC", 		"Fixed Assets Control", 		"fixedassetscontrol.png");
		CheckConsistApplication("DWH", 		"Dataware House Manager", 		"datawarehousemanager.png");
		CheckConsistApplication("MM", 		"Multimatching", 				"multimatching.png");
		CheckConsistApplication("FIS", 		"FIS2000", 						"fis.png");
		CheckConsistApplication("FMS", 		"FMS", 							"fms.png");
		CheckConsistApplication("CMSPRS", 	"CMS/PRS", 						"cmsprs.png");
		CheckConsistApplication("FAKFIS", 	"FAKFIS", 						"fakfis.png");
		CheckConsistApplication("FAKFMS", 	"FAKFMS", 						"fakfms.png");
		CheckConsistApplication("EXTERN", 	"Extern programma", 			"extern.png");
		CheckConsistApplication("DIV", 		"Invoer Verplichtingen", 		"invoerverplichting.png");
	}
	
	/**
	 * Looks the row up by abbreviation. A missing row is built from a fresh bean and created
	 * through the manager. A found row gets its name and icon overwritten. Either way consist ends
	 * up true, so repeated start-ups refresh rows rather than duplicate them.
	 */
	private void CheckConsistApplication(String abbreviation, String name, String iconName) throws Exception
	{
		Log.debug("check - " + abbreviation + " " + name);
		Application application = ApplicationBOAdapter.getApplication(abbreviation);
		if (application == null) {
			ApplicationDataBean bean = new ApplicationDataBean();
			bean.setAbbreviation(abbreviation);
			bean.setName(name);
			bean.setIcon(iconName);
			bean.setConsist(true);
			ApplicationManagerFactory.getInstance().create(bean);
		}
		else {
			application.setName(name);
			application.setIcon(iconName);
			application.setConsist(true);
		}
	}
	
	/**
	 * Must equal the literal checked in skipConversion, or conversion and the version check
	 * disagree.
	 */
	protected String getNewDataBaseVersion()
	{
		return "2023.01.001";
	}

	public PersistenceMetaData[] getPersistenceMetaDataArray() {
		return nl.braravel.start.db.PersistenceMetaDataSet.getArray();
	}

}
