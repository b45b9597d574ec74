/*
 * Configures the framework's problem report with the application name, version and mail server,
 * taking the sender address from the session user's email or a configured default, and the job log
 * from JobLogAdapter.
 */
package nl.braravel.start.adapters;

import nl.braravel.start.Constants;
import nl.braravel.start.boadapters.UserBOAdapter;
import nl.braravel.start.db.User;
import nl.quarara.esp.adapter.AbstractProblemAdapter;
import nl.quarara.esp.dataobject.DataObject;

public class ProblemAdapter extends AbstractProblemAdapter {
	private static final long serialVersionUID = -5983137869908036165L;

	public ProblemAdapter(DataObject dataobject) throws Exception {
		super(dataobject, "start", "2025.01.001", Constants.getMailserver(), Constants.getMailPort());
	}

	protected String getDefaultMail(DataObject dataObject) throws Exception {
		User user = UserBOAdapter.getUser((String) dataObject.getSessionAttribute("user"));
		// A blank or whitespace-only email falls back to the configured default.
		if (!user.getEmail().trim().equals("")) {
			return user.getEmail();
		} else {
			return Constants.getDefaultMail();
		}
	}

	protected String getExpandedJobLog(DataObject object) throws Exception {
		JobLogAdapter joblog = new JobLogAdapter(dataObject);
		return joblog.getExpandedJobLog();
	}

}
