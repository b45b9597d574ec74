/*
 * Renders MenuOption records as a PDF table showing which user may use which menu options of which
 * installed application. The ordering key given to the constructor does double duty. With
 * "uSROBJID" it builds a User, Application, Options layout, and with "iNSAPOBJID" the first two
 * columns swap. processObject checks the same key, so each row's cells match the chosen headings.
 */
package nl.braravel.start.reports;

import com.lowagie.text.Rectangle;

import java.math.BigDecimal;
import java.util.Collection;

import nl.braravel.start.boadapters.InstalledAppsBOAdapter;
import nl.braravel.start.boadapters.UserBOAdapter;
import nl.braravel.start.db.InstalledApps;
import nl.braravel.start.db.MenuOption;
import nl.quarara.esp.language.LanguageHelper;

public class AuthorisationReport extends PdfHelper {

    /**
     * Headings and relative widths for the user-first layout. LABELS1 and SIZES1 hold the
     * application-first layout with the same widths.
     */
    private static final String[][] LABELS = {{"User", "Application", "Options"}};
    private static final int[] SIZES = {5, 5, 20};
    private static final String[][] LABELS1 = {{"Application", "User", "Options"}};
    private static final int[] SIZES1 = {5, 5, 20};
    /**
     * Every entry defaults to false, so no column is right-aligned.
     */
    private static final boolean[] RIGHTALIGN = new boolean[3];
    private BigDecimal[] totals;
    private int size;
    private BigDecimal ZERO = new BigDecimal(0);
    private String ordering = null;

    public AuthorisationReport(String reportTitle, Collection<?> collection, String ordering) throws Exception {
        super(reportTitle, null, collection);
        this.ordering = ordering;
        document.setPageSize(new Rectangle(1000, 1400));
        size = collection.size();
        // The ordering must be non-null, and only these two exact keys create a table.
        if (ordering.equals("uSROBJID")) {
            createTable(true, LABELS, SIZES, RIGHTALIGN, null);
        }
        if (ordering.equals("iNSAPOBJID")) {
            createTable(true, LABELS1, SIZES1, RIGHTALIGN, null);
        }
        addTableHeader();
        // The inherited totals and the local totals both start as three zero entries.
        totalGenAmount = new BigDecimal[3];
        for (int c = 0; c < totalGenAmount.length; c++) {
            totalGenAmount[c] = ZERO;
        }
        totals = new BigDecimal[3];
        for (int c = 0; c < totals.length; c++) {
            totals[c] = ZERO;
        }

        initialize();
    }

    private void initialize() throws Exception {
    }

    @Override
    protected void processObject(Object object) throws Exception {
        MenuOption menuOption = (MenuOption) object;
        String[] value = new String[rightAlign.length];
        // The application is looked up once per row by the option's INSAPOBJID, whichever layout
        // is used.
        InstalledApps app = InstalledAppsBOAdapter.getInstalledApp(menuOption.getINSAPOBJID());

        if (ordering.equals("uSROBJID")) {

            value[0] = UserBOAdapter.getUser(menuOption.getUSROBJID()).getUserID();
            // The application text is its description and header joined by a space. For example,
            // "Payroll" and "HR" give "Payroll HR", and a null part prints as "null".
            value[1] = new StringBuilder(String.valueOf(app.getDescription())).append(" ").append(app.getHeader()).toString();
        }
        if (ordering.equals("iNSAPOBJID")) {

            value[0] = new StringBuilder(String.valueOf(app.getDescription())).append(" ").append(app.getHeader()).toString();
            value[1] = UserBOAdapter.getUser(menuOption.getUSROBJID()).getUserID();
        }
        // The options column is the menu option passed through LanguageHelper, in both layouts.
        value[2] = LanguageHelper.getString(menuOption.getMenuOption());
        addTableRow(value);
    }
}
