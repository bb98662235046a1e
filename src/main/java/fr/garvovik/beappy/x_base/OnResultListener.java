package fr.garvovik.beappy.x_base;

import android.content.Intent;

/**
 * Receives the result of a dialog, a popup or a background task.
 */
public interface OnResultListener {

    void onResult(int resultCode, Intent data);
}
