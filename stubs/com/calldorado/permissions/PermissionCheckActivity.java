// Stand-in for the caller-ID SDK's permission host com.calldorado.permissions.PermissionCheckActivity: asks for the
// permissions given to request() and tells the callback which were denied, then shows the autostart dialog when
// AutoStartPermissionHelper says so, and closes.
package com.calldorado.permissions;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.calldorado.Calldorado;

import java.util.ArrayList;

public class PermissionCheckActivity extends Activity {
    private static Calldorado.FullCallback pendingCallback;

    public static void request(Context context, ArrayList<String> permissions, Calldorado.FullCallback callback) {
        pendingCallback = callback;
        Intent intent = new Intent(context, PermissionCheckActivity.class);
        intent.putStringArrayListExtra("permissions", permissions);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> permissions = getIntent().getStringArrayListExtra("permissions");
        if (permissions == null || permissions.isEmpty()) {
            report(true, new String[0]);
            return;
        }
        requestPermissions(permissions.toArray(new String[0]), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) denied.add(permissions[i]);
        }
        report(denied.isEmpty(), denied.toArray(new String[0]));
    }

    private void report(boolean success, String[] denied) {
        Calldorado.FullCallback cb = pendingCallback;
        pendingCallback = null;
        if (cb != null) cb.onInitDone(success, denied, new int[denied.length]);
        if (AutoStartPermissionHelper.shouldCheckAutoStart(this)) {
            Dialog autoStart = AutoStartPermissionHelper.getInstance(this).buildCorrectNeedAutoStartPermissionDialog(this);
            if (autoStart != null) {
                autoStart.show();
                return;
            }
        }
        finish();
    }

    /** Back from the security app's autostart screen. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        finish();
    }

    /** The autostart dialog was dismissed: nothing more to ask. */
    public void onAutoStartDialogCancelled() {
        finish();
    }
}
