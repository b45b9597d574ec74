/*
 * Produces the authorisation report grouped by application: it queries every MenuOption ordered by
 * application and then user. It passes these to AuthorisationReport and writes the result as a PDF
 * through the inherited writeReport. The scheduling and the choice between interactive and
 * submitted runs live in AuthorisationAction.
 */
package nl.braravel.start.reports;

import java.util.Collection;

import nl.braravel.start.db.MenuOption;
import nl.braravel.start.db.MenuOptionManagerFactory;
import nl.braravel.start.enums.SubmittedJobTypeEnum;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.QueryFactory;

public class ApplicationAuthorisationAction extends AuthorisationAction
{

    private static final long serialVersionUID = 1L;

    /**
     * AuthorisationReport compares its ordering argument with this exact string to put the
     * application in the first column. It must stay different from UserAuthorisationAction.ORDER.
     */
    public static final String ORDER = "iNSAPOBJID,uSROBJID";

    public static final String[][] LABELS = {
            { LanguageHelper.getString("application"), LanguageHelper.getString("userID"),
                    LanguageHelper.getString("Menu_Options") }
    };

    public static final int[] SIZES = { 5, 5, 20 };

    public static final String FILENAME = "ApplicationAuthorisationReport.pdf";

    public static final String MENUITEM = LanguageHelper.getString("MenuItem.application");


    /**
     * Constructor
     */
    public ApplicationAuthorisationAction()
    {
        // Job type 101, which is what a scheduled run records.
        super(MENUITEM, SubmittedJobTypeEnum.APPLICATIONAUTHORISATION);
    }


    /**
     * @throws Exception
     *             de exception
     * @see nl.braravel.start.reports.AuthorisationAction#getReport()
     */
    @Override
    public boolean getReport() throws Exception
    {

        Query query = QueryFactory.create(MenuOption.class);
        query.setOrdering(ORDER);

        // The query's ordering decides row order, because the report adds rows in collection
        // order.
        Collection<?> collection = MenuOptionManagerFactory.getInstance().getCollection(query);

        AuthorisationReport report = new AuthorisationReport(MENUITEM, collection, ORDER);
        super.writeReport(report, FILENAME);

        return true;
    }

}
