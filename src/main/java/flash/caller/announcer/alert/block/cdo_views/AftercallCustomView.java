/*
 * Builds a block and unblock panel for the post-call screen. The constructor reads the stored
 * blocked list and the caller's number and name. getRootView inflates the layout and picks one of
 * three sections, based on call-log permission and on whether the number is empty. It then sets
 * the switch from whether the number is already stored. Toggling the switch adds or removes a User
 * in SharedPreference storage and updates the labels. users_array is re-read after each change and
 * on resume, so the in-memory list follows storage.
 */
package flash.caller.announcer.alert.block.cdo_views;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.preference.PreferenceManager;

import com.calldorado.Calldorado;
import com.calldorado.ui.views.custom.CalldoradoCustomView;

import flash.caller.announcer.alert.block.R;
import flash.caller.announcer.alert.block.SharedPreference;
import flash.caller.announcer.alert.block.User;

import java.util.ArrayList;

/**
 * Custom view that appears on the native/CDO section in the aftercall
 */
public class AftercallCustomView extends CalldoradoCustomView {

    private LinearLayout rootLayout;
    /**
     * In-memory copy of the stored blocked list, scanned by isUserBlocked and unBlockUser and
     * replaced by a fresh read after every block, unblock and resume.
     */
    ArrayList<User> users_array = new ArrayList<User>();
    private final Context context;
    SharedPreferences prefs;

    // Declare elements of the view
    private Switch blockSwitch;
    private TextView blockThisCallerTV;
    private TextView hiddenNumberTv;
    private ConstraintLayout blockingLayout;
    private TextView goToSettingTv;
    private TextView blockingStatus;
    /**
     * Caller number read once at construction and compared by exact string equality with stored
     * entries; an empty value marks a hidden number.
     */
    private final String phoneNumber;
    private final String contactName;

    public AftercallCustomView(final Context context) {
        super(context);

        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        users_array = SharedPreference.getUsers(context);
        phoneNumber = this.getCallData(context).getPhone();
        contactName = this.getCallData(context).getContactViewName();
        // Written on every construction, so the flag only records that at least one such view has
        // been created.
        prefs.edit().putBoolean("OneAfterCallIsShown", true).apply();
    }

    @Override
    public boolean shouldShow() {

        // isAftercall comes from the base class, so this view is offered only when that flag is
        // set.
        return isAftercall;
    }

    @Override
    public View getRootView() {
        rootLayout = (LinearLayout) View.inflate(context, R.layout.aftercall_native_layout, getLinearViewGroup());
        blockSwitch = rootLayout.findViewById(R.id.block_switch);
        blockThisCallerTV = rootLayout.findViewById(R.id.block_this_caller_text_view);
        blockingLayout = rootLayout.findViewById(R.id.blocking_layout);
        goToSettingTv =  rootLayout.findViewById(R.id.AF_go_to_settings);
        hiddenNumberTv =  rootLayout.findViewById(R.id.cannot_block_hidden_number);
        blockingStatus=rootLayout.findViewById(R.id.block_label);
        // Must run after the lookups above, because it sets visibility on blockingLayout,
        // hiddenNumberTv and goToSettingTv.
        manageNativeFieldOptions();

        //if current caller is already in the list than enable that block phonenumber switch else disable it
        if (isUserBlocked()) {
            blockingStatus.setText(context.getResources().getString(R.string.blocked));
            blockThisCallerTV.setText(context.getResources().getString(R.string.caller_is_blocked));
            blockSwitch.setChecked(true);
        } else {
            blockingStatus.setText(context.getResources().getString(R.string.not_blocked));
            blockThisCallerTV.setText(context.getResources().getString(R.string.block_this_number));
            blockSwitch.setChecked(false);

        }

        blockSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // blockUser stores reasons[0], so this array must not be empty.
               String []reasons=context.getResources().getStringArray(R.array.manual_phonenumber_reasons);

                // Looked up fresh on each click from the call data rather than from the
                // phoneNumber field. It may be null, and both handlers check for that.
                String[] userCdoData = Calldorado.j(context, getCallData(context).getPhone());

                // The Switch has already toggled when onClick runs, so isChecked is the new state:
                // checked means the user just asked to block.
                if (blockSwitch.isChecked()) {
                    blockUser(reasons,userCdoData);
                } else {
                  unBlockUser(userCdoData);

                }
            }
        });
        return rootLayout;
    }

    private void blockUser(String []reasons,String[] info) {
        blockThisCallerTV.setText(context.getResources().getString(R.string.caller_is_blocked));
        blockingStatus.setText(context.getResources().getString(R.string.blocked));
        User user;
        // Contacts keep their display name and unknown callers are saved with an empty name. A
        // random colour, the current time in milliseconds, 0 and reasons[0] fill the rest of the
        // User.
        if(this.getCallData(context).isInContacts()) {
            user = new User(contactName, phoneNumber, SharedPreference.getRandomColor(), System.currentTimeMillis(),0,reasons[0]);
        }
        else {
            user = new User("", phoneNumber, SharedPreference.getRandomColor(), System.currentTimeMillis(),0,reasons[0]);
        }
        // Only index 0 and index 1 are read, so a non-null array needs at least two entries.
        if(info != null)
        {
            Calldorado.c(context,info[1],info[0],null);
            Log.d("AC-screen","added "+info[0]+" : "+info[1]);
        }
        SharedPreference.addUser(context, user);
        // Re-read so that a later unblock in the same view finds the entry just added.
        users_array=SharedPreference.getUsers(context);
    }

    private void unBlockUser(String[] info) {

        if(info != null)
        {
            Calldorado.e(context,info[1],info[0]);
            Log.d("AC-screen","deleted "+info[0]+" : "+info[1]);
        }
        // Only the first entry with an equal number is removed. For example, two stored entries
        // for the same number leave one behind after a single unblock.
        int index = -1;
        for (int i = 0; i < users_array.size(); i++) {
            if (users_array.get(i).getPhoneNumber().equals(phoneNumber)) {
                index = i;
                break;
            }
        }

        // Storage is rewritten only when a match was found; otherwise index stays -1.
        if (index != -1) {
            users_array.remove(index);
            SharedPreference.saveUsers(context, users_array);
        }
        // Re-read even when nothing was removed, so the list matches whatever storage now holds.
        users_array=SharedPreference.getUsers(context);
        Log.d("AC-screen","currentlyBlockedUsers "+users_array);
        blockThisCallerTV.setText(context.getResources().getString(R.string.block_this_number));
        blockingStatus.setText(context.getResources().getString(R.string.not_blocked));

    }

    private boolean isUserBlocked() {
        // A null or empty list means the caller counts as not blocked.
        if (users_array == null || users_array.isEmpty()) {
            return false;
        }

        //Check if current caller is exist in the block numbers list or not.
        for (User user : users_array) {
            if (user.getPhoneNumber().equals(phoneNumber)) {
                return true;
            }
        }
        return  false;
    }

    private void manageNativeFieldOptions() {
        // Exactly one of three sections ends up visible. Without call-log permission the settings
        // link shows. With permission and an empty number the hidden-number note shows. Otherwise
        // the block controls show.
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            //Managing the layout when call log permission is not allowed
            blockingLayout.setVisibility(View.GONE);
            hiddenNumberTv.setVisibility(View.GONE);
            goToSettingTv.setVisibility(View.VISIBLE);
            goToSettingTv.setText(androidx.core.text.HtmlCompat.fromHtml(context.getString(R.string.please_go_to_settings_and_enable_the_call_log_permission_before_proceeding), androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY));
           //Handles the event when user will click on "go to settings" option
            goToSettingTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                    intent.setData(uri);
                    // Needed to start an activity from a context that may not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                   Log.d("AfterCallScreenLogs","package"+context.getPackageName());
                }
            });
        } else {

            //Managing the layout when hidden number comes
            if(phoneNumber.isEmpty()){
                blockingLayout.setVisibility(View.GONE);
                goToSettingTv.setVisibility(View.GONE);
                hiddenNumberTv.setVisibility(View.VISIBLE);

            }else {
                //Managing layout when call info comes
                goToSettingTv.setVisibility(View.GONE);
                hiddenNumberTv.setVisibility(View.GONE);
                blockingLayout.setVisibility(View.VISIBLE);
            }

        }


    }

    @Override
    public void executeOnResume() {
        super.executeOnResume();

        // Re-checks permission when the screen returns, for example after the user grants call-log
        // access through the settings link, so the block controls can appear without rebuilding
        // the view.
        manageNativeFieldOptions();
        users_array=SharedPreference.getUsers(context);

    }
}
