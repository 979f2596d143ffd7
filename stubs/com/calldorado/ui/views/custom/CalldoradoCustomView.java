// Stands in for the caller-ID SDK's com.calldorado.ui.views.custom.CalldoradoCustomView: the base of a card the app
// puts on the SDK's aftercall screen, written from its one caller (AftercallCustomView). The host sets isAftercall and
// the linear group the card inflates into; the call data is the SDK's last call (PhoneStateData) looked up in contacts.
package com.calldorado.ui.views.custom;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calldorado.CalldoradoApplication;

public abstract class CalldoradoCustomView {

    protected boolean isAftercall;
    private final Context context;
    private LinearLayout linearViewGroup;

    public CalldoradoCustomView(Context context) {
        this.context = context;
    }

    /** Set by the host screen that shows this card. */
    public void setAftercall(boolean aftercall) {
        isAftercall = aftercall;
    }

    public boolean shouldShow() {
        return true;
    }

    public View getRootView() {
        return getLinearViewGroup();
    }

    public ViewGroup getLinearViewGroup() {
        if (linearViewGroup == null) {
            linearViewGroup = new LinearLayout(context);
            linearViewGroup.setOrientation(LinearLayout.VERTICAL);
        }
        return linearViewGroup;
    }

    public void executeOnResume() {
    }

    public void startActivity(Intent intent) {
        context.startActivity(intent);
    }

    /** The last call's number, and its contact name when the number is in contacts. */
    public CallData getCallData(Context context) {
        String phone = CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneNumber();
        if (phone == null) {
            phone = "";
        }
        String name = null;
        if (!phone.isEmpty()) {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
            } catch (RuntimeException e) {
                name = null; // no contacts access
            }
        }
        return new CallData(phone, name);
    }

    public static class CallData {
        private final String phone;
        private final String contactName;

        CallData(String phone, String contactName) {
            this.phone = phone;
            this.contactName = contactName;
        }

        public String getPhone() {
            return phone;
        }

        public String getContactViewName() {
            return contactName != null ? contactName : phone;
        }

        public boolean isInContacts() {
            return contactName != null;
        }
    }
}
