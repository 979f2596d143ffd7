// Stand-in for the data-collection SDK's provider URIs, written from ContentProviderDataBaseSource: one content URI
// per table under the authority of SdkDataProvider, which the manifest registers.
package com.raltatia;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

public class SdkProviderUris {
    public static final String AUTHORITY_SUFFIX = ".raltatia.provider";

    private final String authority;

    public SdkProviderUris(Context context) {
        this.authority = context.getPackageName() + AUTHORITY_SUFFIX;
    }

    public Uri getRootUri() {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority).build();
    }

    public Uri getUri(DatabaseTable<?> databaseTable) {
        return getRootUri().buildUpon().appendPath(databaseTable.getName()).build();
    }
}
