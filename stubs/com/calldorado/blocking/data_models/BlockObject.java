// Stand-in for the caller-ID SDK's block-list entry com.calldorado.blocking.data_models.BlockObject.
package com.calldorado.blocking.data_models;

public class BlockObject {
    private final String name;
    private final String number;
    private final int type;
    private final String extra;

    public BlockObject(String name, String number, int type, String extra) {
        this.name = name;
        this.number = number;
        this.type = type;
        this.extra = extra;
    }

    public String getName() { return name; }

    public String getNumber() { return number; }

    public int getType() { return type; }

    public String getExtra() { return extra; }

    @Override
    public String toString() { return name + ";" + number + ";" + type + ";" + extra; }
}
