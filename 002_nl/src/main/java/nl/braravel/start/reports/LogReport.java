/*
 * Renders MenuLog entries as a six-column PDF table: the user, the installed application, the menu
 * option, the creator, the date changed and the action. The constructor sets a large page size,
 * builds the table and its header, and zeroes the inherited and local totals. processObject then
 * turns each MenuLog into one row, resolving the user and the application through their adapters.
 */
package nl.braravel.start.reports;

import com.lowagie.text.Rectangle;

import java.math.BigDecimal;
import java.util.Collection;

import nl.braravel.start.boadapters.InstalledAppsBOAdapter;
import nl.braravel.start.boadapters.UserBOAdapter;
import nl.braravel.start.db.InstalledApps;
import nl.braravel.start.db.MenuLog;
import nl.braravel.start.helpers.LoginHelper;
import nl.quarara.api.fis.Dcale1Adapter;
import nl.quarara.esp.language.LanguageHelper;

public class LogReport extends PdfHelper
{
    private static final String[][] LABELS = {{"User", "Application", "Options", "Creator", "Date", "Action"}};
    private static final int[] SIZES = {5, 10, 15, 5, 10, 5};
    /**
     * Every entry defaults to false, so none of the six columns is right-aligned.
     */
    private static final boolean[] RIGHTALIGN = new boolean[6];

    private String valueField;
    private String valueField2;
    private boolean totalize;
    private boolean printDetails = true;

    private BigDecimal[] totals;
    private String faktnr = null;
    private String crednr = null;
    private int size;

    private BigDecimal ZERO = new BigDecimal(0);

    private Dcale1Adapter adapter = null;
    private LoginHelper loginHelper = null;
    private boolean doLogout = false;

    public LogReport(String reportTitle, Collection<?> collection) throws Exception
    {
        super(reportTitle, null, collection);

        document.setPageSize(new Rectangle(1000, 1400));

        size = collection.size();

        createTable(true, LABELS, SIZES, RIGHTALIGN, null);
        addTableHeader();

        // The inherited totals start as three zero entries.
        totalGenAmount = new BigDecimal[3];
        for (int c = 0; c < totalGenAmount.length; c++)
        {
            totalGenAmount[c] = ZERO;
        }

        totals = new BigDecimal[3];
        for (int c = 0; c < totals.length; c++)
        {
            totals[c] = ZERO;
        }

        initialize();
    }

    private void initialize() throws Exception
    {
    }

    @Override
    protected void processObject(Object object) throws Exception
    {
        MenuLog menuLog = (MenuLog) object;
        String[] value = new String[rightAlign.length];
        // A user must exist for the log's USROBJID, because getUserID is called directly on the
        // result.
        value[0] = UserBOAdapter.getUser(menuLog.getUSROBJID()).getUserID();
        InstalledApps app = InstalledAppsBOAdapter.getInstalledApp(menuLog.getINSAPOBJID());
        // The description and header are joined by a space, and a null part prints as "null".
        value[1] = new StringBuilder(String.valueOf(app.getDescription())).append(" ").append(app.getHeader()).toString();
        value[2] = LanguageHelper.getString(menuLog.getMenuOption());
        value[3] = LanguageHelper.getString(menuLog.getUser());
        // dateChanged must be non-null. Its toString text goes through LanguageHelper like the
        // other text fields.
        value[4] = LanguageHelper.getString(menuLog.getDateChanged().toString());
        value[5] = LanguageHelper.getString(menuLog.getBewerking());

        addTableRow(value);
    }
}
