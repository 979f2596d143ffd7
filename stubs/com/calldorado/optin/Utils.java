// Stand-in for the opt-in library's helpers com.calldorado.optin.Utils, written from their callers: page texts and
// colours, permission checks, links in text, and e0, which reads the opt-in flow's result.
package com.calldorado.optin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import com.calldorado.optin.model.LinkifyModel;

import java.util.Arrays;
import java.util.List;

public class Utils {

    public interface LinkifyClickCallback {
        void onClick(String clickedText);
    }

    public static String getOverlayTitle(Context c) { return c.getString(R.string.optin_theme_title_overlay); }
    public static String getOverlayCta(Context c) { return c.getString(R.string.optin_theme_cta_overlay); }
    public static String getOverlayBottomText(Context c) { return c.getString(R.string.cdo_optin_bottom_overlay); }
    public static String getLocationTitle(Context c) { return c.getString(R.string.optin_theme_title_location); }
    public static String getLocationCta(Context c) { return c.getString(R.string.optin_theme_cta_location); }
    public static String getLocationBottomText(Context c) { return c.getString(R.string.cdo_optin_bottom_location); }

    public static List<Integer> getBottomTextColors(Context c) { return Arrays.asList(Color.DKGRAY, Color.BLUE); }
    public static int getBodyTextColor(Context c) { return Color.BLACK; }
    public static int getCtaTextColor(Context c) { return Color.WHITE; }

    /** The app declares the permission, so it may ask for it. */
    public static boolean canRequestPermission(Context context, String permission) {
        return hasManifestPermission(context, permission);
    }

    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    public static boolean hasManifestPermission(Context context, String permission) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions != null && Arrays.asList(info.requestedPermissions).contains(permission);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The text with the part between the first two markers made a link (markers removed); a tap tells the callback and opens the address. */
    public static SpannableStringBuilder linkify(Context context, LinkifyClickCallback callback, String text, LinkifyModel model) {
        String marker = model.getMarker();
        int start = text.indexOf(marker);
        int end = start < 0 ? -1 : text.indexOf(marker, start + marker.length());
        if (start < 0 || end < 0) return new SpannableStringBuilder(text);
        String linkText = text.substring(start + marker.length(), end);
        SpannableStringBuilder sb = new SpannableStringBuilder(text.substring(0, start)).append(linkText)
                .append(text.substring(end + marker.length()));
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (callback != null) callback.onClick(linkText);
                if (model.getUrl() != null) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(model.getUrl())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (Exception ignored) {
                    }
                }
            }
        }, start, start + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /** The consent from the opt-in flow's result: true only for the expected request, finished OK with consent. */
    public static boolean e0(int expectedRequestCode, int requestCode, int resultCode, Intent data) {
        return expectedRequestCode == requestCode && resultCode == Activity.RESULT_OK && data != null
                && data.getBooleanExtra(OptinActivity.EXTRA_CONSENT, false);
    }
}
