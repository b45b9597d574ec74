/*
 * Stand-in for the web framework's ODBCounter (nl.quarara.esp): the number of rows of a table screen.
 */
package nl.quarara.esp.util;

import java.util.Map;

public interface ODBCounter
{
	long count( String filter, Map parameters ) throws Exception;
}
