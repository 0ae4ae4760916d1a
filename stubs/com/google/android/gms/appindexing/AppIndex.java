// Stand-in for Play services' App Indexing: only the API token handed to GoogleApiClient.Builder.addApi.
package com.google.android.gms.appindexing;

public class AppIndex {
    public static final Object API = new Object();
}
