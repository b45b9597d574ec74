/*
 * Stand-in for the vendor persistence runtime's DBConfigProperties (nl.quarara.jsql), which can't be had here:
 * the settings of the database connection. Only what the project uses.
 */
package nl.quarara.jsql;

public class DBConfigProperties
{
}
