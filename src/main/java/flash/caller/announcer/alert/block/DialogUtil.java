/*
 * Builds and dismisses light-themed MaterialDialog prompts for permission flows. Each show method
 * sets up a MaterialDialog.Builder with a title, content and button labels. It wraps the caller's
 * OnDialogClickCallback in positive and negative handlers that ignore a null callback, sets
 * whether an outside tap closes the dialog, and shows the dialog at once. showPermissionDialog
 * hands off to the private showDialog, while the overlay and never-ask-again dialogs build their
 * own from fixed string resources. dismissDialogWithCheck checks the owning activity's lifecycle,
 * then calls a dismiss that swallows exceptions.
 */
package flash.caller.announcer.alert.block;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Build;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

/**
 * Dialog-related util methods
 */
public class DialogUtil {

    /**
     * Receives button presses from the dialogs built here; the dialog is passed back so the
     * handler can act on it, for example by dismissing it.
     */
    public interface OnDialogClickCallback {
        void onNegativeClick(MaterialDialog dialog);

        void onPositiveClick(MaterialDialog dialog);
    }

    /**
     * Shared builder for two-button dialogs. The caller supplies the labels, so they can be any
     * text, and isTouchOutsideCancelable decides whether a tap outside the dialog closes it.
     */
    private static void showDialog(Context context, String title, String content, String positiveAction, String negativeAction, boolean isTouchOutsideCancelable, final OnDialogClickCallback onDialogClickCallback) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.theme(Theme.LIGHT);
        builder.title(title);
        builder.content(content);
        builder.positiveText(positiveAction);
        builder.negativeText(negativeAction);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // A null callback is allowed; the press is then ignored here.
                if (onDialogClickCallback != null) {
                    onDialogClickCallback.onPositiveClick(dialog);
                }
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                if (onDialogClickCallback != null) {
                    onDialogClickCallback.onNegativeClick(dialog);
                }
            }
        });
        builder.canceledOnTouchOutside(isTouchOutsideCancelable);
        builder.show();
    }

    /**
     * Dismiss the dialog only if it is showing and its activity is not finishing or destroyed
     *
     * @param dialog Dialog to dismiss
     */
    public static void dismissDialogWithCheck(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            // The dialog's context is a wrapper around the context it was built with, so one level
            // is unwrapped to reach the Activity.
            Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();
            if (context instanceof Activity) {
                // Activity.isDestroyed exists only from API 17, so older devices check isFinishing
                // alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Activity activity = (Activity) context;
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        dismissWithTryCatch(dialog);
                    }
                } else {
                    if (!((Activity) context).isFinishing()) {
                        dismissWithTryCatch(dialog);
                    }
                }
            } else {
                // A dialog not tied to an activity has no lifecycle to check and is dismissed
                // directly.
                dismissWithTryCatch(dialog);
            }
        }
    }

    /**
     * Dismiss dialog without throwing {@link Exception}. Used within {@link #dismissDialogWithCheck(Dialog)}
     *
     * @param dialog Dialog to dismiss
     */
    private static void dismissWithTryCatch(Dialog dialog) {
        // Any exception from dismiss is caught and dropped, so callers of dismissDialogWithCheck
        // never see a failure from a dialog whose window is already gone.
        try {
            dialog.dismiss();
        } catch (Exception exception) {
            // no-op
        }
    }

    /**
     * Show system overlay rationale/permission dialog
     *
     * @param context                Context
     * @param onDialogClickCallback  Callback on clicks
     */
    public static void showSystemOverlayDialog(Context context, final OnDialogClickCallback onDialogClickCallback) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);

        Resources resources = context.getResources();
        builder.theme(Theme.LIGHT);
        builder.title(resources.getString(R.string.permission_title_system_overlay));
        builder.content(resources.getString(R.string.permission_system_overlay_rationale));
        // Only a positive label is set here; the negative handler below is still registered with
        // the same null-tolerant forwarding.
        builder.positiveText(resources.getString(R.string.permission_go_to_settings));
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                if (onDialogClickCallback != null) {
                    onDialogClickCallback.onPositiveClick(dialog);
                }
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                if (onDialogClickCallback != null) {
                    onDialogClickCallback.onNegativeClick(dialog);
                }
            }
        });
        // Taps outside this dialog don't close it.
        builder.canceledOnTouchOutside(false);
        builder.show();
    }

    /**
     * Show a permission dialog with OK and Cancel buttons, if the activity is not finishing
     *
     * @param context                Activity
     * @param permissionName         Dialog title
     * @param permissionRationale    Dialog content
     * @param onDialogClickCallback  Callback on clicks
     */
    public static void showPermissionDialog(Activity context, String permissionName, String permissionRationale, OnDialogClickCallback onDialogClickCallback) {
        // A null or finishing activity shows nothing, and the callback never runs; a dialog shown
        // on a finishing activity's window can fail.
        if (context != null && !context.isFinishing()) {
            // OK and Cancel come from string resources, and outside taps can't close this dialog.
            showDialog(context, permissionName, permissionRationale, context.getString(R.string.ok), context.getString(R.string.cancel), false, onDialogClickCallback);
        }
    }

    /**
     * Show a dialog pertaining to "never ask again" system behavior, prompting the user
     * to go to settings and grant the required permissions
     *
     * @param context                Context
     * @param onDialogClickCallback  Callback on clicks
     */
    public static void showNeverAskAgainDialog(Context context, final OnDialogClickCallback onDialogClickCallback) {
        // Same shape as the overlay dialog, but with the phone-permission title and rationale; the
        // positive label asks the user to go to settings, and the callback is what acts on it.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);

        Resources resources = context.getResources();
        builder.theme(Theme.LIGHT);
        builder.title(resources.getString(R.string.permission_title));
        builder.content(resources.getString(R.string.permission_phone_rationale));
        builder.positiveText(resources.getString(R.string.permission_go_to_settings));

        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                if (onDialogClickCallback != null) {
                    onDialogClickCallback.onPositiveClick(dialog);
                }
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                if (onDialogClickCallback != null) {
                    onDialogClickCallback.onNegativeClick(dialog);
                }
            }
        });
        builder.canceledOnTouchOutside(false);
        builder.show();
    }
}
