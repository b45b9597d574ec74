/*
 * Stand-in for the web framework's AbstractDownloadAdapter (nl.quarara.esp): a page that offers a report, made
 * by the subclass (getReport), as a PDF download named after its title.
 */
package nl.quarara.esp.adapter;

import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.reporting.itext.PdfHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Panel;

public abstract class AbstractDownloadAdapter extends Adapter
{
	private static final long serialVersionUID = 1L;

	private final String title;

	public AbstractDownloadAdapter( DataObject dataObject, String title )
	{
		super( dataObject );
		this.title = title;
	}

	/** The report to download. */
	public abstract PdfHelper getReport( DataObject dataObject ) throws Exception;

	/** The page: the title and the download. */
	public DataObject show( DataObject object ) throws Exception
	{
		clearScreen( true, true );
		object.addUIObject( new Header( title, "screen_name" ) );
		Panel actions = new Panel();
		actions.addUIObject( new Action( "download", this, "download" ).setIsDownloadAction( true ) );
		actions.addUIObject( new Action( "button-exit", this, "finish" ) );
		object.addUIObject( actions );
		return object;
	}

	/** Makes the report and answers it as a PDF file. */
	public DataObject download( DataObject object ) throws Exception
	{
		BinaryObject binary = new BinaryObject( getReport( object ).createPdf().toByteArray(), "application/pdf", object );
		binary.openSaveAsDialog( getFileName() );
		return binary;
	}

	/** The title as a file name: letters, digits, dots, dashes and underscores. */
	protected String getFileName()
	{
		String name = title == null ? "" : title.trim().replaceAll( "[^A-Za-z0-9._-]+", "_" );
		return ( name.length() == 0 ? "report" : name ) + ".pdf";
	}
}
