/*
 * Serves the log report as a PDF download. download loads all MenuLog rows sorted by user, then
 * application, then date changed, and builds a LogReport from them. It returns the PDF bytes as a
 * BinaryObject that the client is offered to save as LogReport.pdf.
 */
package nl.braravel.start.reports;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.braravel.start.db.MenuLog;
import nl.braravel.start.db.MenuLogManagerFactory;
import nl.quarara.esp.adapter.AbstractDownloadAdapter;
import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.QueryFactory;

public class LogReportAdapter extends AbstractDownloadAdapter
{

   private static final long serialVersionUID = 1L;

   public LogReportAdapter( DataObject dataObject )
   {
      super( dataObject );
   }

   public DataObject download(DataObject dataObject)
   {
      try
      {
         
          Query query = QueryFactory.create(MenuLog.class);
          query.setOrdering("uSROBJID,iNSAPOBJID,dateChanged");
          Collection<?> collection = MenuLogManagerFactory.getInstance().getCollection(query);
          
          
         LogReport report = new LogReport("LogReport", collection);

         BinaryObject bobj = new BinaryObject(report.createPdf().toByteArray(), "application/pdf", dataObject);
         bobj.openSaveAsDialog("LogReport.pdf");

         return bobj;

      }
      catch (Exception e)
      {
         // Any failure is logged at SEVERE with its stack trace. The incoming dataObject is
         // returned unchanged, so the caller gets no file rather than an exception.
         Logger.getLogger(LogReportAdapter.class.getName()).log(Level.SEVERE, "Creating the log report failed", e);
         return dataObject;
      }

   }
}
