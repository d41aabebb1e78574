/*
 * STAND-IN for the plugin API of the workflow host, which is not part of this project: only the
 * members that the default actions plugin calls.
 */
package de.welribex.ttd.plugin.action.annotation;

import de.welribex.system.Platform;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes an action to the host and its workflow editor.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ActionMetadata {

	/**
	 * @return the copyright notice
	 */
	String copyright();

	/**
	 * @return the version of the action
	 */
	float version();

	/**
	 * @return the class name of the editor's configurator for the action
	 */
	String configurator();

	/**
	 * @return the name of the resource bundle with the action's messages
	 */
	String properties();

	/**
	 * @return the resource path of the action's icon in the editor
	 */
	String icon();

	/**
	 * @return the editor's categories that list the action
	 */
	String[] categories();

	/**
	 * @return the platforms that the action runs on; empty for every platform
	 */
	Platform[] platforms() default {};

	/**
	 * @return whether the action takes only input of exactly its declared type
	 */
	boolean strictInput() default false;
}
