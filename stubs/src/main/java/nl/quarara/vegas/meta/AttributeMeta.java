/*
 * Stand-in for the vendor's attribute description (nl.quarara.vegas): an attribute of a business object, by name.
 */
package nl.quarara.vegas.meta;

public interface AttributeMeta
{
	String getName();
}
