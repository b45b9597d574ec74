/*
 * Produces the authorisation report grouped by user: it queries every MenuOption ordered by user
 * and then application. It passes these to AuthorisationReport with this class's ORDER, which puts
 * the user ID in the first column, and writes the PDF through writeReport. Interactive or
 * scheduled runs are handled by AuthorisationAction.
 */
package nl.braravel.start.reports;

import java.util.Collection;

import nl.braravel.start.db.MenuOption;
import nl.braravel.start.db.MenuOptionManagerFactory;
import nl.braravel.start.enums.SubmittedJobTypeEnum;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.QueryFactory;

public class UserAuthorisationAction extends AuthorisationAction
{

    private static final long serialVersionUID = 1L;

    /**
     * AuthorisationReport compares its ordering argument with this exact string, so changing it
     * also changes which layout the report picks.
     */
    public static final String ORDER = "uSROBJID,iNSAPOBJID";

    public static final String[][] LABELS = {
            { LanguageHelper.getString("userID"), LanguageHelper.getString("application"), LanguageHelper.getString("Menu_Options") }
    };

    public static final int[] SIZES = { 5, 5, 20 };

    public static final String FILENAME = "UserAuthorisationreport.pdf";

    public static final String MENUITEM = LanguageHelper.getString("MenuItem.user");


    /**
     * Constructor
     */
    public UserAuthorisationAction()
    {
        // Job type 100, which is recorded when the report is scheduled.
        super(MENUITEM, SubmittedJobTypeEnum.USERAUTHORISATION);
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

        // The query's ordering decides row order, because rows are added in collection order.
        Collection<?> collection = MenuOptionManagerFactory.getInstance().getCollection(query);

        AuthorisationReport report = new AuthorisationReport(MENUITEM, collection, ORDER);
        super.writeReport(report, FILENAME);

        return true;
    }

}
