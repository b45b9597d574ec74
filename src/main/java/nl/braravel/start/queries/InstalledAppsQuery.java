/*
 * Serves InstalledApps rows through one cacheable ExecutableQuery run by the ApplicationManager.
 * Each fetchData call sets filter, parameters, limit and ordering on that shared query before
 * running it.
 */
package nl.braravel.start.queries;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import nl.braravel.start.db.ApplicationManager;
import nl.braravel.start.db.ApplicationManagerFactory;
import nl.braravel.start.db.InstalledApps;
import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;

public class InstalledAppsQuery implements ODBQuery {

	private static final long serialVersionUID = 52227174183035970L;
	private ExecutableQuery qry;
	private ApplicationManager manager = ApplicationManagerFactory.getInstance();

	public InstalledAppsQuery() throws Exception {
		qry = QueryFactory.create(InstalledApps.class);
		qry.setCacheable(true);
	}

	@Override
	public Collection fetchData(String filter, String order, Map parameters, int maxObjects) throws Exception {
		qry.setFilter(filter);
		// Null parameters are swapped for an empty map before reaching the query.
		if (parameters == null) {
			parameters = new HashMap();
		}
		qry.setParameters(parameters);
		qry.setMaxObjects(maxObjects);
		qry.setOrdering(order);
		return manager.getCollection(qry);
	}

}
