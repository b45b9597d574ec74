/*
 * Extends the jsql DBManager to set up this application's database. skipConversion compares the
 * stored database version with a fixed required version, and getNewDataBaseVersion reports that
 * same version as the new one. getPersistenceMetaDataArray supplies the table definitions.
 * initializeDataBase first runs the base initialization, then inserts or refreshes a fixed list of
 * application records, then creates the APPSYSBEH user if it is absent.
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
	protected void postConvert(DBConnectionPool _pool) throws Exception
	{
		super.postConvert(_pool);

	}

	@Override
	public void initializeDataBase() throws Exception {
        // Base initialization runs before the application and user checks below, which read and
        // create business objects.
        super.initializeDataBase();
        CheckConsistApplications();
        String userId = "APPSYSBEH";
        // The user is created only when the lookup returns null, so repeated startups add no
        // duplicate. An existing user is left as it is, including its name.
        if (UserBOAdapter.getUser(userId) == null) {
            User u = UserManagerFactory.getInstance().create();
            u.setUserID(userId);
            u.setUserName(UserBOAdapter.getUsername(userId));
        }
    }

	/**
	 * @return true if conversion for database version needs to be skipped
	 */
	protected boolean skipConversion(DBConnectionPool _pool) throws Exception
	{
		String dataVersion = getCurrentDataBaseVersion();
		Log.warn("\n\n\n\n");
		Log.warn("***********************************");
		Log.warn("* D A T A B A S E - M A N A G E R *");
		Log.warn("***********************************");
		Log.warn("Current database version: " + dataVersion);
		Log.warn("Required database version: 2021.01.002");

    	// Versions are compared as strings, which matches numeric order only while every part
    	// keeps the same width. A stored "2021.02.000" gives a negative result and skips
    	// conversion; "2020.12.005" gives a positive one and converts. A null version never skips.
    	if (dataVersion != null && "2021.01.002".compareTo(dataVersion) <= 0 )
    	{
    		// database version is gelijk of hoger dan vereiste versie, conversie is niet nodig
    		return true;
    	}

    	return false;

	}

	/**
	 * Takes a parameter, so it overloads Object.finalize rather than overriding the
	 * garbage-collector hook.
	 */
	protected void finalize(DBConnectionPool _pool) throws Exception
	{
		_pool.disconnectAll();
		String dbApplicationVersion = getDBApplicationVersion();
		if (dbApplicationVersion != null)
		{
        	dbApplicationVersion.compareTo("2009.02");
		}

		return;
	}


	/**
	 * Calls the upsert once per known application, in list order, keyed by the abbreviation in the
	 * first argument.
	 */
	private void CheckConsistApplications() throws Exception
	{
        CheckConsistApplication("SFM",     "SpoolfileManager", "spoolfilemanager.png");
        CheckConsistApplication("EI",      "Easy Info",        "easyinfo.png");
        CheckConsistApplication("ETR",     "eTransaction",     "etransaction.png");
        CheckConsistApplication("FAK",     "eFakturatie",      "efakturatie.png");
        CheckConsistApplication("EMIS",    "EMIS",             "emis.png");
        CheckConsistApplication("OAP",     "Online Approval",  "onlineapproval.png");
        CheckConsistApplication("PRJ",     "Projects",         "projects.png");
        CheckConsistApplication("TC",      "TimeConnect",      "timeconnect.png");
        CheckConsistApplication("EMAP",    "eMapping",         "emapping.png");
        CheckConsistApplication("FAC",     "Fixed Assets Control",           "fixedassetscontrol.png");
        CheckConsistApplication("DWH",     "Dataware House Manager",         "datawarehousemanager.png");
        CheckConsistApplication("MM",      "Multimatching",    "multimatching.png");
		CheckConsistApplication("FIS",     "FIS2000",          "fis.png");
		CheckConsistApplication("FMS",     "FMS",              "fms.png");
		CheckConsistApplication("CMSPRS",  "CMS/PRS",          "cmsprs.png");
		CheckConsistApplication("FAKFIS",  "FAKFIS",           "fakfis.png");
		CheckConsistApplication("FAKFMS",  "FAKFMS",           "fakfms.png");
		CheckConsistApplication("EXTERN",  "Extern programma", "extern.png");
        CheckConsistApplication("DIV",     "Invoer Verplichtingen", "invoerverplichting.png");

	}

	/**
	 * Looks the application up by abbreviation. If it is missing, a new one is created from a data
	 * bean. If it exists, its name and icon are overwritten with the values given here, so edits
	 * to the list take effect on the next initialization. Both paths set consist to true.
	 */
	private void CheckConsistApplication(String _abbreviation,
			                             String _name,
			                             String _icon) throws Exception
	{
		Log.debug("check - " + _abbreviation + " " + _name);
		Application app = ApplicationBOAdapter.getApplication(_abbreviation);
		if (app == null)
		{
			ApplicationDataBean appBean = new ApplicationDataBean();
			appBean.setAbbreviation(_abbreviation);
			appBean.setName(_name);
			appBean.setIcon(_icon);
			appBean.setConsist(true);
			ApplicationManagerFactory.getInstance().create(appBean);
		}
		else
		{
			app.setName(_name);
			app.setIcon(_icon);
			app.setConsist(true);
		}
	}




	/**
	 * Must stay equal to the required version in skipConversion. Otherwise a freshly converted
	 * database would be stamped with a version that still triggers conversion, or skips one that
	 * is needed.
	 */
	protected String getNewDataBaseVersion()
	{
		return "2021.01.002";
	}

	public PersistenceMetaData[] getPersistenceMetaDataArray()
	{
		return PersistenceMetaDataSet.getArray();
	}


}
