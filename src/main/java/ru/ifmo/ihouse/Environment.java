/*
 * Global status flags held in public static fields, which the console's setenv command changes by
 * name.
 */
package ru.ifmo.ihouse;

public class Environment {
	public static Boolean isPersonsInside = false;
	public static Boolean isFireStarted = false;
	public static Boolean isExSupply = true;
}
