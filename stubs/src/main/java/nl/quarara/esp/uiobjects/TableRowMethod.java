/*
 * Stand-in for the web framework's TableRowMethod (nl.quarara.esp): told of every row a table makes.
 */
package nl.quarara.esp.uiobjects;

public interface TableRowMethod
{
	void postprocesCreatedRow( TableRow row, ContextAction[] rowActions ) throws Exception;
}
