/*
 * Reads application records: one call returns the full collection from the manager, and the other
 * looks up a single application by its abbreviation through a parameterised, cacheable query.
 */
package nl.braravel.start.boadapters;

import java.util.ArrayList;

import nl.braravel.start.db.Application;
import nl.braravel.start.db.ApplicationManagerFactory;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;

public class ApplicationBOAdapter {

	/**
	 * opzoeken van applicatie
	 * 
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<Application> getApplications() throws Exception {
		ArrayList<Application> list = new ArrayList<Application>();

		 // The result is cast to ArrayList, so the manager's collection must be one, or this
		 // throws ClassCastException.
		 list = (ArrayList<Application>) ApplicationManagerFactory
				.getInstance().getCollection(null);

		return list;

	}
	
	
	public static Application getApplication(String abbrev) throws Exception{
		
		ExecutableQuery appQry = QueryFactory.create(Application.class,"abbreviation = ?_abbrev ");
		appQry.setParameter("_abbrev",abbrev);
		appQry.setCacheable(true);
		// Limits the query to one row before getFirstObject reads it.
		appQry.setMaxObjects(1);
		
		return (Application)appQry.getFirstObject();
		
		
	}

}
