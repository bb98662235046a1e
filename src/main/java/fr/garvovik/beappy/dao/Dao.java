/*
 * Stores the app's persistent values in SharedPreferences through BaseDao: the user ID, the GCM
 * sender and registration IDs, a new-session flag and the position update frequency. Read methods
 * return null for missing strings and a fallback for missing numbers or flags. sessionEnd pairs
 * with isNewSession and readGCMRegistrationId: it sets the flag and drops the registration ID so
 * the next registration run re-registers.
 */
package fr.garvovik.beappy.dao;

import android.content.Context;

import fr.garvovik.beappy.x_base.BaseDao;

/**
 * An object which allows data source access
 */
public class Dao extends BaseDao {

	/**
	 * Returned by readUserId when no user is stored, and written by UserRegistrar when
	 * registration fails.
	 */
	public static final int NO_USER_ID = -1;
	private static final String USER_ID_KEY = "user_id";
	private static final String GCM_SENDER_ID_KEY = "gcm_sender_id";
	private static final String GCM_REGISTRATION_ID_KEY = "gcm_registration_id";

	private static final String IS_NEW_SESSION = "is_new_sessionn";

	private static final String POSITION_UPDATE_FREQUENCY = "position+update_frequency";

	public Dao(final Context context) {
		super(context);
	}
	
	////////////////////////////////////// READ //////////////////////////////////////
	
	public int readUserId() {
		final Integer userId = (Integer) read(StorageMethod.SharedPreferences, new String[]{USER_ID_KEY});
		// A missing key reads as null and is mapped to NO_USER_ID.
		return userId != null ? userId : NO_USER_ID;
	}

	////////////////////////////////////// WRITE //////////////////////////////////////
	
	public void writeUserId(final int userId) {
		write(StorageMethod.SharedPreferences, userId, USER_ID_KEY);
	}

	////////////////////////////////////// GCM //////////////////////////////////////

	public String readGCMSenderId() {
		return (String) read(StorageMethod.SharedPreferences, new String[]{GCM_SENDER_ID_KEY});
	}

	public void writeGCMSenderId(final String GCMSenderId) {
		write(StorageMethod.SharedPreferences, GCMSenderId, GCM_SENDER_ID_KEY);
	}

	public String readGCMRegistrationId() {
		return (String) read(StorageMethod.SharedPreferences, new String[]{GCM_REGISTRATION_ID_KEY});
	}

	public void writeGCMRegistrationId(final String GCMRegistrationId) {
		write(StorageMethod.SharedPreferences, GCMRegistrationId, GCM_REGISTRATION_ID_KEY);
	}

	////////////////////////////////////// IS NEW SESSION //////////////////////////////////////

	public boolean isNewSession() {

		// The flag is consumed on read: after sessionEnd the first call returns true and every
		// later call returns false until the next sessionEnd.
		final Boolean isNewSession = (Boolean) read(BaseDao.StorageMethod.SharedPreferences, new String[]{IS_NEW_SESSION});
        this.write(BaseDao.StorageMethod.SharedPreferences, false, IS_NEW_SESSION);
		return isNewSession != null ? isNewSession : false;
	}

	public void sessionEnd() {
		this.write(BaseDao.StorageMethod.SharedPreferences, true, IS_NEW_SESSION);
		// Clearing the registration ID makes UserRegistrar register again with GCM and the server
		// on its next run.
		this.write(BaseDao.StorageMethod.SharedPreferences, null, GCM_REGISTRATION_ID_KEY);
	}

	////////////////////////////////////// DRIVER POSITION FREQUENCY //////////////////////////////////////

	public void writePositionUpdateFrequency(final int frequency){
		this.write(BaseDao.StorageMethod.SharedPreferences, frequency, POSITION_UPDATE_FREQUENCY);
	}

	public int readPositionUpdateFrequency(){
		// Read with -1 as the value passed alongside the key, unlike the other reads, which pass
		// only a key array.
		return (Integer)this.read(BaseDao.StorageMethod.SharedPreferences, -1, POSITION_UPDATE_FREQUENCY);
	}
	
}
