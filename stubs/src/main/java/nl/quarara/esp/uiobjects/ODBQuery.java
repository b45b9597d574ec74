/*
 * Stand-in for the web framework's ODBQuery (nl.quarara.esp): the rows of a table screen, by filter, ordering,
 * parameters and number.
 */
package nl.quarara.esp.uiobjects;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

public interface ODBQuery extends Serializable
{
	Collection fetchData( String filter, String order, Map parameters, int maxObjects ) throws Exception;
}
