/*
 * Serves the authorisation report as a PDF download in two orderings. userDownload and
 * applicationDownload each pass their action's ORDER constant to download. download loads all
 * MenuOption rows sorted by that key and builds an AuthorisationReport from them.
 */
package nl.braravel.start.reports;

import java.util.Collection;

import nl.braravel.start.db.MenuOption;
import nl.braravel.start.db.MenuOptionManagerFactory;
import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.QueryFactory;

public class AuthorisationReportAdapter extends Adapter {

    private static final long serialVersionUID = 1L;

    public AuthorisationReportAdapter(DataObject dataObject) {
        super(dataObject);
    }

    public DataObject userDownload(DataObject dataObject) {
        return download(dataObject, UserAuthorisationAction.ORDER);
    }

    public DataObject applicationDownload(DataObject dataObject) {
        return download(dataObject, ApplicationAuthorisationAction.ORDER);
    }

    public DataObject download(DataObject dataObject, String ordering) {
        try {

            Query query = QueryFactory.create(MenuOption.class);
            // The same string also selects the report layout, so it must equal one of the keys
            // AuthorisationReport checks, or no table is created.
            query.setOrdering(ordering);
            Collection<?> collection = MenuOptionManagerFactory.getInstance().getCollection(query);

            AuthorisationReport report = new AuthorisationReport("AuthorisationReport", collection, ordering);

            BinaryObject bobj = new BinaryObject(report.createPdf().toByteArray(), "application/pdf", dataObject);
            // The client is offered the PDF under a fixed file name, whichever ordering was used.
            bobj.openSaveAsDialog("Autorisaties.pdf");

            return bobj;

        } catch (Exception e) {
            // Only the exception message is logged. The input dataObject is returned, so no file
            // is offered.
            Log.error(e.getMessage());
            return dataObject;
        }

    }
}
