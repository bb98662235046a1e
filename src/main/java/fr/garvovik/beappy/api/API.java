/*
 * Retrofit interface for the position update frequency web service, called asynchronously through
 * a callback.
 */
package fr.garvovik.beappy.api;

import fr.garvovik.beappy.holders.PositionUpdateFrequency;

import retrofit.Callback;
import retrofit.http.GET;

public interface API {

    @GET("/update_frequency.json")
    void getPositionUpdateFrequency( Callback<PositionUpdateFrequency> callback);
}
