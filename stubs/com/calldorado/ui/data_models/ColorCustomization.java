// Stand-in for the caller-ID SDK's colour settings com.calldorado.ui.data_models.ColorCustomization: each colour that
// is set is kept in the SharedPreferences file "cdo_colors" and read back by the getters, which fall back to defaults.
package com.calldorado.ui.data_models;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * Each setter writes one int under its own key with apply(). The getters read back through get()
 * with a fixed default, and some share a key: getFeatureBackgroundColor and
 * getRevealBackgroundColor both read featureBgColor. getRevealButtonColor falls back to the stored
 * accent colour, then to #1E88E5.
 */
public class ColorCustomization {
    private final SharedPreferences prefs;

    public ColorCustomization(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("cdo_colors", Context.MODE_PRIVATE);
    }

    private void put(String key, int color) {
        prefs.edit().putInt(key, color).apply();
    }

    /** The stored colour under key, or def when none was set. */
    public int get(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void setAccentColor(int color) { put("accentColor", color); }
    public void setAftercallAdSeparatorColor(int color) { put("aftercallAdSeparatorColor", color); }
    public void setAftercallBgColor(int color) { put("aftercallBgColor", color); }
    public void setAftercallStatusBarColor(int color) { put("aftercallStatusBarColor", color); }
    public void setCardBgColor(int color) { put("cardBgColor", color); }
    public void setCardSecondaryColor(int color) { put("cardSecondaryColor", color); }
    public void setCardTextColor(int color) { put("cardTextColor", color); }
    public void setDarkAccentColor(int color) { put("darkAccentColor", color); }
    public void setDialogBgColor(int color) { put("dialogBgColor", color); }
    public void setDialogButtonTextColor(int color) { put("dialogButtonTextColor", color); }
    public void setDialogHeaderTextColor(int color) { put("dialogHeaderTextColor", color); }
    public void setDialogSummaryTextColor(int color) { put("dialogSummaryTextColor", color); }
    public void setFeatureBgColor(int color) { put("featureBgColor", color); }
    public void setFeatureButtonColor(int color) { put("featureButtonColor", color); }
    public void setFeatureViewCloseColor(int color) { put("featureViewCloseColor", color); }
    public void setInfoBottomLeftBgColor(int color) { put("infoBottomLeftBgColor", color); }
    public void setInfoBottomRightBgColor(int color) { put("infoBottomRightBgColor", color); }
    public void setInfoBottomTextIconColor(int color) { put("infoBottomTextIconColor", color); }
    public void setInfoCircleBgColor(int color) { put("infoCircleBgColor", color); }
    public void setInfoCircleBorderColor(int color) { put("infoCircleBorderColor", color); }
    public void setInfoCircleImageColor(int color) { put("infoCircleImageColor", color); }
    public void setInfoTopBgColor(int color) { put("infoTopBgColor", color); }
    public void setInfoTopTextIconColor(int color) { put("infoTopTextIconColor", color); }
    public void setMainColor(int color) { put("mainColor", color); }
    public void setMainTextColor(int color) { put("mainTextColor", color); }
    public void setNativeFieldCloseColor(int color) { put("nativeFieldCloseColor", color); }
    public void setNativeFieldToolbarColor(int color) { put("nativeFieldToolbarColor", color); }
    public void setNavigationColor(int color) { put("navigationColor", color); }
    public void setSelectedTabIconColor(int color) { put("selectedTabIconColor", color); }
    public void setTabIconButtonTextColor(int color) { put("tabIconButtonTextColor", color); }
    public void setTabIconColor(int color) { put("tabIconColor", color); }
    public void setTabIconSelectedColor(int color) { put("tabIconSelectedColor", color); }
    public void setThemeColor(int color) { put("themeColor", color); }
    public void setToolbarColor(int color) { put("toolbarColor", color); }
    public void setWicBgColor(int color) { put("wicBgColor", color); }
    public void setWicTextAndIconColor(int color) { put("wicTextAndIconColor", color); }

    public int getAccentColor(Context context) { return get("accentColor", Color.parseColor("#1E88E5")); }

    public int getTextColor(boolean dark) { return get("mainTextColor", dark ? Color.WHITE : Color.BLACK); }

    public int getWicTextColor() { return get("wicTextAndIconColor", Color.WHITE); }

    public int getFeatureBackgroundColor() { return get("featureBgColor", Color.WHITE); }

    public int getRevealBackgroundColor() { return get("featureBgColor", Color.WHITE); }

    public int getRevealButtonColor() { return get("featureButtonColor", get("accentColor", Color.parseColor("#1E88E5"))); }

    public int getNativeBackgroundColor() { return get("cardBgColor", Color.WHITE); }

    public int getNativeAccentColor() { return get("accentColor", Color.parseColor("#1E88E5")); }

    public int getLowerBackgroundColor(Context context) { return get("wicBgColor", Color.parseColor("#263238")); }

    public int getBackgroundColor(Context context) { return get("aftercallBgColor", Color.WHITE); }
}
