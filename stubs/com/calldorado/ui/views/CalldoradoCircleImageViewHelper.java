// Stand-in for the caller-ID SDK's caller image helper com.calldorado.ui.views.CalldoradoCircleImageViewHelper: one
// CircleImageView showing the caller's contact photo when the search found a contact, else the app's icon.
package com.calldorado.ui.views;

import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;

import com.calldorado.search.Search;
import com.calldorado.search.contact.ContactApi;
import com.calldorado.search.data_models.Contact;
import com.calldorado.util.ViewUtil;

public class CalldoradoCircleImageViewHelper {
    private final Context context;
    private final CircleImageView circleImageView;

    public CalldoradoCircleImageViewHelper(Context context) {
        this.context = context;
        circleImageView = new CircleImageView(context);
    }

    public CircleImageView getCircleImageView() { return circleImageView; }

    /** Shows the contact's photo for the search's number, or the app icon. */
    public void loadContactImage(Search search, int size) {
        String number = Search.getPhoneNumber(search);
        Contact contact = number == null ? null : ContactApi.getInstance().findContact(context, number);
        if (contact != null) {
            Uri photo = Uri.withAppendedPath(contactUri(contact), ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
            circleImageView.setImageURI(photo);
            if (circleImageView.getDrawable() != null) return;
        }
        circleImageView.setImageBitmap(ViewUtil.getAppIcon(context));
    }

    private static Uri contactUri(Contact contact) {
        return android.content.ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.getId());
    }
}
