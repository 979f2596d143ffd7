/*
 * Shows a screen that switches the call announcer on or off. The choice is stored under the
 * default shared preference key "called_name_status", which counts as true when unset. onCreate
 * reads that flag to choose the on or off drawables and text. A tap while on switches to the off
 * look, saves false and sends STOP through actionOnService. A tap while off runs checkPermissions,
 * which asks for the missing permissions or, if none are missing, calls onRequestPermissionsResult
 * itself. Only a result with every entry granted switches the look on, saves true and sends START.
 */
package flash.caller.announcer.alert.block

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import flash.caller.announcer.alert.block.extensions.actionOnService

import java.util.Arrays

class AnnouncerOn : AppCompatActivity() {
    companion object{
        private val TAG: String = AnnouncerOn::class.java.getSimpleName()
        var context : Context?= null
        /**
         * Order matters only in the already-granted path, where this whole array is passed as the
         * permissions argument alongside the built results.
         */
        val REQUIRED_SDK_PERMISSION = arrayOf(
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG)
        /**
         * Lets onRequestPermissionsResult ignore results that belong to other requests.
         */
        const val REQUEST_CODE_ASK_PERMISSION = 1
        private var caller_preferences: SharedPreferences? = null

    }
    var callerNameOn: ImageView? = null
    var background: RelativeLayout?= null
    var ano1: ImageView?= null
    var ano2: ImageView?= null
    var ano3: ImageView?= null
    var ano4: ImageView?= null
    var ano5: ImageView?= null
    var backbtn: ImageView?= null
    var tv: TextView?= null
    var frist_run : Boolean?= null
    /**
     * Mirrors the saved status, but each tap rereads the preference instead of trusting this
     * field.
     */
    var announcer_check: Boolean = true
    /**
     * Collects only the permissions not yet granted. For example, if just READ_CALL_LOG is
     * missing, the system dialog asks for that one, and the answer arrives later in
     * onRequestPermissionsResult with one-element arrays.
     */
    private fun checkPermissions() {

        val permissionsList: MutableList<String> = ArrayList()
        for (permission in REQUIRED_SDK_PERMISSION) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission)
            }
        }
        if (!permissionsList.isEmpty()) { // Request for permission
            val strings = permissionsList.toTypedArray<String>()
            ActivityCompat.requestPermissions(this, strings, REQUEST_CODE_ASK_PERMISSION)
        } else { // Already got permission, call API
            // Builds three PERMISSION_GRANTED entries so the already-granted case goes through the
            // same enabling code as a real grant.
            val grantResults = IntArray(REQUIRED_SDK_PERMISSION.size)
            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED)
            onRequestPermissionsResult(
                REQUEST_CODE_ASK_PERMISSION, REQUIRED_SDK_PERMISSION,
                grantResults
            )
        }
    }

    /**
     * caller_preferences is assigned in onCreate, so calling this earlier throws through !!. The
     * default of true makes a fresh install count as enabled.
     */
    private fun getCallerNameStatus(): Boolean{
        return caller_preferences!!.getBoolean("called_name_status", true)

    }

    /**
     * Needs all eight views found in onCreate, otherwise !! throws. It sets the same views as
     * announcerOffBackground, so each call fully replaces the other's look.
     */
    fun announcerONBackground()
    {
        background!!.setBackgroundResource(R.drawable.toolbar_announcer)
        ano1!!.setImageResource(R.drawable.ano_first)
        ano2!!.setImageResource(R.drawable.ano_second)
        ano3!!.setImageResource(R.drawable.ano_third)
        ano4!!.setImageResource(R.drawable.ano_four)
        ano5!!.setImageResource(R.drawable.ano_five)
        callerNameOn!!.setImageResource(R.drawable.flash_btn)
        tv!!.setText(R.string.caller_announcer_on)
    }

    fun announcerOffBackground()
    {
        background!!.setBackgroundResource(R.drawable.toolbar_announcer_off)
        ano1!!.setImageResource(R.drawable.ano_off_first)
        ano2!!.setImageResource(R.drawable.ano_off_second)
        ano3!!.setImageResource(R.drawable.ano_off_third)
        ano4!!.setImageResource(R.drawable.ano_off_four)
        ano5!!.setImageResource(R.drawable.ano_off_fifth)
        callerNameOn!!.setImageResource(R.drawable.flash_off_ic)
        tv!!.setText(R.string.caller_announcer_off)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before getCallerNameStatus below, which dereferences these preferences.
        caller_preferences = PreferenceManager.getDefaultSharedPreferences(this)
        setContentView(R.layout.announcer_on)
        setSupportActionBar(findViewById(R.id.announcer_toolbar))
        callerNameOn = findViewById<ImageView>(R.id.announcer_btn)
        background= findViewById(R.id.ann_bck)
        ano1= findViewById(R.id.ano_1)
        ano2= findViewById(R.id.ano_2)
        ano3= findViewById(R.id.ano_3)
        ano4= findViewById(R.id.ano_4)
        ano5= findViewById(R.id.ano_5)
        backbtn= findViewById(R.id.toolbar_backbtn)
        tv = findViewById(R.id.textView)
        // The first look follows the stored flag, not the field's initial true.
        announcer_check= getCallerNameStatus()
        Log.d("Check-1", announcer_check.toString())
        if(announcer_check==true) {
            announcerONBackground()
        } else {
            announcerOffBackground()
        }
        callerNameOn!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                    // Reading the stored value makes the tap toggle against what is saved.
                    announcer_check = getCallerNameStatus()
                    Log.d("Check-2", announcer_check.toString())
                    if(announcer_check==true) {
                        announcerOffBackground()
                        announcer_check = false
                        // The flag is saved before STOP is sent, so a receiver reading it
                        // afterwards sees false.
                        saveBoolean("called_name_status", announcer_check)
                        actionOnService(Actions.STOP)
                    }
                    else{
                        // Nothing is enabled here. The switch happens in
                        // onRequestPermissionsResult, possibly only after the user answers the
                        // system dialog.
                        return checkPermissions()
                    }
            }
        })

        backbtn!!.setOnClickListener{
            finish()
        }
    }
    /**
     * Handles both a real system result and the built one from checkPermissions. The enabling
     * steps run only after every entry passes.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_ASK_PERMISSION) {
            // A single denial aborts enabling with a toast. The saved status is left as it was and
            // the service is not started. A cancelled request (empty results) aborts it too.
            if (grantResults.isEmpty()) return
            // Walks from last to first, and any entry that is not granted ends it. The direction
            // does not change the outcome, because the loop never enables anything partway
            // through.
            var i = permissions.size - 1
            while (i >= 0) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) { // Permission Denied
                    Toast.makeText( this, "Permissions are required to enable call announcer", Toast.LENGTH_LONG)
                        .show()
                    return
                }
                i--
            }
            // The order mirrors the disable path: look, field, saved flag, then the service
            // command.
            announcerONBackground()
            announcer_check = true
            saveBoolean("called_name_status", true)
            actionOnService(Actions.START)
        }

    }
    override fun onResume() {
        super.onResume()
    }

    /**
     * commit writes the preference synchronously before returning, so the value is stored before
     * the service command that follows each call.
     */
    fun saveBoolean(key:String,value:Boolean){
        val editor: SharedPreferences.Editor = caller_preferences!!.edit()
        editor.putBoolean(key, value)
        editor.commit()
    }
}
