package nl.braravel.start.boadapters;

/**
 * Basis van de klassen die de COLLECTION van business objecten bewerken.
 */
public abstract class BOAdapter {

	/**
	 * Voegt een term met AND aan een filter toe; een leeg filter wordt de term zelf.
	 */
	protected static String addFilterTerm(String filter, String term) {
		if (filter == null || filter.trim().length() == 0) {
			return term;
		}
		return filter + " AND " + term;
	}
}
