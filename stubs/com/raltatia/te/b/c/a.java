// Stand-in for the data-collection SDK's delete-data callback, written from helper/ThirdParties.java (its name as
// that caller writes it).
package com.raltatia.te.b.c;

public interface a {
    void onResult(boolean status);
}
