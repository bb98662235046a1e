/*
 * Holds one position update frequency, exposed only through a getter.
 */
package fr.garvovik.beappy.holders;

public class PorisitionUpdateFrequency {
    private int position_update_frequency;

    public int getPosition_update_frequency() {
        return position_update_frequency;
    }
}
