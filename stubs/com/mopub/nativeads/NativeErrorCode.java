// Stand-in for the MoPub SDK's NativeErrorCode: the codes a failed native load reports.
package com.mopub.nativeads;

public enum NativeErrorCode { NETWORK_NO_FILL, EMPTY_AD_RESPONSE, IMAGE_DOWNLOAD_FAILURE, CONNECTION_ERROR, NETWORK_TIMEOUT, INVALID_RESPONSE, NETWORK_INVALID_STATE }
