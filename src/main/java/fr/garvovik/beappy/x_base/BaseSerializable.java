package fr.garvovik.beappy.x_base;

import java.io.Serializable;

/**
 * A data item that knows the key it is stored under in a fragment's arguments.
 */
public interface BaseSerializable extends Serializable {

    String getKey();
}
