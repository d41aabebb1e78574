package de.welribex.base.plugin;

import de.welribex.base.plugin.exception.PluginLoadException;

import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

/**
 * Basis-Interface für einen PluginManager
 */
public interface PluginManager {

    /**
     * Lädt eine Jar-Datei in den ClassLoader
     *
     * @param pluginFile Jar-Datei
     */
    void loadPlugin(Path pluginFile) throws PluginLoadException;

    /**
     * Returned alle geladenen Plugins
     *
     * @return Pfade zu allen geladenen Plugins
     */
    Set<Path> getLoadedPlugins();

    /**
     * Gibt Instanzen aller Klassen zurück, welche das gegebene Interface implementieren
     *
     * @param interfaceClass         Interface
     * @param constructorParamValues Konstruktor Parameterwerte (leer = kein Konstruktor)
     * @param <T>                    Klasse
     * @return List mit instanziierten Klassen
     */
    <T> List<T> get(Class<T> interfaceClass, Object... constructorParamValues) throws InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException;
}
