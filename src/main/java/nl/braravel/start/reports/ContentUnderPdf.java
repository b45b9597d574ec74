/*
 * Overlays pages: each page of a source PDF is copied into a new PDF, and page 1 of a second PDF
 * is drawn underneath every page. The underlay is placed at half the difference in size, which
 * centres it. createPdf(source, underlay) builds the result in memory, and the three-argument form
 * writes it to a file. main runs it from the command line and falls back to fixed file names.
 */
package nl.braravel.start.reports;

import com.itextpdf.text.Document;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfImportedPage;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

public class ContentUnderPdf
{
	public static void main(String[] args) throws Exception
	{
		// With no arguments, default names in the working directory are used. Otherwise three
		// arguments (source, underlay, target) are expected.
		if (args.length == 0) 
		{
			args = new String[]{"source.pdf", "ibs.pdf", "result.pdf"};		
		}
		new ContentUnderPdf().createPdf(args[0], args[1], args[2]);
		System.exit(0);
	}

	public void createPdf(String sourcePdf, String contentUnderPdf, String targetPdf) throws Exception
	{
		FileOutputStream fos = new FileOutputStream(targetPdf);
		try
		{
			// The result is built fully in memory before the target file is written, and the
			// stream is closed in finally.
			fos.write(createPdf(sourcePdf, contentUnderPdf));
		}
		finally
		{
			fos.close();
		}
	}

	public byte[] createPdf(String sourcePdf, String contentUnderPdf) throws Exception
	{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		Document document = new Document();
		PdfWriter writer = PdfWriter.getInstance(document, stream);
		PdfReader reader = new PdfReader(sourcePdf);		
		reader.getPageSizeWithRotation(1);
		// Every output page takes the size and rotation of the source's first page, even when
		// later pages differ.
		document.setPageSize(reader.getPageSizeWithRotation(1));
		document.open();
		// The event must be registered before any page is added so that onEndPage fires for each
		// one.
		ContentUnderPageEvent event = new ContentUnderPageEvent(writer, contentUnderPdf, reader.getPageSizeWithRotation(1));
		writer.setPageEvent(event);
		for (int i=1; i <= reader.getNumberOfPages(); i++)
		{
			PdfImportedPage page = writer.getImportedPage(reader, i);
			writer.getDirectContent().addTemplate(page, 0, 0);
			// Ending each page triggers onEndPage, which draws the underlay beneath the imported
			// page.
			document.newPage();
		}
		document.close();
		reader.close();
		// The underlay reader is closed only after the document is closed, because its imported
		// page is used until the last page ends.
		event.reader.close();
		return stream.toByteArray();
	}

	private class ContentUnderPageEvent extends PdfPageEventHelper
	{
		private PdfImportedPage page;
		private PdfReader reader;
		private float top;
		private float right;

		public ContentUnderPageEvent(PdfWriter writer, String contentUnderPdf, Rectangle targetRectangle) throws Exception
		{
			reader = new PdfReader(contentUnderPdf);
			Rectangle rectangle = reader.getPageSize(1);
			// Example: with a target top of 842 and an underlay top of 800, top is 42, and
			// onEndPage shifts the underlay up by 21.
			top = (targetRectangle.getTop() - rectangle.getTop());
			right = (targetRectangle.getRight() - rectangle.getRight());
			page = writer.getImportedPage(reader, 1);
		}

		public void onEndPage(PdfWriter writer, Document document)
		{
			PdfContentByte contentunder = writer.getDirectContentUnder();
			// Saving and restoring the graphics state keeps the template placement from affecting
			// anything drawn after it on the layer under the content.
			contentunder.saveState();
			// The halved right difference is the x offset and the halved top difference the y
			// offset, which centres the underlay on the page.
			contentunder.addTemplate(page, right/2, top/2);
			contentunder.restoreState();
		}
	}
}
