/*
 * Wraps one named SharedPreferences file for string, int and boolean reads and writes. Every read
 * returns a fixed default for an absent key: null, 0 or false. Every write commits synchronously
 * before returning.
 */
package flash.caller.announcer.alert.block;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHelper {
    private SharedPreferences settings;

    /**
     * Opens the same "blacklist" file that SharedPreference uses.
     */
    public PreferencesHelper( Context context) {
        this.settings = context.getSharedPreferences(SharedPreference.PREFS_NAME, Context.MODE_PRIVATE);
    }
    public PreferencesHelper(String pref_name, Context context) {
        this.settings = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
    }

    /**
     * Only checks for a string value; a key holding another type makes getString throw
     * ClassCastException.
     */
    public boolean isExist(String key)
    {
        String value = settings.getString(key,null);
        if(value==null)
            return false;
        return true;
    }

    public void removeValue(String key)
    {
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(key);
        editor.commit();
    }

    public boolean getBoolean(String key) {
        return settings.getBoolean(key,false);
    }

    /**
     * Write a string value to the preference object.
     *
     * @param name The key name to be saved.
     * @param value The value to be save to the key field.
     */
    public void writeString(String name, String value) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(name, value);
        editor.commit();
    }

    public String getString(String name) {
        return settings.getString(name, null);
    }

    public int getInt(String name) {
        // An unset key reads as 0, which IncomingSms treats as "do not filter".
        return settings.getInt(name, 0);
    }

    public void writeInt(String name, int value)
    {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(name, value);
        editor.commit();
    }


    public void writeBoolean(String name, boolean value)
    {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(name, value);
        editor.commit();
    }
}
