/*
 * Orders installed apps by a case-insensitive text key built from the application's order id, or
 * from the description or application name when that id is 0, followed by the header.
 */
package nl.braravel.start.boadapters;

import java.util.Comparator;

import nl.braravel.start.db.InstalledApps;

public class InstalledAppsComparator implements Comparator<InstalledApps> {

	public int compare(InstalledApps installedApp1, InstalledApps installedApp2) {
		int rc = 0;
		String text1;
		String text2;
		try {
			text1 = getOrderId(installedApp1);
			text2 = getOrderId(installedApp2);
			rc = text1.compareToIgnoreCase(text2);
		} catch (Exception e) {
			rc = 0;
		}

		return rc;
	}

	private String getOrderId(InstalledApps installedApp) throws Exception {

		String result = null;

		int orderId = installedApp.getApplication().getOrderId();

		// With order id 5 and header Prod the key is 05Prod; with id 0, a blank description,
		// application name Mail and header Test it is MailTest. An exception, such as a null
		// description, makes compare return 0.
		if (orderId != 0) {
			if (orderId < 10) {
				result = "0" + orderId;
			} else {
				result = "" + orderId;
			}
		} else {
			if (installedApp.getDescription().trim().length() == 0) {
				result = installedApp.getApplication().getName();
			} else {
				result = installedApp.getDescription();
			}
		}
		result += installedApp.getHeader();

		return result;
	}

}
