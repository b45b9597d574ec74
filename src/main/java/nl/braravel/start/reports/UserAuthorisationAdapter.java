/*
 * Builds the authorisation report grouped by user. getReport loads MenuOption records with a query
 * sorted by user, then application, and passes them with ORDER to AuthorisationReport, which then
 * puts the user column first.
 */
package nl.braravel.start.reports;

import java.util.Collection;

import nl.braravel.start.db.MenuOption;
import nl.braravel.start.db.MenuOptionManagerFactory;
import nl.quarara.esp.adapter.AbstractDownloadAdapter;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.reporting.itext.PdfHelper;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.QueryFactory;

/**
 * 
 * PDF generation class fetches data and instantiates the class that generates the report
 *
 */
public class UserAuthorisationAdapter extends AbstractDownloadAdapter {
	private static final long serialVersionUID = 1L;
	/**
	 * Must stay different from ApplicationAuthorisationAdapter.ORDER, since AuthorisationReport
	 * tells the two layouts apart only by this string.
	 */
	public static final String ORDER="uSROBJID,iNSAPOBJID";
	/**
	 * Resolved once at class initialisation. The three labels match AuthorisationReport's
	 * three-column rows.
	 */
	public static final String [][] LABELS=	{ { LanguageHelper.getString("userID") , LanguageHelper.getString("application"), LanguageHelper.getString("Menu_Options") } };
	public static final int[] SIZES = { 5, 5, 20 };

	public UserAuthorisationAdapter(DataObject dataObject) {
		super(dataObject, LanguageHelper.getString("MenuItem.user"));
	}

	@SuppressWarnings("unchecked")
	@Override
	public PdfHelper getReport(DataObject dataObject) throws Exception {
		Query query = QueryFactory.create(MenuOption.class);
		query.setOrdering(UserAuthorisationAdapter.ORDER);
		Collection<?> collection = MenuOptionManagerFactory.getInstance().getCollection(query);
		return new AuthorisationReport(LanguageHelper.getString("MenuItem.user"), collection,UserAuthorisationAdapter.ORDER);
	}

}
