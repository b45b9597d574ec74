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

/**
 * Provides query logic for the users that will be displayed in the Startpage.
 * This includes but not limited to the filter, sorting and paging information.
 */
public class UserQuery implements ODBQuery {

	private static final long serialVersionUID = 4158454325688721289L;

	/**
	 * A single query object is reused, so filter, parameters, limit and ordering set by one call
	 * persist into the next.
	 */
	private ExecutableQuery qry;

	private UserManager manager = UserManagerFactory.getInstance();

	public UserQuery() throws Exception {
		qry = QueryFactory.create(User.class);
		qry.setCacheable(true);
	}

	public Collection<User> fetchData(String filter, String order, Map parameters, int maxObjects)
			throws Exception {

		qry.setFilter(filter);
		// A null parameter map is replaced by an empty one before it is handed to the query.
		if (parameters == null) {
			parameters = new HashMap();
		}
		qry.setParameters(parameters);
		qry.setMaxObjects(maxObjects);
		qry.setOrdering(order);

		return manager.getCollection(qry);
	}

	public User getUser(String userId) throws Exception {
		// escape quotes so the id cannot break out of the string literal
		String escapedUserId = userId == null ? null : userId.replace("'", "''");
		// Only the filter is replaced, so the ordering, parameters and limit of the last fetchData
		// stay in effect. For example, O'Brien becomes 'O''Brien', and a null id yields the text
		// null.
		qry.setFilter("userID = '" + escapedUserId + "'");
		return manager.getFirstObject(qry);
	}
}
