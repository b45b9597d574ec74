/*
 * Stand-in for the vendor's query type of its generic managers (nl.quarara.vegas): what a manager's
 * getExecutableQuery returns.
 */
package nl.quarara.vegas;

public interface ExecutableQuery
{
}
