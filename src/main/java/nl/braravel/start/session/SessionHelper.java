/*
 * Reads the AS400 connection through the LoginHelper stored in the session under
 * LoginHelper.LOGINHELPER. If no helper is stored, getAS400Connection returns null and
 * killConnection does nothing. killConnection returns true in every case where it completes.
 */
package nl.braravel.start.session;

import com.ibm.as400.access.AS400;

import nl.braravel.start.helpers.LoginHelper;
import nl.quarara.esp.dataobject.DataObject;

public class SessionHelper {
	public static boolean killConnection(DataObject object) throws Exception {
		LoginHelper loginHelper = getLoginHelper(object);
		if (loginHelper != null) {
			loginHelper.getAs400().disconnectAllServices();
		}
		return true;
	}

	public static AS400 getAS400Connection(DataObject object) throws Exception {
		LoginHelper loginHelper = getLoginHelper(object);
		if (loginHelper != null) {
			return loginHelper.getAs400();
		}		
		return null;
	}

	public static LoginHelper getLoginHelper(DataObject dataObject) throws Exception {
		// A session attribute of another type under this key throws ClassCastException.
		return (LoginHelper) dataObject.getSessionAttribute(LoginHelper.LOGINHELPER);		
	}
}
