// Stand-in for the InMobi mediation adapter of Google Mobile Ads: only its class names the network extras.
package com.google.ads.mediation.inmobi;

public class InMobiAdapter {
}
