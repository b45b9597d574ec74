/*
 * Renders MenuOption records as a three-column PDF table. The column order depends on the ordering
 * string, which must equal one of the two adapters' ORDER constants. The constructor picks that
 * adapter's labels and sizes, and processObject fills each row in the same column order.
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
import nl.quarara.esp.reporting.itext.PdfHelper;

public class AuthorisationReport extends PdfHelper {

	/**
	 * Its length of three fixes the number of cells per row and must match both adapters' LABELS
	 * and SIZES.
	 */
	private static final boolean[] RIGHTALIGN = { false, false, false };
	
	private BigDecimal[] totals;
	private int size;

	private BigDecimal ZERO = new BigDecimal(0);
	private String ordering=null;

	public AuthorisationReport(String reportTitle, Collection<?> collection,String ordering) throws Exception {
		super(reportTitle, (String[][]) null, collection);
		this.ordering=ordering;
		document.setPageSize(new Rectangle(1000, 1400));
		size = collection.size();
		// If ordering matches neither constant, no table is created before the header is added.
		if(ordering.equals(UserAuthorisationAdapter.ORDER))
		{
			createTable(true, UserAuthorisationAdapter.LABELS, UserAuthorisationAdapter.SIZES, RIGHTALIGN, null);			
		}		
		if(ordering.equals(ApplicationAuthorisationAdapter.ORDER))
		{
			createTable(true, ApplicationAuthorisationAdapter.LABELS, ApplicationAuthorisationAdapter.SIZES, RIGHTALIGN, null);			
		}		
		addTableHeader();

		initialize();
	}

	private void initialize() throws Exception {
	}

	protected void processObject(Object object) throws Exception {
		MenuOption menuOption = (MenuOption) object;
		String[] value = new String[RIGHTALIGN.length];

		InstalledApps app = InstalledAppsBOAdapter.getInstalledApp(menuOption.getINSAPOBJID());
		// Example for user order: the row is the userID, then the application description and
		// header joined by a space, then the localized menu option.
		if(ordering.equals(UserAuthorisationAdapter.ORDER))
		{
			value[0] = UserBOAdapter.getUser(menuOption.getUSROBJID()).getUserID();
			value[1] = app.getDescription() + " " + app.getHeader();
		}
		if(ordering.equals(ApplicationAuthorisationAdapter.ORDER))
		{
			// Application order mirrors the first two cells, so the application comes first; the
			// third cell is the same in both layouts.
			value[0] = app.getDescription() + " " + app.getHeader();
			value[1] = UserBOAdapter.getUser(menuOption.getUSROBJID()).getUserID();
		}
		value[2] = LanguageHelper.getString(menuOption.getMenuOption());

		addTableRow(value);
	}
}
