/*
 * Checks three static setters on the Calldorado class against their readers. Condition values are
 * read through Calldorado.h and DeveloperFeatureHandler.hasAcceptedConditions, ColorElement values
 * through the app's color customization, and SettingsToggle values through SettingsHandler.
 */
package com.calldorado;

import android.content.Context;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import com.calldorado.ui.settings.SettingsHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConditionsColorsSettingsTest {

    @Test
    public void conditionsAreStoredAndReadBack() {
        Context ctx = RuntimeEnvironment.getApplication();
        // A fresh application has no stored conditions, so the map starts empty.
        assertTrue(Calldorado.h(ctx).isEmpty());

        Map<Calldorado.Condition, Boolean> map = new EnumMap<>(Calldorado.Condition.class);
        map.put(Calldorado.Condition.EULA, true);
        map.put(Calldorado.Condition.PRIVACY_POLICY, false);
        // The EnumMap is reused, so the second call passes both entries again, with PRIVACY_POLICY
        // changed.
        Calldorado.a(ctx, map);
        assertEquals(Boolean.TRUE, Calldorado.h(ctx).get(Calldorado.Condition.EULA));
        assertEquals(Boolean.FALSE, Calldorado.h(ctx).get(Calldorado.Condition.PRIVACY_POLICY));
        // One condition set to false is enough for hasAcceptedConditions to return false; once
        // PRIVACY_POLICY is true as well, it must return true.
        assertFalse(DeveloperFeatureHandler.hasAcceptedConditions(ctx));

        map.put(Calldorado.Condition.PRIVACY_POLICY, true);
        Calldorado.a(ctx, map);
        assertTrue(DeveloperFeatureHandler.hasAcceptedConditions(ctx));
    }

    @Test
    public void colorsAreAppliedAndAbsentOnesKeepTheirDefault() {
        Context ctx = RuntimeEnvironment.getApplication();
        int defaultText = CalldoradoApplication.getInstance(ctx).getColorCustomization().getWicTextColor();
        HashMap<Calldorado.ColorElement, Integer> colors = new HashMap<>();
        colors.put(Calldorado.ColorElement.AccentColor, Color.parseColor("#008b8b"));
        colors.put(Calldorado.ColorElement.FeatureBgColor, null);
        // A null color for FeatureBgColor must end up as 0, while WicTextColor, which is absent
        // from the map, must keep the value read before the call.
        Calldorado.o(ctx, colors);
        assertEquals(Color.parseColor("#008b8b"), CalldoradoApplication.getInstance(ctx).getColorCustomization().getAccentColor(ctx));
        assertEquals(0, CalldoradoApplication.getInstance(ctx).getColorCustomization().getFeatureBackgroundColor());
        assertEquals(defaultText, CalldoradoApplication.getInstance(ctx).getColorCustomization().getWicTextColor());
    }

    @Test
    public void settingsTogglesReachTheirOwnSettings() {
        Context ctx = RuntimeEnvironment.getApplication();
        Map<Calldorado.SettingsToggle, Boolean> toggles = new HashMap<>();
        toggles.put(Calldorado.SettingsToggle.MISSED_CALL, false);
        toggles.put(Calldorado.SettingsToggle.NO_ANSWER_CALL, true);
        toggles.put(Calldorado.SettingsToggle.REAL_TIME_CALLER_ID, false);
        // COMPLETED_CALL is absent from the map and must still read true, and REAL_TIME_CALLER_ID
        // set to false shows up as isWicEnabled returning false.
        Calldorado.q(ctx, toggles);
        SettingsHandler s = SettingsHandler.getInstance(ctx);
        assertFalse(s.isMissedCallEnabled());
        assertTrue(s.isNoAnswerCallEnabled());
        assertFalse(s.isWicEnabled());
        assertTrue(s.isCompletedCallEnabled());
    }
}
