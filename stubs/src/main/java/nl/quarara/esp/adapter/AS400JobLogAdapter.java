/*
 * Stand-in for the web framework's AS400JobLogAdapter (nl.quarara.esp): the page that shows the job log of the
 * session's IBM i connection (getAS400Connection, for the subclass to give), one message a row, and offers it as
 * a text download.
 */
package nl.quarara.esp.adapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.ibm.as400.access.AS400;

import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Message;

public abstract class AS400JobLogAdapter extends Adapter
{
	private static final long serialVersionUID = 1L;

	public AS400JobLogAdapter( DataObject dataObject )
	{
		super( dataObject );
	}

	/** The connection whose job log is shown; null when there is none. */
	protected abstract AS400 getAS400Connection() throws Exception;

	/** The messages of the connection's job, one a line; empty without a connection. */
	protected String getExpandedJobLog() throws Exception
	{
		AS400 as400 = getAS400Connection();
		return as400 == null ? "" : as400.getJobMessages( new StringBuffer() ).toString();
	}

	public DataObject main( DataObject object ) throws Exception
	{
		clearScreen( true, true );
		object.addUIObject( new Header( "MenuItem.Joblog", "screen_name" ) );
		List<JobMessage> messages = new ArrayList<JobMessage>();
		for ( String line : getExpandedJobLog().split( "\r?\n" ) )
		{
			if ( line.trim().length() > 0 )
			{
				messages.add( new JobMessage( messages.size() + 1, line ) );
			}
		}
		if ( messages.isEmpty() )
		{
			object.addUIObject( new Message( translate( "msg-no-job-messages" ) ) );
		}
		CollectionTable table = new CollectionTable( JobMessage.class, messages, 0 );
		table.setName( "joblog" );
		table.setColumnNames( new String[] { "number", "text" } );
		table.setColumnLabels( new String[] { "Label.Number", "Label.Message" } );
		table.setSelectable( false );
		TableHelper.createMenu( table, new Action[] { new Action( "Button.Refresh", this, "main" ),
			new Action( "download", this, "download" ).setIsDownloadAction( true ), new Action( "button-exit", this, "finish" ) }, new Action[0] );
		table.reload();
		object.addUIObject( table );
		return object;
	}

	public DataObject show( DataObject object ) throws Exception
	{
		return main( object );
	}

	/** The job log as a text file. */
	public DataObject download( DataObject object ) throws Exception
	{
		BinaryObject binary = new BinaryObject( getExpandedJobLog().getBytes( "UTF-8" ), "text/plain;charset=UTF-8", object );
		binary.openSaveAsDialog( "JobLog.txt" );
		return binary;
	}

	/** A message of the job log, as a row of the table. */
	public static class JobMessage implements Serializable
	{
		private static final long serialVersionUID = 1L;

		private final int number;
		private final String text;

		public JobMessage( int number, String text )
		{
			this.number = number;
			this.text = text;
		}

		public int getNumber()
		{
			return number;
		}

		public String getText()
		{
			return text;
		}
	}
}
