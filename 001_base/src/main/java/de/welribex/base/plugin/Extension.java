package de.welribex.base.plugin;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation, um Plugins zu kennzeichnen, welche durch den PluginManager instanziiert werden müssen
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Extension {

    /**
     * Priorisierung, wenn eine Liste erhalten wird
     *
     * @return Priorität (höher = weiter vorne)
     */
    int priority() default 0;
}
