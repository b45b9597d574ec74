/*
 * Stand-in for the web framework's LanguageHelper (nl.quarara.esp): the framework's texts can't be had, so a
 * key is its own text.
 */
package nl.quarara.esp.language;

public class LanguageHelper
{
	public static String getString( String key )
	{
		return key;
	}
}
