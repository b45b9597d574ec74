package nl.braravel.start.enums;

import java.util.ArrayList;
import java.util.List;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.util.NameValuePair;

/**
 * Base of the enumerations: code and text pairs whose texts are language keys.
 */
public abstract class EnumHelper
{
	/**
	 * Translates the value of each pair; the names (the codes) stay as they are.
	 *
	 * @param pairs
	 *            pairs of a code and a language key
	 * @return new pairs of the same codes with the translated texts, in the same order
	 */
	public static List<NameValuePair> translate(List<NameValuePair> pairs)
	{
		List<NameValuePair> translated = new ArrayList<NameValuePair>(pairs.size());
		for (NameValuePair pair : pairs)
		{
			translated.add(new NameValuePair(pair.getName(), LanguageHelper.getString(pair.getValue())));
		}
		return translated;
	}
}
