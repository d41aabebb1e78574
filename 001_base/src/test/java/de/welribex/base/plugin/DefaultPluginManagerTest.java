/*
 * Tests DefaultPluginManager against plugin jars that are built while the test runs. `compile`
 * writes Java sources into the temp directory and runs the system Java compiler on them. `jar`
 * packs the resulting class files, or other jars, into a jar in the same directory. Each test then
 * loads that jar and checks what `get` and `getLoadedPlugins` return. The first test covers
 * ordering, fresh instances, constructor fallback and skipping classes that are unusable. The
 * second covers loading a jar twice and using a jar nested inside the plugin.
 */
package de.welribex.base.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads plugin jars that the test compiles and packs itself.
 */
class DefaultPluginManagerTest {

    @TempDir
    Path directory;

    /**
     * Compiles the sources (class name to source) against the test class path into the classes
     * folder.
     */
    private Path compile(Map<String, String> sources) throws IOException {
        Path sourceDirectory = Files.createDirectories(directory.resolve("src"));
        Path classes = Files.createDirectories(directory.resolve("classes"));
        // The test's own class path is passed so that `Extension` and `Runnable` resolve while the
        // plugin sources compile.
        List<String> arguments = new ArrayList<>(List.of("-d", classes.toString(), "-cp", System.getProperty("java.class.path")));
        for (Map.Entry<String, String> source : sources.entrySet()) {
            Path file = sourceDirectory.resolve(source.getKey() + ".java");
            // Every source gets `package p` and the `Extension` import prepended, so `-d` writes
            // each class to `classes/p/<Name>.class`, which is the path the tests later pack.
            Files.writeString(file, "package p; import de.welribex.base.plugin.Extension; " + source.getValue());
            arguments.add(file.toString());
        }
        // With null streams the compiler uses the standard input, output and error streams, and it
        // returns 0 only when every source compiled.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, arguments.toArray(new String[0])));
        return classes;
    }

    /**
     * Packs entries (entry name to file) into a jar.
     */
    private Path jar(String name, Map<String, Path> entries) throws IOException {
        Path jar = directory.resolve(name);
        // Try-with-resources closes the stream, which finishes the jar before the manager opens
        // it.
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
            for (Map.Entry<String, Path> entry : entries.entrySet()) {
                out.putNextEntry(new JarEntry(entry.getKey()));
                out.write(Files.readAllBytes(entry.getValue()));
            }
        }
        return jar;
    }

    /**
     * Simple names keep the assertions independent of the class loader that defined each class.
     */
    private static List<String> namesOf(List<Runnable> instances) {
        return instances.stream().map(i -> i.getClass().getSimpleName()).collect(Collectors.toList());
    }

    @Test
    void returnsNewInstancesByPriorityThenNameAndSkipsClassesThatCannotLoad() throws Exception {
        Path classes = compile(Map.of(
                "High", "@Extension(priority = 5) public class High implements Runnable { public void run() {} }",
                "Low", "@Extension(priority = 1) public class Low implements Runnable { public void run() {} }",
                "Bottom", "@Extension(priority = 1) public class Bottom implements Runnable { public void run() {} }",
                "Plain", "public class Plain implements Runnable { public void run() {} }",
                "Named", "public class Named implements Runnable { public Named() {} public Named(String a, Integer b) {} public void run() {} }",
                "Other", "public class Other {}",
                "Missing", "public class Missing {}",
                "Broken", "public class Broken extends Missing implements Runnable { public void run() {} }"));
        Map<String, Path> entries = new HashMap<>();
        // `Missing` is compiled but left out of the jar, so `Broken`, which extends it, cannot be
        // defined from the plugin. `Other` is packed but does not implement Runnable.
        for (String name : List.of("High", "Low", "Bottom", "Plain", "Named", "Other", "Broken")) {
            entries.put("p/" + name + ".class", classes.resolve("p/" + name + ".class"));
        }
        DefaultPluginManager pluginManager = new DefaultPluginManager();
        pluginManager.loadPlugin(jar("plugin.jar", entries));

        List<Runnable> first = pluginManager.get(Runnable.class);
        // Priority 5 comes first, then the two priority 1 classes by name (Bottom before Low),
        // then the unannotated ones by name. Other and Broken are absent.
        assertEquals(List.of("High", "Bottom", "Low", "Named", "Plain"), namesOf(first));
        // Two separate `get` calls must yield different objects, so the manager creates instances
        // on each call rather than caching them.
        assertNotSame(first.get(0), pluginManager.get(Runnable.class).get(0));
        // Named(String, Integer) does not fit ("a", "b"), so the no-argument constructor is used.
        assertEquals(namesOf(first), namesOf(pluginManager.get(Runnable.class, "a", "b")));
    }

    @Test
    void loadsAJarOnceAndTheJarsNestedInIt() throws Exception {
        Path classes = compile(Map.of(
                "Library", "public class Library {}",
                "UsesLibrary", "public class UsesLibrary extends Library implements Runnable { public void run() {} }"));
        Path library = jar("library.jar", Map.of("p/Library.class", classes.resolve("p/Library.class")));
        // The library jar is packed inside the plugin as `lib/library.jar`, and the class that
        // uses it is packed beside it.
        Path plugin = jar("plugin.jar", Map.of("lib/library.jar", library, "p/UsesLibrary.class", classes.resolve("p/UsesLibrary.class")));
        // Deleting the outer copy means `Library` can only come from the copy nested in the
        // plugin.
        Files.delete(library);

        DefaultPluginManager pluginManager = new DefaultPluginManager();
        pluginManager.loadPlugin(plugin);
        // The second load of the same path must not add a second plugin.
        pluginManager.loadPlugin(plugin);

        assertEquals(1, pluginManager.getLoadedPlugins().size());
        // The nested jar is expected to be unpacked into a `temp` folder beside the plugin jar.
        assertTrue(Files.isRegularFile(directory.resolve("temp/library.jar")));
        assertEquals(List.of("UsesLibrary"), namesOf(pluginManager.get(Runnable.class)));
    }
}
