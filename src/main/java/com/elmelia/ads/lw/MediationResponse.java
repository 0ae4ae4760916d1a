/*
 * Holds the mediation reply: an auction id, the candidate partners, and the tracking URL and
 * tracker that performMediation copies into every Mediator.
 */
package com.elmelia.ads.lw;

import java.util.ArrayList;
import java.util.List;

public class MediationResponse {
    private String auctionId;
    private List<Partner> partners;
    private String trkUrl;
    private String tracker;

    /**
     * The partner list starts empty, so getPartners returns an empty list rather than null until
     * setPartners replaces it.
     */
    public MediationResponse() {
        partners = new ArrayList<>();
    }

    public String getAuctionId() {
        return auctionId;
    }

    public void setAuctionId(String auctionId) {
        this.auctionId = auctionId;
    }

    public List<Partner> getPartners() {
        return partners;
    }

    public void setPartners(List<Partner> partners) {
        this.partners = partners;
    }

    public String getTrkUrl() {
        return trkUrl;
    }

    public void setTrkUrl(String trkUrl) {
        this.trkUrl = trkUrl;
    }

    public String getTracker() {
        return tracker;
    }

    public void setTracker(String tracker) {
        this.tracker = tracker;
    }
}
