// Stand-in for the caller-ID SDK's contact lookup com.calldorado.search.contact.ContactApi: finds a number among the
// device's contacts (ContactsContract.PhoneLookup) when READ_CONTACTS is granted.
package com.calldorado.search.contact;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.core.content.ContextCompat;

import com.calldorado.log.CLog;
import com.calldorado.search.data_models.Contact;

public class ContactApi {
    private static ContactApi instance;

    public static synchronized ContactApi getInstance() {
        if (instance == null) instance = new ContactApi();
        return instance;
    }

    /** Nothing to load ahead here; the lookups go to the contacts provider each time. */
    public void prepare(Context context, boolean force, String from) {
        CLog.debug("ContactApi", "prepare from " + from);
    }

    /** The contact whose number matches, or null (also when the number is empty or contacts can't be read). */
    public Contact findContact(Context context, String number) {
        if (context == null || number == null || number.trim().isEmpty()) return null;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String[] projection = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME,
                ContactsContract.PhoneLookup.NUMBER};
        try (Cursor c = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                return new Contact(c.getLong(0), c.getString(1), c.getString(2));
            }
        } catch (Exception e) {
            CLog.warn("ContactApi", "findContact: " + e);
        }
        return null;
    }
}
