// Stand-in for the caller-ID SDK's search-result entry com.calldorado.search.data_models.Item.
package com.calldorado.search.data_models;

/**
 * Holds an entry's name and phone number, fixed at construction.
 */
public class Item {
    private final String name;
    private final String phoneNumber;

    public Item(String name, String phoneNumber) {
        this.name = name;
        this.phoneNumber = phoneNumber;
    }

    public String getName() { return name; }

    public String getPhoneNumber() { return phoneNumber; }
}
