/*
 * Stand-in for the persistence runtime's BusinessObject_Impl (nl.quarara.jsql): what the runtime and the
 * generated classes call on a generated implementation class.
 */
package nl.quarara.jsql;

public interface BusinessObject_Impl extends BusinessObject
{
	void save() throws Exception;

	boolean isDeleted();

	Object addCachedRelationObject( String relation, Object object );

	void clearCachedRelation( String relation );
}
