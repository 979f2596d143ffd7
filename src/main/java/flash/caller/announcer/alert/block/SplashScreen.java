/*
 * Shows the splash layout and waits for the Firebase Remote Config setup to call back. The
 * callback then opens MainScreen and finishes this activity. If the callback never runs, the
 * splash stays on screen.
 */
package flash.caller.announcer.alert.block;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import flash.caller.announcer.alert.block.helper.SetupAppFirebaseRemoteConfig;

public class SplashScreen extends AppCompatActivity {

    private final int SPLASH_DISPLAY_LENGTH = 1000;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);

        //fetch config data from firebase
        new SetupAppFirebaseRemoteConfig().setupFireBaseRemoteConfig(this,()->{
            //move to next activity
            Intent i = new Intent(SplashScreen.this, MainScreen.class);
            startActivity(i);
            // Finishing removes the splash from the back stack, so Back from MainScreen does not
            // return here.
            finish();
        });
    };
}
