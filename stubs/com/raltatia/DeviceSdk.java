// Stand-in for the data-collection SDK's device platform check, written from ContentProviderDataBaseSource.
package com.raltatia;

import android.os.Build;

public class DeviceSdk {
    // ContentProviderClient.close() exists from API 24.
    public boolean isCloseSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
