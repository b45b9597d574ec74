/*
 * Produces the log report: getReport loads MenuLog records through a sorted query and hands them
 * to LogReport.
 */
package nl.braravel.start.reports;

import java.util.Collection;

import nl.braravel.start.db.MenuLog;
import nl.braravel.start.db.MenuLogManagerFactory;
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
public class LogReportAdapter extends AbstractDownloadAdapter {
	private static final long serialVersionUID = 1L;

	public LogReportAdapter(DataObject dataObject) {
		super(dataObject, LanguageHelper.getString("MenuItem.log"));
	}

	@SuppressWarnings("unchecked")
	@Override
	public PdfHelper getReport(DataObject dataObject) throws Exception {
		Query query = QueryFactory.create(MenuLog.class);
		// Sorting by user, then application, then change date keeps each user's entries for one
		// application together, in date order.
		query.setOrdering("uSROBJID,iNSAPOBJID,dateChanged");
		Collection<?> collection = MenuLogManagerFactory.getInstance().getCollection(query);
		return new LogReport(LanguageHelper.getString("MenuItem.log"), collection);
	}

}
