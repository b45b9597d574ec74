/*
 * Stand-in for the vendor's field description (nl.quarara.vegas): a field of a business object. The constructor
 * takes the field's text keys, type, length, default and flags as the generated managers pass them; the
 * stand-in keeps the name, the one thing the project reads.
 */
package nl.quarara.vegas.meta.impl;

import nl.quarara.vegas.meta.AttributeMeta;

public class FieldMetaImpl implements AttributeMeta
{
	private final String name;

	public FieldMetaImpl( String name, String textKey, String textKeyShort, String textKeyDescription, String type, Class javaType,
		int length, int decimals, String defaultValue, String flag1, String flag2, String flag3, String textCase, boolean flag4,
		boolean flag5, Object extra1, Object extra2 )
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
