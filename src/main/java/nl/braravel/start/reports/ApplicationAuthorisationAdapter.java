/*
 * Builds the authorisation report grouped by application. getReport loads MenuOption records with
 * a query sorted by application, then user, and passes them together with ORDER to
 * AuthorisationReport.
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
public class ApplicationAuthorisationAdapter extends AbstractDownloadAdapter {
	private static final long serialVersionUID = 1L;
	/**
	 * Serves as the query ordering and as the key AuthorisationReport compares to choose its
	 * column layout, so changing it changes both.
	 */
	public static final String ORDER="iNSAPOBJID,uSROBJID";
	/**
	 * Resolved once when the class initialises, not per report. The three columns match
	 * AuthorisationReport's rows.
	 */
	public static final String[][] LABELS = { { LanguageHelper.getString("application") , LanguageHelper.getString("userID"), LanguageHelper.getString("Menu_Options") } };
	public static final int[] SIZES = { 5, 5, 20 };

	public ApplicationAuthorisationAdapter(DataObject dataObject) {
		super(dataObject, LanguageHelper.getString("MenuItem.application"));
	}

	@SuppressWarnings("unchecked")
	@Override
	public PdfHelper getReport(DataObject dataObject) throws Exception {
		Query query = QueryFactory.create(MenuOption.class);
		query.setOrdering(ApplicationAuthorisationAdapter.ORDER);
		Collection<?> collection = MenuOptionManagerFactory.getInstance().getCollection(query);
		return new AuthorisationReport(LanguageHelper.getString("MenuItem.application"), collection,ApplicationAuthorisationAdapter.ORDER);
	}

}
