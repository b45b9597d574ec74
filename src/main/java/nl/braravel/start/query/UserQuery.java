/*
 * Fetches and counts User records for a generic query interface: fetchData writes the caller's
 * filter, parameters, limit and ordering onto one reused query and hands it to the shared
 * UserManager, while count delegates to a counter wrapping that same manager.
 */
package nl.braravel.start.query;

import java.util.Collection;
import java.util.Map;

import nl.braravel.start.db.User;
import nl.braravel.start.db.UserManager;
import nl.braravel.start.db.UserManagerFactory;
import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.esp.util.ODBCounter;
import nl.quarara.esp.util.ODBCounterImpl;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;

/**
 * One ExecutableQuery per instance, reconfigured on every fetch.
 */
public class UserQuery implements ODBQuery, ODBCounter
{
   private static final long serialVersionUID = 3556671220539850530L;
   private ExecutableQuery qry;
   private UserManager manager = UserManagerFactory.getInstance();
   /**
    * Field initialisers run in textual order, so manager is already set when the counter is built
    * around it.
    */
   private ODBCounter counter = new ODBCounterImpl(manager);

   public UserQuery() throws Exception
   {
      // Created once and cached. Each fetch overwrites filter, limit and ordering.
      qry = QueryFactory.create(User.class, null, "userID");
      qry.setCacheable(true);
   }

   public Collection fetchData(String filter, String order, Map parameters, int maxObjects) throws Exception
   {
      qry.setFilter(filter);
      // Parameters are overwritten too, so values from an earlier fetch never carry into this one.
      qry.setParameters(parameters);
      qry.setMaxObjects(maxObjects);
      qry.setOrdering(order);

      return manager.getCollection(qry);
   }

   /**
    * Counting goes through ODBCounterImpl over the same UserManager.
    */
   @Override
   public long count(String filter, Map parameters) throws Exception
   {
      return counter.count(filter, parameters);
   }
}
