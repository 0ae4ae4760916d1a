// Stand-in for the MoPub SDK's MoPubErrorCode: the codes a failed banner or interstitial load reports.
package com.mopub.mobileads;

public enum MoPubErrorCode { INTERNAL_ERROR, NETWORK_TIMEOUT, NETWORK_INVALID_STATE, NETWORK_NO_FILL, NO_CONNECTION, NO_FILL }
