// Stand-in for the caller-ID SDK's device-contact model com.calldorado.search.data_models.Contact.
package com.calldorado.search.data_models;

/**
 * Holds a contact's id, name and number, fixed at construction.
 */
public class Contact {
    private final long id;
    private final String name;
    private final String number;

    public Contact(long id, String name, String number) {
        this.id = id;
        this.name = name;
        this.number = number;
    }

    public long getId() { return id; }

    public String getName() { return name; }

    public String getNumber() { return number; }
}
