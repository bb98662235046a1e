/*
 * Holds the custom permission name used to guard push messages.
 */
package fr.garvovik.beappy;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "fr.garvovik.beappy.permission.C2D_MESSAGE";
	}
}
