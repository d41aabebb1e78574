package de.welribex.base.application;

/**
 * Liefert lokalisierte Texte
 */
public interface LocalizationProvider {

    /**
     * Gibt den lokalisierten Text zu einem Schlüssel zurück
     *
     * @param key  Schlüssel
     * @param args Argumente, welche für {0}, {1}, ... eingesetzt werden
     * @return Lokalisierter Text
     */
    String getLocalizedString(String key, Object... args);
}
