/*
 * Shows the settings screen by inflating activity_settings and placing a new SettingsFragment in
 * its frameLayout on every onCreate, recreation included.
 */
package flash.caller.announcer.alert.block

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class SettingsActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_settings)
        val fragTransaction = supportFragmentManager.beginTransaction()

        fragTransaction.replace(R.id.frameLayout, SettingsFragment())
        fragTransaction.commit()


    }
}
