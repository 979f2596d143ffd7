package flash.caller.announcer.alert.block;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

/** The app's small helpers: the day count between two dates and the toolbar title. */
@RunWith(RobolectricTestRunner.class)
public class SmallHelpersTest {

    @Test
    public void dayCountAcrossASpringDaylightSavingChangeIsWhole() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // Clocks go forward on 8 March 2099 there.
            assertEquals("30 Days", new TestDate().getCountOfDays("01/03/2099", "31/03/2099"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void toolbarShowsItsTitle() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        activity.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        Toolbar toolbar = new Toolbar(activity);
        TypefaceUtil.setFontToolbar(activity, toolbar, "Blocked");
        assertEquals("Blocked", ((TextView) toolbar.findViewById(R.id.title)).getText().toString());
    }
}
