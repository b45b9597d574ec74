/*
 * Stand-in for the web framework's LogFileAdapter (nl.quarara.esp): the page that lists the files of the log
 * folder of the logger (Log.getFolder) and downloads the one whose row action is pressed.
 */
package nl.quarara.esp.adapter;

import java.io.File;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.jeelog.Log;

public class LogFileAdapter extends ReportFileAdapter
{
	private static final long serialVersionUID = 1L;

	public LogFileAdapter( DataObject dataObject )
	{
		super( dataObject );
	}

	protected File getFolder( DataObject object )
	{
		return Log.getFolder();
	}

	protected String getTitle()
	{
		return "Title.LogFiles";
	}

	/** The list without a close action. */
	public DataObject show( DataObject object ) throws Exception
	{
		return list( object, false );
	}

	/** The list with a close action back to the main page. */
	public DataObject showWithClose( DataObject object ) throws Exception
	{
		return list( object, true );
	}
}
