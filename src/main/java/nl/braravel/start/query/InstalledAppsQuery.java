/*
 * Fetches installed applications joined with their application records and returns them as
 * InstAppsBean objects. fetchData builds the SQL text against the configured schema, and appends
 * the caller's filter and order clauses only when they are non-blank. It then hands the parameters
 * and row limit to a FreeQuery and runs it.
 */
package nl.braravel.start.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import nl.braravel.start.StartDBConfig;
import nl.braravel.start.databeans.InstAppsBean;
import nl.braravel.start.db.Application;
import nl.braravel.start.db.InstalledApps;
import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;

public class InstalledAppsQuery implements ODBQuery 
{
	private static final long serialVersionUID = -1197102061313041453L;

	public Collection fetchData(String filter, String order, Map parameters, int maxObjects) throws Exception 
   {
      // The schema is trimmed before being put in front of both table names.
      String schema = StartDBConfig.getSchema();
      FreeQuery freeQuery = QueryFactory.createFreeQuery( InstalledApps.class );
      freeQuery.addImport( Application.class );
      
      StringBuffer query=new StringBuffer();
      query.append("select objId as objId, abbreviation as abbreviation, name as name, icon as icon, header as header, description as description, url as url ");
      query.append("from " ).append(schema.trim()).append(".installapp ");
      query.append("inner join ").append(schema.trim()).append(".applicatn  ");
      query.append("on Application.objId = fKApplicationInstalledApplicationsObjId");

      // The filter is appended verbatim after "where", so it must be a complete condition. A null,
      // empty or whitespace-only filter adds no where clause.
      if ( filter != null && filter.trim().length() > 0 ) 
      {
         query.append( " where " );
         query.append(filter);
      }
      // The order text follows the same rule: it is inserted as-is after "order by", and blank or
      // null order leaves the database's row order.
      if (order != null && order.trim().length() > 0)
      {
         query.append(" order by ");
         query.append(order);
      }
      freeQuery.setQuery(query.toString());
      freeQuery.setParameters( parameters );
      freeQuery.setMaxObjects (maxObjects);

      // The cast requires getResultCollection to return an ArrayList; any other Collection type
      // would throw ClassCastException here.
      ArrayList<InstAppsBean> list = (ArrayList<InstAppsBean>) freeQuery.getResultCollection(InstAppsBean.class);


      return list;
   }
}
