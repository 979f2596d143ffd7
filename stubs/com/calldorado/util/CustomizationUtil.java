// Stand-in for the caller-ID SDK's com.calldorado.util.CustomizationUtil: its dialog and size/colour helpers.
package com.calldorado.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

public class CustomizationUtil {

    /** Told which dialog button was tapped. */
    public interface MaterialDialogListener {
        void onPositive(Dialog dialog);

        void onNegative(Dialog dialog);
    }

    /** A dialog with the message and a positive and a negative button (default words when none given). */
    public static Dialog createMaterialDialog(Activity activity, String title, String message, String positive,
                                              String negative, MaterialDialogListener listener) {
        AlertDialog.Builder b = new AlertDialog.Builder(activity).setMessage(message);
        if (title != null) b.setTitle(title);
        b.setPositiveButton(positive != null ? positive : activity.getString(android.R.string.ok), null);
        b.setNegativeButton(negative != null ? negative : activity.getString(android.R.string.cancel), null);
        AlertDialog dialog = b.create();
        dialog.setOnShowListener(d -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> listener.onPositive(dialog));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> listener.onNegative(dialog));
        });
        return dialog;
    }

    public static int convertDpToPixel(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int dpToPx(int dp, Context context) {
        return convertDpToPixel(context, dp);
    }

    public static int withAlpha(int color, float alpha) {
        return Color.argb(Math.round(255 * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }
}
