/*
 * Lays out MenuLog entries as a six-column PDF table with these columns: user, application,
 * option, creator, date and action. The constructor sets the page size, creates the table from
 * fixed labels and widths, and adds the header. processObject turns one MenuLog into one row.
 */
package nl.braravel.start.reports;

import com.itextpdf.text.Rectangle;

import java.math.BigDecimal;
import java.util.Collection;

import nl.braravel.start.boadapters.InstalledAppsBOAdapter;
import nl.braravel.start.boadapters.UserBOAdapter;
import nl.braravel.start.db.InstalledApps;
import nl.braravel.start.db.MenuLog;
import nl.braravel.start.helpers.LoginHelper;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.reporting.itext.PdfHelper;

public class LogReport extends PdfHelper
{

	/**
	 * Unlike the other reports, these header labels are fixed English text and are not translated.
	 */
	private static final String[][] LABELS = { { "User", "Application", "Options", "Creator", "Date", "Action" } };
	private static final int[]     SIZES  = { 5, 10, 15, 5, 10, 5 };
	/**
	 * Its six entries fix the number of cells per row, all left aligned.
	 */
	private static final boolean[] RIGHTALIGN = { false, false, false, false, false, false };	

	private boolean printDetails = true;
	private BigDecimal[] totals;
	private int size;
	
	private LoginHelper loginHelper = null;
	private boolean doLogout = false ;

	public LogReport(String reportTitle, Collection<?> collection) throws Exception
	{
		super(reportTitle, (String[][])null, (Collection<?>)collection);
		// Uses a custom 1000 by 1400 point page to fit six columns.
		document.setPageSize(new Rectangle(1000, 1400));
		size = collection.size();
		createTable(true, LABELS, SIZES, RIGHTALIGN, null);
		addTableHeader();
		initialize();
	}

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
	 * @throws Exception
	 *             de exception
	 */
	@Override
	protected void processObject(Object object) throws Exception 
	{
		// The collection must hold only MenuLog objects, or the cast fails.
		MenuLog menuLog = (MenuLog) object;
		String[] value = new String[RIGHTALIGN.length];

		// Shows the user ID looked up from the user reference, not the raw reference.
		value[0] = UserBOAdapter.getUser(menuLog.getUSROBJID()).getUserID();
                
                InstalledApps app = InstalledAppsBOAdapter.getInstalledApp(menuLog.getINSAPOBJID());
                // The application column is the description, a space and the header.
                value[1] = app.getDescription() + " " + app.getHeader();

		value[2] = LanguageHelper.getString(menuLog.getMenuOption());
		
		// The creator, the date text and the action all pass through LanguageHelper.getString, as
		// the menu option does.
		value[3] = LanguageHelper.getString(menuLog.getUser());
		value[4] = LanguageHelper.getString(menuLog.getDateChanged().toString());
		value[5] = LanguageHelper.getString(menuLog.getBewerking());

		addTableRow(value);
	}
}
