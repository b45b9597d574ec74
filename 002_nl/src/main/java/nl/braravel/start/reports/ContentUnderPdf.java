/*
 * Copies every page of a source PDF into a new PDF and draws the first page of a second PDF
 * beneath each copied page, centred on it. The two-argument createPdf does the work in memory. It
 * registers a page event after the document opens, and that event stamps the underlay each time a
 * page ends. The three-argument createPdf writes those bytes to a file, and main runs it from the
 * command line.
 */
package nl.braravel.start.reports;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

public class ContentUnderPdf
{
   public static void main(String[] args) throws Exception
   {
      // With no arguments, three fixed file names in the working directory are used; otherwise at
      // least three arguments are needed.
      if (args.length == 0)
         args = new String[]{"source.pdf", "ibs.pdf", "result.pdf"};

      new ContentUnderPdf().createPdf(args[0], args[1], args[2]);

      System.exit(0);
   }

   public void createPdf(String sourcePdf, String contentUnderPdf, String targetPdf) throws Exception
   {
      byte[] pdf = createPdf(sourcePdf, contentUnderPdf);
      FileOutputStream fos = new FileOutputStream(targetPdf);
      try
      {
         fos.write(pdf);
      }
      finally
      {
         // Closing in finally releases the file handle even when the write fails.
         fos.close();
      }
   }

   public byte[] createPdf(String sourcePdf, String contentUnderPdf) throws Exception
   {
      ByteArrayOutputStream stream = new ByteArrayOutputStream();

      // Create a document
      Document document = new Document();
      PdfWriter writer = PdfWriter.getInstance(document, stream);
      PdfReader reader = new PdfReader(sourcePdf);

      reader.getPageSizeWithRotation(1);

      // Every output page takes the size and rotation of the source's first page, so a source with
      // mixed page sizes is laid out entirely at that first size.
      document.setPageSize(reader.getPageSizeWithRotation(1));
      document.open();

      writer.setPageEvent(new ContentUnderPageEvent(writer, contentUnderPdf, reader.getPageSizeWithRotation(1)));

      // PdfReader numbers pages from 1. Each page is placed at the origin, then newPage ends it,
      // which fires onEndPage for that page.
      for (int i = 1; i <= reader.getNumberOfPages(); i++)
      {
         PdfImportedPage page = writer.getImportedPage(reader, i);
         writer.getDirectContent().addTemplate(page, 0, 0);

         document.newPage();
      }

      document.close();
      return stream.toByteArray();
   }

   private class ContentUnderPageEvent extends PdfPageEventHelper
   {
      private PdfImportedPage page;
      private float top;
      private float right;

      /**
       * @param targetRectangle - the target page dimension, used to position the content of contentUnderPdf within this page rectangle
       */
      public ContentUnderPageEvent(PdfWriter writer, String contentUnderPdf, Rectangle targetRectangle) throws Exception
      {
         PdfReader reader = new PdfReader(contentUnderPdf);
         Rectangle rectangle = reader.getPageSize(1);

         // The offsets are the gaps between the target and overlay edges, and halving them in
         // onEndPage centres the overlay. For example, a target top/right of 800/600 and an
         // overlay of 700/500 give top=100 and right=100, so the overlay is drawn at (50, 50).
         top = targetRectangle.getTop()-rectangle.getTop();
         right = targetRectangle.getRight() - rectangle.getRight();
         // Only the first page of the underlay PDF is imported, and that same page is reused under
         // every output page.
         page = writer.getImportedPage(reader, 1);
      }

      public void onEndPage(PdfWriter writer, Document document)
      {
         // The under-content layer is drawn beneath the page's own content. saveState and
         // restoreState keep any graphic-state change from carrying over to later drawing.
         PdfContentByte contentunder = writer.getDirectContentUnder();
         contentunder.saveState();
         contentunder.addTemplate(page, right / 2, top / 2);
         contentunder.restoreState();
      }
   }
}
