/*
 * Handles the two buttons of the delete-info confirmation dialog. The negative button closes the
 * dialog if it is showing and logs a cancel. The positive button closes it, logs, and sends a
 * consent-revoked stats event.
 */
package com.calldorado;

import android.app.Activity;
import android.app.Dialog;

import com.calldorado.log.CLog;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.util.CustomizationUtil;

    class DeleteInfoDialogListener implements CustomizationUtil.MaterialDialogListener {
        Activity activity;

        DeleteInfoDialogListener() {
        }

        @Override
        public void onNegative(Dialog dialog) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            CLog.debug(DeveloperFeatureHandler.LOG_TAG, "callback no on delete info dialog  = cancel");
        }

        @Override
        public void onPositive(Dialog dialog) {
            CLog.debug(DeveloperFeatureHandler.LOG_TAG, "callback yes on delete info dialog  = delete");
            dialog.dismiss();
            // The constructor leaves activity unset, so it must be assigned before this button is
            // pressed, because the event is sent with it as context.
            StatsReceiver.sendEvent(activity, "user_consent_revoked_by_user", null);
        }
    }
