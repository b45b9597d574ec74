/*
 * Stand-in for the persistence runtime's AtomicDBTransaction (nl.quarara.jsql): a connection provider that
 * groups changes in one transaction. The generated classes test for it; the application starts none, so the
 * stand-in only declares what they call.
 */
package nl.quarara.jsql;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;

public abstract class AtomicDBTransaction implements ConnectionProvider
{
	public abstract boolean isActive();

	public abstract DBConnection getConnectionForUpdate() throws Exception;

	public abstract DBConnection getConnectionForUpdate( BusinessObject_Impl object ) throws Exception;

	public abstract void addListener( DBTransactionListener listener ) throws Exception;

	public abstract void setDeferedForUpdate( BusinessObject_Impl object ) throws Exception;
}
