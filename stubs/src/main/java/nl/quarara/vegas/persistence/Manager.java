/*
 * Stand-in for the vendor's generic manager type (nl.quarara.vegas): the type of the generated managers.
 */
package nl.quarara.vegas.persistence;

public interface Manager
{
}
