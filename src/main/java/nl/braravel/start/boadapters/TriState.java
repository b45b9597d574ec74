package nl.braravel.start.boadapters;

/**
 * Waarden van de TriState voor het bepalen of autorisatie gegeven kan worden
 */
public enum TriState {
    /**
     * Autorisatie voor geen gebruiker/groep
     */
    NOPE,
    /**
     * Autorisatie voor gebruiker
     */
    USER,
    /**
     * Autorisatie voor groep
     */
    GROUP,
}
