package fr.garvovik.beappy.holders;

/**
 * The webservice's update_frequency.json; Retrofit's JSON converter fills the field by its name.
 */
public class PositionUpdateFrequency {
    private int position_update_frequency;

    public int getPosition_update_frequency() {
        return position_update_frequency;
    }
}
