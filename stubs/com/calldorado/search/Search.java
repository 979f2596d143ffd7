// Stand-in for the caller-ID SDK's search result com.calldorado.search.Search: a number with its named entries. Here
// results come from the device's contacts.
package com.calldorado.search;

import android.content.Context;

import com.calldorado.search.contact.ContactApi;
import com.calldorado.search.data_models.Contact;
import com.calldorado.search.data_models.Item;

import java.util.ArrayList;
import java.util.List;

public class Search {
    private final String phoneNumber;
    private final boolean spam;
    private final boolean local;
    private final List<Item> items = new ArrayList<>();

    public Search(String phoneNumber, boolean spam, boolean local) {
        this.phoneNumber = phoneNumber;
        this.spam = spam;
        this.local = local;
    }

    public String getPhoneNumber() { return phoneNumber; }

    public boolean isSpam() { return spam; }

    public boolean isLocal() { return local; }

    public List<Item> getItems() { return items; }

    /** A result from the device's contacts for the raw or cleaned number, or null when no contact has it. */
    public static Search fromContacts(Context context, String cleanedNumber, String rawNumber, boolean local) {
        Contact contact = ContactApi.getInstance().findContact(context, rawNumber);
        if (contact == null) contact = ContactApi.getInstance().findContact(context, cleanedNumber);
        if (contact == null || contact.getName() == null || contact.getName().isEmpty()) return null;
        Search search = new Search(rawNumber, false, local);
        search.items.add(new Item(contact.getName(), rawNumber));
        return search;
    }

    public static String getPhoneNumber(Search search) {
        return search == null ? null : search.getPhoneNumber();
    }

    public static String getName(Search search) {
        if (search == null || search.items.isEmpty()) return null;
        return search.items.get(0).getName();
    }

    @Override
    public String toString() {
        return "Search{" + phoneNumber + ", " + getName(this) + ", spam=" + spam + "}";
    }
}
