package de.welribex.base.plugin;

import de.welribex.base.classloader.JarClassLoader;
import de.welribex.base.plugin.exception.PluginLoadException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import static de.welribex.base.constant.AppConstants.TEMP_PLUGIN_DIRECTORY_NAME;

/**
 * Standardimplementierung des PluginManagers
 */
public class DefaultPluginManager implements PluginManager {

    /**
     * JarClassLoader, welcher genutzt wird, um fehlende Klassen nachladen zu können
     */
    private JarClassLoader classLoader;

    /**
     * Set aller geladenen Plugin-Pfade
     */
    private Set<Path> loadedPlugins;

    /**
     * Maps each requested type to its implementing plugin classes. It is filled lazily by get and
     * cleared whenever a new plugin is loaded.
     */
    private Map<Class<?>, Set<Class<?>>> cachedClasses;

    /**
     * Sperrobjekt für den Zugriff auf geladene Plugins und den Klassen-Cache
     */
    private Object mutex = new Object();

    /**
     * DefaultPluginManager Konstruktor
     */
    public DefaultPluginManager() {
        // Starts with no URLs. Its parent is this class's loader, so plugin classes can resolve
        // the application's own interfaces.
        this.classLoader = new JarClassLoader(new URL[0], this.getClass().getClassLoader());
        this.loadedPlugins = new HashSet<>();
        this.cachedClasses = new HashMap<>();
    }

    @Override
    public void loadPlugin(Path pluginFile) throws PluginLoadException {
        try {
            synchronized (mutex) {
                // add returns false for an already loaded path, so loading it again does nothing.
                // Paths are compared as Path objects, so another spelling of the same file counts
                // as new.
                if (loadedPlugins.add(pluginFile)) {
                    classLoader.addURL(pluginFile.toUri().toURL());
                    extractLibrariesFromJar(pluginFile);
                    // Cleared after the new URLs are added, so the next get rescans all jars
                    // including this one.
                    cachedClasses.clear();
                }
            }
        } catch (IOException e) {
            // A plugin that failed to load does not count as loaded, so loading it again retries.
            synchronized (mutex) {
                loadedPlugins.remove(pluginFile);
            }
            throw new PluginLoadException("Failed to load plugin \"" + pluginFile + "\".", e);
        }
    }

    @Override
    public Set<Path> getLoadedPlugins() {
        synchronized (mutex) {
            // A copy, so callers can neither change the set nor iterate it outside the lock.
            return new HashSet<>(loadedPlugins);
        }
    }

    @Override
    public <T> List<T> get(Class<T> interfaceClass, Object... args) throws InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Set<Class<?>> classes;
        synchronized (mutex) {
            // The first lookup for a type opens and scans every loaded jar while holding the lock.
            if (!cachedClasses.containsKey(interfaceClass)) {
                cachedClasses.put(interfaceClass, findClassesImplementing(interfaceClass));
            }

            classes = cachedClasses.get(interfaceClass);
        }

        // Only classes are cached. Every call creates new instances, outside the lock.
        List<T> instances = new ArrayList<>();
        if (classes != null && !classes.isEmpty()) {
            for (Class<?> clazz : classes) {
                instances.add(instantiateClass(clazz, args));
            }
        }

        // Higher priority comes first, annotated before unannotated, and ties are ordered by
        // simple class name.
        sortInstances(instances);

        return instances;
    }

    /**
     * Instanziiert die Klasse mit den gegebenen Argumenten, welche anhand der Anzahl und der Typen hinterher ausgewählt werden
     *
     * @param clazz Klasse
     * @param args  Argumente
     * @param <T>   Klasse
     * @return Neue Instanz der Plugin-Klasse
     * @throws InstantiationException Wird ausgelöst, wenn zur Instanziierung kein 0-Argumente-Konstruktor vorhanden
     */
    private <T> T instantiateClass(Class<?> clazz, Object... args) throws InstantiationException, IllegalAccessException, InvocationTargetException {
        // With no arguments, the no-argument constructor is used. Only public constructors with a
        // matching parameter count whose parameter types fit every argument are considered.
        if (args.length > 0) {
            constructors:
            for (Constructor<?> constructor : clazz.getConstructors()) {
                if (constructor.getParameterCount() == args.length) {
                    Class<?>[] types = constructor.getParameterTypes();

                    for (int i = 0; i < args.length; i++) {
                        if (!types[i].isAssignableFrom(args[i].getClass())) {
                            continue constructors;
                        }
                    }
                    return (T) constructor.newInstance(args);
                }
            }
        }

        // Throws InstantiationException if there is no no-argument constructor.
        return (T) clazz.newInstance();
    }

    /**
     * Sortiert die gegebenen Instanzen abhängig von  ihrer Klasse
     *
     * @param instances Instanzen
     * @param <T>       Klasse
     */
    private <T> void sortInstances(List<T> instances) {
        Collections.sort(instances, (o1, o2) -> {
            int priority = 0;

            Extension o1Annotation = o1.getClass().getAnnotation(Extension.class);
            Extension o2Annotation = o2.getClass().getAnnotation(Extension.class);

            if (o1Annotation != null && o2Annotation != null) {
                // Negated so that higher priority sorts first. For example, 5 against 1 compares
                // as 1, negated to -1, so 5 comes first.
                priority = Integer.compare(o1Annotation.priority(), o2Annotation.priority()) * -1;
            } else if (o1Annotation == null && o2Annotation != null) {
                priority = 1;
            } else if (o1Annotation != null && o2Annotation == null) {
                priority = -1;
            }

            if (priority == 0) {
                // Gives a defined order regardless of HashSet iteration. Equal simple names from
                // different packages keep their relative order, since the sort is stable.
                priority = o1.getClass().getSimpleName().compareTo(o2.getClass().getSimpleName());
            }

            return priority;
        });
    }

    /**
     * Durchsucht alle geladenen Plugins und sammelt alle Klassen, welche diese Klasse implementieren
     *
     * @param clazz Gesuchte Klasse bzw. Interface
     * @return Set aller implementierenden Klassen
     */
    private Set<Class<?>> findClassesImplementing(Class<?> clazz) {
        Set<Class<?>> implementingClasses = new HashSet<>();

        for (Path loaded : loadedPlugins) {
            for (String classname : collectClassNamesFromJar(loaded)) {
                // Classes whose dependencies cannot be resolved are skipped instead of aborting
                // the scan.
                try {
                    Class<?> loadedClass = classLoader.loadClass(classname);
                    // Only concrete, named, non-synthetic classes are kept, since only these can
                    // be instantiated directly.
                    if (!loadedClass.isInterface() && !loadedClass.isSynthetic() &&
                            !loadedClass.isAnonymousClass() && !Modifier.isAbstract(loadedClass.getModifiers()) && clazz.isAssignableFrom(loadedClass)) {
                        implementingClasses.add(loadedClass);
                    }
                } catch (NoClassDefFoundError | ClassNotFoundException ignore) {
                }
            }
        }

        return implementingClasses;
    }

    /**
     * Returned Liste aller Klassennamen einer JAR Datei
     *
     * @param jarFile JAR Datei
     * @return Liste aller Klassennamen einer JAR Datei
     */
    private List<String> collectClassNamesFromJar(Path jarFile) {
        List<String> classes = new ArrayList<String>();
        try (JarFile jar = new JarFile(jarFile.toFile())) {
            Enumeration<JarEntry> entries = jar.entries();

            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                String fileName = entry.getName();

                if (fileName.endsWith(".class")) {
                    // Turns an entry path into a class name, e.g. "com/a/B$C.class" becomes
                    // "com.a.B$C" once the suffix is cut.
                    fileName = fileName.replaceAll("/", ".");
                    fileName = fileName.replaceAll("\\\\", ".");

                    fileName = fileName.substring(0, fileName.lastIndexOf('.'));
                    classes.add(fileName);
                }
            }
        } catch (IOException e) {
            // An unreadable jar yields an empty list and contributes no classes.
            e.printStackTrace();
        }

        return classes;
    }

    /**
     * Extrahiert alle Bibliotheken (welche selber Jar-Files sind) aus einem Plugin, sodass diese geladen werden können
     *
     * @param jarFile Jar-Datei des Plugins
     * @throws IOException Wird ausgelöst, wenn das Plugin nicht gelesen oder eine Bibliothek nicht extrahiert werden kann
     */
    private void extractLibrariesFromJar(Path jarFile) throws IOException {
        File tempDirectory;
        if (jarFile.getParent() != null) {
            // Extracted libraries go beside the plugin jar. A path without a parent uses a
            // directory relative to the working directory.
            tempDirectory = jarFile.getParent().resolve(TEMP_PLUGIN_DIRECTORY_NAME).toFile();
        } else {
            tempDirectory = Paths.get(TEMP_PLUGIN_DIRECTORY_NAME).toFile();
        }

        // mkdirs returns false if the directory already exists, hence the second check.
        if (tempDirectory.mkdirs() || (tempDirectory.exists() && tempDirectory.isDirectory())) {
            try (JarFile jar = new JarFile(jarFile.toFile())) {
                Enumeration<JarEntry> entries = jar.entries();

                while (entries.hasMoreElements()) {
                    JarEntry entry = entries.nextElement();
                    String fileName = entry.getName();

                    if (!entry.isDirectory() && fileName.endsWith(".jar")) {
                        // Nested folders are dropped, e.g. "lib/x/a.jar" becomes "a.jar". Equal
                        // names therefore share one file.
                        fileName = fileName.indexOf('/') != -1 ? fileName.substring(entry.getName().lastIndexOf('/') + 1) : fileName;

                        File extractedJar = new File(tempDirectory.getPath() + File.separator + fileName);

                        // An existing file is reused as is, even if another plugin extracted it.
                        if (!extractedJar.exists()) {
                            try (InputStream in = jar.getInputStream(entry);
                                 FileOutputStream fout = new FileOutputStream(extractedJar);
                                 BufferedOutputStream out = new BufferedOutputStream(fout)
                            ) {
                                while (in.available() > 0) {
                                    out.write(in.read());
                                }
                            } catch (IOException e) {
                                // A partly written library would otherwise be reused by every later load.
                                extractedJar.delete();
                                throw e;
                            }
                        }

                        // Added whether it was newly extracted or already present.
                        classLoader.addURL(extractedJar.toURI().toURL());
                    }
                }
            }
        }
    }
}
