/*
 * Gives the framework's AS400 job-log screen the session's AS400 connection, taken from
 * SessionHelper for the current data object; the expanded job log comes unchanged from the base
 * class.
 */
package nl.braravel.start.adapters;

import com.ibm.as400.access.AS400;

import nl.braravel.start.helpers.LoginHelper;
import nl.braravel.start.session.SessionHelper;
import nl.quarara.esp.adapter.AS400JobLogAdapter;
import nl.quarara.esp.dataobject.DataObject;

public class JobLogAdapter extends AS400JobLogAdapter {

	private static final long serialVersionUID = 1L;

	private LoginHelper loginHelper;

	public JobLogAdapter(DataObject _dataObject) throws Exception {
    super(_dataObject);
  }

	protected AS400 getAS400Connection() throws Exception {
		return SessionHelper.getAS400Connection( dataObject );
	}
	
	@Override
	protected String getExpandedJobLog() throws Exception {
		return super.getExpandedJobLog();
	}
}
