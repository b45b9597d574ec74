/*
 * Builds a free SQL join of the installapp and applicatn tables in the configured schema and maps
 * each row to an InstAppsBean. An optional caller filter and ordering are appended to the SQL.
 * count runs the same query with no ordering and 0 as maxObjects, then returns the number of rows
 * in the result.
 */
package nl.braravel.start.queries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import nl.braravel.start.StartDBConfig;
import nl.braravel.start.databeans.InstAppsBean;
import nl.braravel.start.db.Application;
import nl.braravel.start.db.InstalledApps;
import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.esp.util.ODBCounter;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;

public class InstalledApplicationQuery implements ODBQuery, ODBCounter {

	private static final long serialVersionUID = 419003345705042877L;

	@Override
	public Collection fetchData(String filter, String order, Map parameters, int maxObjects) throws Exception {
		// The schema is read from StartDBConfig on every call and trimmed before it goes into the
		// table names.
		String schema = StartDBConfig.getSchema();

		FreeQuery freeQuery = QueryFactory.createFreeQuery(InstalledApps.class); 
		freeQuery.addImport(Application.class);

		StringBuffer query = new StringBuffer();
		query.append("select objId as objId, abbreviation as abbreviation, name as name, icon as icon, header as header, description as description, url as url, passToken as passToken ");
		// Example: schema "LIB " gives "from LIB.installapp inner join LIB.applicatn  on ...".
		query.append("from "); query.append(schema.trim()); query.append(".installapp inner join ");
		query.append(schema.trim());query.append(".applicatn  ");
		query.append("on Application.objId = fKApplicationInstalledApplicationsObjId");

		// Filter and order text are appended verbatim; a null or blank value adds no where or
		// order by clause.
		if (filter != null && filter.trim().length() > 0) {
			query.append(" where "); query.append(filter);
		}
		if (order  != null && order.trim().length() > 0) {
			query.append(" order by "); query.append(order);
		}

		freeQuery.setQuery(query.toString());
		freeQuery.setParameters(parameters);
		freeQuery.setMaxObjects(maxObjects);
		ArrayList<InstAppsBean> list = (ArrayList<InstAppsBean>) freeQuery.getResultCollection(InstAppsBean.class);


		return list;

	}

	@Override
	public long count(String filter, Map parameters) throws Exception {
		// Counts by fetching all rows for the filter and taking the size of the list.
		return fetchData(filter, null, parameters, 0).size();
	}

}
