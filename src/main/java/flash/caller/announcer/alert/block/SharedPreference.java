package flash.caller.announcer.alert.block;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import com.amulyakhare.textdrawable.util.ColorGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Static helpers over the "blacklist" preferences file. It holds the rated flag, the rating date,
 * and the user list as JSON under the key "blacklist".
 */
public class SharedPreference {
    private static final String TAG = SharedPreference.class.getSimpleName() ;

    public static final String PREFS_NAME = "blacklist";
    public static final String LIST_USERS = "blacklist";
    public static final String RATING_DATE = "date";
    public static final String USER_RATED = "rated";


    private SharedPreference(){}

    public static int getRandomColor(){

        return ColorGenerator.MATERIAL.getRandomColor();
    }
    public static void setUserRated(Context context,boolean rated) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(USER_RATED, rated);
        editor.commit();
    }
    public static Boolean getUserRated(Context context) {
        SharedPreferences settings;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(USER_RATED,false);//return the stored flag, else false
    }

    public static void setDisplayedRatingDialogDate(Context context,String date) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(RATING_DATE, date);
        editor.commit();
    }
    public static String getDisplayedRatingDialogDate(Context context) {
        SharedPreferences settings;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(RATING_DATE,"");//return the stored date, else empty
    }

    /**
     * Get datas from the shared preferences, convert created gson string into objects
     * @param context
     * @return New arraylist with objects
     */
    public static ArrayList<User> getUsers(Context context){
    SharedPreferences settings;
    List<User> usersList;
    settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);


    // Returns null when the key is absent or its JSON parses to null. Otherwise the result is
    // copied into an ArrayList, because Arrays.asList is fixed-size and add or remove on it would
    // throw.
    if(settings.contains(LIST_USERS)) {
        String jsonUsers = settings.getString(LIST_USERS, null);
        Gson gson = new Gson();
        // Malformed JSON makes fromJson throw, and the exception reaches the caller.
        User[] storedUsers = gson.fromJson(jsonUsers, User[].class);

        if (storedUsers != null) {
            Arrays.sort(storedUsers); // User's own order: newest first
            usersList = Arrays.asList(storedUsers);
            return new ArrayList<User>(usersList);
        }else {
            return null;
        }

    }else {
        return null;
    }

    }

    /**
     * This method receives a list of objects
     * and save this as gson string format in the preference
     * @param context
     * @param users
     */
    public static void saveUsers(Context context, List<User> users) {
        SharedPreferences settings;

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();

        Gson gson = new Gson();
        // A null list serializes to "null", which getUsers reads back as null.
        String jsonListItems = gson.toJson(users);

        editor.putString(LIST_USERS, jsonListItems);
        // apply saves in the background but updates memory at once, so a following getUsers
        // already sees the new list.
        editor.apply();
    }

    /**
     * Append a user to the stored list and save it
     * @param context
     * @param user
     */
    public static void addUser(Context context,User user){
        List<User> users = getUsers(context);
        if(users == null)
            users = new ArrayList<>();
        // There is no duplicate check, so an equal user is appended again.
        users.add(user);
        saveUsers(context,users);
    }

    /**
     * Append a list of users to the stored list and save it
     * @param context
     * @param users
     */
    public static void addUsers(Context context,List<User> users){
        if(users==null)
            return;
        List<User> storedUsers = getUsers(context);
        if(storedUsers != null){
            storedUsers.addAll(users);
        } else {
            storedUsers = new ArrayList<>(users);
        }
        Log.d(TAG,"addUsers");
        saveUsers(context, storedUsers);
    }
    //if it is a duplicate just move it to start of list
    private static void moveToTop(List<User> users, User newUser){
        // remove uses User.equals and drops only the first equal entry before reinserting at index
        // 0.
        users.remove(newUser);
        users.add(0,newUser);

    }

    /**
     * Remove a user from the stored list and save it
     * @param context
     * @param user
     */
    public static boolean removeUsers(Context context,User user){
        ArrayList<User> users = getUsers(context);
        boolean isRemoved;
        if(users != null){
            Log.d(TAG,"CLASE SHARED, ENTRE EN EL IF");
            // Removes the first entry equal by User.equals. The list is saved even when nothing
            // was removed.
            isRemoved =users.remove(user);
            saveUsers(context,users);
        }else {
            Log.d(TAG,"CLASE SHARED, NO ENTRE EN EL IF");
            isRemoved = false;
        }
        return isRemoved;
    }
}
