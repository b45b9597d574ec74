/*
 * Stand-in for the persistence runtime's DBTransactionListener (nl.quarara.jsql): an object that takes part in
 * an AtomicDBTransaction.
 */
package nl.quarara.jsql;

public interface DBTransactionListener
{
	void commit() throws Exception;

	void rollback( boolean includeBOFields ) throws Exception;
}
