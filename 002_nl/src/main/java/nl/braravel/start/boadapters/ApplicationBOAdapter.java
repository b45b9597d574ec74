/*
 * Looks up applications: getApplications returns the whole collection from the application
 * manager, and getApplication finds one application by its abbreviation through a parameterised
 * query.
 */
package nl.braravel.start.boadapters;

import java.util.ArrayList;

import nl.braravel.start.db.Application;
import nl.braravel.start.db.ApplicationManagerFactory;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;

/**
 * Hulpclasse voor het ophalen van applicaties
 */
public class ApplicationBOAdapter {

    public static ArrayList getApplications() throws Exception {
        ArrayList<Application> list = new ArrayList<Application>();
        list = (ArrayList) ApplicationManagerFactory.getInstance().getCollection(null);

        return list;
    }

    public static Application getApplication(String abbrev) throws Exception {
        // At most one row is fetched and the query may be served from cache; getFirstObject gives
        // that row as an Application.
        ExecutableQuery appQry = QueryFactory.create(Application.class, "abbreviation = ?_abbrev ");
        appQry.setParameter("_abbrev", abbrev);
        appQry.setCacheable(true);
        appQry.setMaxObjects(1);

        return (Application) appQry.getFirstObject();
    }
}
