/*
 * Sends the device position of a registered user to the server while an activity is running. start
 * reads the stored user ID and does nothing if none is stored. Otherwise it subscribes one
 * listener to both GPS and network providers at the stored update frequency and feeds it the last
 * known fix at once. GPS fixes are always sent. A network fix is sent only once it is at least one
 * interval newer than the last GPS fix.
 */
package fr.garvovik.beappy.controllers;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import fr.garvovik.beappy.dao.Dao;
import fr.garvovik.beappy.requests.UpdatePositionRequest;

public class LocationTracker {

	private static final float TRACK_DISTANCE = 0; // 0m
	private long trackInterval;
	private Activity activity;
	private LocationManager locationManager;
	/**
	 * Baseline for the network-fix rule; it may hold a network fix when no GPS fix has arrived
	 * yet.
	 */
	private Location lastGPSLocation;
	private int userId;
	
	public LocationTracker(final Activity activity) {
		this.activity = activity;
	}
	
	public void start() {
		
		// Retrieve the user ID
		userId = new Dao(activity).readUserId();
		
		if (userId != Dao.NO_USER_ID) {
			// Seconds to milliseconds: a stored frequency of 30 gives 30000 ms, used both as the
			// providers' minimum time and as the network-fix gap.
			this.trackInterval = new Dao(activity).readPositionUpdateFrequency()*1000;
			// Create location listener
			final LocationListener locationListener = new LocationListener() {
				@Override
				public void onLocationChanged(final Location location) {
					if (activity.isFinishing()) {
						// The listener unregisters itself from both providers on the first fix
						// after the activity starts finishing.
						locationManager.removeUpdates(this);
					} else {
						if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
							// Do send update
							new UpdatePositionRequest(activity, userId, location.getLatitude(), location.getLongitude(), null).run();
							lastGPSLocation = location;
						} else {
							// If no GPS location was setup already, do set the current one
							if (lastGPSLocation == null) {
								// A first network fix with no GPS baseline is stored as the
								// baseline but not sent.
								lastGPSLocation = location;
							} else {
								// If the network location is at least trackInterval newer than the last GPS location, do send update
								if ((location.getTime() - lastGPSLocation.getTime()) >= trackInterval) {
									new UpdatePositionRequest(activity, userId, location.getLatitude(), location.getLongitude(), null).run();
								}
							}
							// Do nothing else
						}
					}
				}
				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {}
				@Override
				public void onProviderEnabled(String provider) {}
				@Override
				public void onProviderDisabled(String provider) {}
			};
			// Start tracking
			locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, trackInterval, TRACK_DISTANCE, locationListener);
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, trackInterval, TRACK_DISTANCE, locationListener);
			// Start initial update
			Location currentLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (currentLocation == null) {
				currentLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (currentLocation != null) {
				locationListener.onLocationChanged(currentLocation);
			}
		}
	}
}
