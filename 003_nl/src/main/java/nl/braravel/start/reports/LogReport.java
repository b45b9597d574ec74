/*
 * Renders MenuLog records as a six-column PDF table of user id, application, option, creator, date
 * and action. The constructor builds the table and header once, and processObject adds one row per
 * record.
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
import nl.quarara.esp.reporting.itext.PdfHelper;

public class LogReport extends PdfHelper {

	/**
	 * LABELS, SIZES and RIGHTALIGN each hold six entries. RIGHTALIGN also sets the row array
	 * length, so all three must change together.
	 */
	private static final String[][] LABELS = { { "User", "Application" , "Options", "Creator", "Date", "Action" } };
	private static final int[] SIZES = { 5, 10,15,5, 10,5 };
	private static final boolean[] RIGHTALIGN = { false, false,false, false, false,false };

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


	public LogReport(String reportTitle, Collection<?> collection) throws Exception {
		super(reportTitle, (String[][]) null, collection);
		document.setPageSize(new Rectangle(1000, 1400));
		size = collection.size();
		createTable(true, LABELS, SIZES, RIGHTALIGN, null);

		addTableHeader();
		initialize();
	}

	private void initialize() throws Exception {
	}
 
	protected void processObject(Object object) throws Exception {
		MenuLog menuLog = (MenuLog) object;
		String[] value = new String[RIGHTALIGN.length];
		// User and application are looked up by their object ids, one lookup of each per row.
		value[0] = UserBOAdapter.getUser(menuLog.getUSROBJID()).getUserID();
		InstalledApps app = InstalledAppsBOAdapter.getInstalledApp(menuLog.getINSAPOBJID());
		value[1] = app.getDescription() + " " + app.getHeader();
	
		value[2] = LanguageHelper.getString(menuLog.getMenuOption());
		// Creator, the date's toString text and the action all pass through
		// LanguageHelper.getString, the same as the option name.
		value[3] = LanguageHelper.getString(menuLog.getUser());
		value[4] = LanguageHelper.getString(menuLog.getDateChanged().toString());
		value[5] = LanguageHelper.getString(menuLog.getBewerking());

		addTableRow(value);
	}
}
