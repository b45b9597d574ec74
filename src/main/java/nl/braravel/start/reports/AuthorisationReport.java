/*
 * Lays out MenuOption rows as a three-column PDF table for both authorisation reports. The
 * ordering string picks the column order: it matches either UserAuthorisationAction.ORDER (user,
 * application, option) or ApplicationAuthorisationAction.ORDER (application, user, option). That
 * same string decides the table layout in the constructor and the row contents in processObject.
 */
package nl.braravel.start.reports;

import com.itextpdf.text.Rectangle;

import java.math.BigDecimal;
import java.util.Collection;

import nl.braravel.start.boadapters.InstalledAppsBOAdapter;
import nl.braravel.start.boadapters.UserBOAdapter;
import nl.braravel.start.db.InstalledApps;
import nl.braravel.start.db.MenuOption;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.reporting.itext.PdfHelper;

public class AuthorisationReport extends PdfHelper
{

    /**
     * Its length of three fixes the number of cells in each row, and every cell is left aligned.
     */
    private static final boolean[] RIGHTALIGN = { false, false, false };

    private BigDecimal[] totals;

    private int size;

    @SuppressWarnings("unused")
    private BigDecimal ZERO = new BigDecimal(0);

    private String ordering = null;


    /**
     * Constructor
     * 
     * @param reportTitle reportTitle
     * @param collection collection
     * @param pOrdering de volgorde
     *
     * @throws Exception
     */
    public AuthorisationReport(String reportTitle, Collection<?> collection, String pOrdering) throws Exception
    {
        super(reportTitle, (String[][]) null, (Collection<?>) collection);
        ordering = pOrdering;

        // Uses a custom 1000 by 1400 point page for the wide table.
        document.setPageSize(new Rectangle(1000, 1400));

        size = collection.size();

        // The two order strings differ, so at most one table is created. An ordering that matches
        // neither creates no table here, and processObject then fills only the options column.
        if (ordering.equals(UserAuthorisationAction.ORDER)) {
            createTable(true, UserAuthorisationAction.LABELS, UserAuthorisationAction.SIZES, RIGHTALIGN, null);
        }

        if (ordering.equals(ApplicationAuthorisationAction.ORDER)) {
            createTable(true, ApplicationAuthorisationAction.LABELS, ApplicationAuthorisationAction.SIZES, RIGHTALIGN, null);
        }

        addTableHeader();
        initialize();
    }


    /**
     * Initialize
     *
     * @throws Exception
     */
    private void initialize() throws Exception
    {
    }


    /*
     * --------------------------------------------------------------------------
     * Implementation of abstract methods
     */

    /**
     * Process object
     * 
     * @param object
     *            object
     * 
     * @throws Exception
     *             de exception
     */
    @Override
    protected void processObject(Object object) throws Exception
    {

        // The collection must hold only MenuOption objects, or the cast fails.
        MenuOption menuOption = (MenuOption) object;
        String[] value = new String[RIGHTALIGN.length];

        // The installed app is looked up once per row and shown as its description, a space and
        // its header.
        InstalledApps app = InstalledAppsBOAdapter.getInstalledApp(menuOption.getINSAPOBJID());

        if (ordering.equals(UserAuthorisationAction.ORDER)) {
            value[0] = UserBOAdapter.getUser(menuOption.getUSROBJID()).getUserID();
            value[1] = app.getDescription() + " " + app.getHeader();
        }

        if (ordering.equals(ApplicationAuthorisationAction.ORDER)) {
            value[0] = app.getDescription() + " " + app.getHeader();
            value[1] = UserBOAdapter.getUser(menuOption.getUSROBJID()).getUserID();
        }

        // The menu option value is used as a language key, so the third column shows translated
        // text.
        value[2] = LanguageHelper.getString(menuOption.getMenuOption());

        addTableRow(value);
    }

}
