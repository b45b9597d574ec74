/*
 * Stand-in for the web framework's PdfHelper (nl.quarara.esp.reporting.itext): a report on iText 5. The PDF holds
 * the title, the selections (a label and its value a line) and one table with a row for each object of the
 * collection, which the subclass turns into cells in processObject.
 */
package nl.quarara.esp.reporting.itext;

import java.io.ByteArrayOutputStream;
import java.util.Collection;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import nl.quarara.esp.language.LanguageHelper;

public abstract class PdfHelper
{
	private static final Font TITLE = new Font( Font.FontFamily.HELVETICA, 14, Font.BOLD );
	private static final Font HEADER = new Font( Font.FontFamily.HELVETICA, 10, Font.BOLD, BaseColor.WHITE );
	private static final Font CELL = new Font( Font.FontFamily.HELVETICA, 10 );

	protected Document document;
	private final String reportTitle;
	private final String[][] selections;
	private final Collection<?> collection;
	private PdfPTable table;
	private String[][] labels;
	private boolean[] rightAlign;
	private boolean[] translateLabel;
	private boolean border;

	public PdfHelper( String reportTitle, String[][] selections, Collection<?> collection )
	{
		this.reportTitle = reportTitle;
		this.selections = selections;
		this.collection = collection;
		document = new Document();
		document.setMargins( 20, 20, 40, 40 );
		document.addTitle( reportTitle == null ? "" : reportTitle );
	}

	/** A table of one column a label of labels[0], widths relative to sizes; border draws the cell lines. */
	protected void createTable( boolean border, String[][] labels, int[] sizes, boolean[] rightAlign, boolean[] translateLabel ) throws Exception
	{
		this.border = border;
		this.labels = labels;
		this.rightAlign = rightAlign;
		this.translateLabel = translateLabel;
		table = new PdfPTable( labels[0].length );
		table.setWidths( sizes );
		table.setWidthPercentage( 100 );
	}

	/** The label rows, repeated at the top of every page; a label is translated unless translateLabel says no. */
	protected void addTableHeader() throws Exception
	{
		table();
		for ( String[] row : labels )
		{
			for ( int i = 0; i < row.length; i++ )
			{
				boolean translate = translateLabel == null || translateLabel[i];
				String text = row[i] == null ? "" : translate ? LanguageHelper.getString( row[i] ) : row[i];
				PdfPCell cell = cell( text, HEADER, i );
				cell.setBackgroundColor( BaseColor.BLACK );
				table.addCell( cell );
			}
		}
		table.setHeaderRows( labels.length );
	}

	/** One row; a null value is an empty cell. */
	protected void addTableRow( String[] values ) throws Exception
	{
		table();
		for ( int i = 0; i < values.length; i++ )
		{
			table.addCell( cell( values[i] == null ? "" : values[i], CELL, i ) );
		}
	}

	/** Turns one object of the collection into rows of the table. */
	protected abstract void processObject( Object object ) throws Exception;

	/** Writes the report once: the document is closed at the end. */
	public ByteArrayOutputStream createPdf() throws Exception
	{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		PdfWriter.getInstance( document, stream );
		document.open();
		Paragraph title = new Paragraph( reportTitle == null ? "" : reportTitle, TITLE );
		title.setAlignment( Element.ALIGN_CENTER );
		title.setSpacingAfter( 10 );
		document.add( title );
		if ( selections != null )
		{
			for ( String[] selection : selections )
			{
				document.add( new Paragraph( LanguageHelper.getString( selection[0] ) + ": " + ( selection.length > 1 ? selection[1] : "" ), CELL ) );
			}
		}
		for ( Object object : collection )
		{
			processObject( object );
		}
		if ( table != null )
		{
			table.setSpacingBefore( 10 );
			document.add( table );
		}
		document.close();
		return stream;
	}

	private PdfPTable table()
	{
		if ( table == null )
		{
			throw new IllegalStateException( "no table: createTable was not called" );
		}
		return table;
	}

	private PdfPCell cell( String text, Font font, int column )
	{
		PdfPCell cell = new PdfPCell( new Phrase( text, font ) );
		cell.setBorder( border ? Rectangle.BOX : Rectangle.NO_BORDER );
		cell.setPaddingBottom( 5 );
		if ( rightAlign != null && column < rightAlign.length && rightAlign[column] )
		{
			cell.setHorizontalAlignment( Element.ALIGN_RIGHT );
		}
		return cell;
	}
}
