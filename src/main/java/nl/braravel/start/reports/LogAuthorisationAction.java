/*
 * Produces the menu log report. It queries every MenuLog ordered by user, application and change
 * date, builds a LogReport, and writes it to a PDF through the inherited writeReport. The
 * interactive or scheduled choice comes from AuthorisationAction.
 */
package nl.braravel.start.reports;

import java.util.Collection;

import nl.braravel.start.db.MenuLog;
import nl.braravel.start.db.MenuLogManagerFactory;
import nl.braravel.start.enums.SubmittedJobTypeEnum;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.QueryFactory;

public class LogAuthorisationAction extends AuthorisationAction
{

    private static final long serialVersionUID = 1L;

    /**
     * The same string as the user report's order, but private. LogReport takes no ordering, so
     * this only sorts the query.
     */
    private static final String ORDER = "uSROBJID,iNSAPOBJID";

    private static final String[][] LABELS = {
        { LanguageHelper.getString("userID"), LanguageHelper.getString("application"), LanguageHelper.getString("Menu_Options") }
    };

    private static final int[] SIZES = { 5, 5, 20 };

    private static final String FILENAME = "LogAuthorisationReport.pdf";

    private static final String MENUITEM = LanguageHelper.getString("MenuItem.log");


    /**
     * Constructor
     */
    public LogAuthorisationAction()
    {
        // Job type 102, which is recorded when the report is scheduled.
        super(MENUITEM, SubmittedJobTypeEnum.LOGGING);
    }


    /**
     * @throws Exception
     *             de exception
     * @see nl.braravel.start.reports.AuthorisationAction#getReport()
     */
    @Override
    public boolean getReport() throws Exception
    {

        Query query = QueryFactory.create(MenuLog.class);
        // Adding dateChanged gives, for example, "uSROBJID,iNSAPOBJID,dateChanged", so each user's
        // entries per application appear in date order.
        query.setOrdering(ORDER + ",dateChanged");

        Collection<?> collection = MenuLogManagerFactory.getInstance().getCollection(query);

        LogReport report = new LogReport(MENUITEM, collection);
        super.writeReport(report, FILENAME);

        return true;
    }

}
