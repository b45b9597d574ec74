/*
 * Fetches User rows through one cacheable ExecutableQuery built for the User class and run by the
 * UserManager, either with a caller's filter and ordering or by user id. The query object is
 * reused between calls, so each call overwrites the settings left by the one before.
 */
package nl.braravel.start.queries;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import nl.braravel.start.db.User;
import nl.braravel.start.db.UserManager;
import nl.braravel.start.db.UserManagerFactory;
import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;

public class UserQuery implements ODBQuery {

	private static final long serialVersionUID = 4158454325688721289L;
	private ExecutableQuery qry;
	private UserManager manager = UserManagerFactory.getInstance();

	public UserQuery() throws Exception {
		qry = QueryFactory.create(User.class);
		qry.setCacheable(true);
	}

	@Override
	public Collection<User> fetchData(String filter, String order, Map parameters, int maxObjects) throws Exception {
		qry.setFilter(filter);
		// A null parameter map is replaced by an empty one before it reaches the query.
		if (parameters == null) {
			parameters = new HashMap();
		}
		qry.setParameters(parameters);
		qry.setMaxObjects(maxObjects);
		qry.setOrdering(order);
		return manager.getCollection(qry);
	}

	public User getUser(String userId) throws Exception {
		// Enkele quotes verdubbelen zodat de gebruikers-id de filter niet kan openbreken
		qry.setFilter("userID = '" + String.valueOf(userId).replace("'", "''") + "'");
		// Only the filter is changed here, so parameters, limit and ordering stay as the last
		// fetchData call set them; the first match is returned.
		return manager.getFirstObject(qry);
	}

}
