/*
 * Stand-in for the web framework's ReportFileAdapter (nl.quarara.esp): the page that lists the files of the
 * session's report folder (session attribute "reportfile-basepath"), newest first, and downloads the one whose
 * row action is pressed.
 */
package nl.quarara.esp.adapter;

import java.io.File;
import java.io.Serializable;
import java.net.URLConnection;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.UserMessageException;

public class ReportFileAdapter extends Adapter
{
	private static final long serialVersionUID = 1L;

	public static final String BASEPATH = "reportfile-basepath";

	private static final String[] NAMES = { "name", "size", "lastModified" };
	private static final String[] LABELS = { "Label.FileName", "Label.Size", "Label.Date" };

	private File folder;

	public ReportFileAdapter( DataObject dataObject )
	{
		super( dataObject );
	}

	/** The folder whose files the page lists, or null when none is set. */
	protected File getFolder( DataObject object ) throws Exception
	{
		String path = (String)object.getSessionAttribute( BASEPATH );
		return path == null || path.trim().length() == 0 ? null : new File( path.trim() );
	}

	protected String getTitle()
	{
		return "MenuItem.UserReportFiles";
	}

	public DataObject main( DataObject object ) throws Exception
	{
		return list( object, true );
	}

	public DataObject show( DataObject object ) throws Exception
	{
		return list( object, true );
	}

	/** Lists the folder's files; with a close action back to the main page when asked. */
	protected DataObject list( DataObject object, boolean withClose ) throws Exception
	{
		clearScreen( true, true );
		object.addUIObject( new Header( getTitle(), "screen_name" ) );
		folder = getFolder( object );
		if ( folder == null )
		{
			object.addUIObject( new Message( translate( "msg-no-reportfiles-path-specified" ), "error" ) );
		}
		else if ( !folder.isDirectory() )
		{
			object.addUIObject( new Message( translate( "msg-folder-not-found" ) + ": " + folder.getPath(), "error" ) );
		}
		List<FileEntry> files = new ArrayList<FileEntry>();
		File[] found = folder == null ? null : folder.listFiles();
		if ( found != null )
		{
			Arrays.sort( found, new Comparator<File>()
			{
				public int compare( File a, File b )
				{
					return Long.compare( b.lastModified(), a.lastModified() );
				}
			} );
			for ( File file : found )
			{
				if ( file.isFile() )
				{
					files.add( new FileEntry( file ) );
				}
			}
		}
		CollectionTable table = new CollectionTable( FileEntry.class, Collections.unmodifiableList( files ), 0 );
		table.setName( "files" );
		table.setColumnNames( NAMES );
		table.setColumnLabels( LABELS );
		table.setSelectable( false );
		Action refresh = new Action( "Button.Refresh", this, withClose ? "showWithClose" : "show" );
		Action download = new Action( "download", this, "download" ).setIsDownloadAction( true );
		Action[] headerActions = withClose ? new Action[] { refresh, new Action( "button-exit", this, "finish" ) } : new Action[] { refresh };
		TableHelper.createMenu( table, headerActions, new Action[] { download } );
		table.reload();
		object.addUIObject( table );
		return object;
	}

	public DataObject showWithClose( DataObject object ) throws Exception
	{
		return list( object, true );
	}

	/** The file of the row whose action was pressed, as a download. */
	public DataObject download( DataObject object ) throws Exception
	{
		Object selected = TableHelper.getSelectedItem( object );
		if ( !( selected instanceof FileEntry ) )
		{
			throw new UserMessageException( translate( "msg-select-a-file" ) );
		}
		File file = ( (FileEntry)selected ).getFile();
		// only a file that stands in the listed folder, and still does
		if ( folder == null || !file.getCanonicalFile().getParentFile().equals( folder.getCanonicalFile() ) || !file.isFile() )
		{
			throw new UserMessageException( translate( "msg-file-not-found" ) + ": " + file.getName() );
		}
		String type = URLConnection.guessContentTypeFromName( file.getName() );
		BinaryObject binary = new BinaryObject( Files.readAllBytes( file.toPath() ), type == null ? "application/octet-stream" : type, object );
		binary.openSaveAsDialog( file.getName().replaceAll( "[\\\\/\"\r\n]", "_" ) );
		return binary;
	}

	/** A file of the folder, as a row of the table. */
	public static class FileEntry implements Serializable
	{
		private static final long serialVersionUID = 1L;

		private final File file;

		public FileEntry( File file )
		{
			this.file = file;
		}

		public File getFile()
		{
			return file;
		}

		public String getName()
		{
			return file.getName();
		}

		public long getSize()
		{
			return file.length();
		}

		public String getLastModified()
		{
			return new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" ).format( new Date( file.lastModified() ) );
		}
	}
}
