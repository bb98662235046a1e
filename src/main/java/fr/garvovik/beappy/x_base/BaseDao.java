package fr.garvovik.beappy.x_base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * Reads and writes values under a path of keys, joined with dots into one stored key.
 */
public abstract class BaseDao {

    //region ENUMS

    public enum StorageMethod {
        SharedPreferences
    }

    //endregion

    //region FIELDS

    private SharedPreferences preferences;

    //endregion

    //region CONSTRUCTOR

    public BaseDao(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    //endregion

    //region UTILITY METHODS

    /**
     * @return The stored Integer, String or Boolean, or <code>null</code> if none is stored
     */
    protected Object read(StorageMethod method, String[] keys) {
        return preferences.getAll().get(TextUtils.join(".", keys));
    }

    protected Object read(StorageMethod method, Object defaultValue, String... keys) {
        Object value = read(method, keys);
        return (value != null) ? value : defaultValue;
    }

    /**
     * Stores an Integer, a Boolean or the text of any other value; <code>null</code> removes it.
     */
    protected void write(StorageMethod method, Object value, String... keys) {
        String key = TextUtils.join(".", keys);
        SharedPreferences.Editor editor = preferences.edit();

        if (value == null)
            editor.remove(key);
        else if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        else if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else
            editor.putString(key, value.toString());

        editor.commit();
    }

    //endregion
}
