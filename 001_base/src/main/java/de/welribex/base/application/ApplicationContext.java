package de.welribex.base.application;

/**
 * Kontext der laufenden Anwendung, welcher an Fenster und die Update-Prüfung übergeben wird
 *
 * @param <A> Klasse der Anwendung
 */
public class ApplicationContext<A extends Application> {

    /**
     * Die laufende Anwendung
     */
    private final A application;

    /**
     * ApplicationContext Konstruktor
     *
     * @param application Die laufende Anwendung
     */
    public ApplicationContext(A application) {
        this.application = application;
    }

    /**
     * Returned die laufende Anwendung
     *
     * @return Die laufende Anwendung
     */
    public A getApplication() {
        return application;
    }
}
