/*
 * Holds what a tracking event needs and builds its URL by filling placeholders. getTrkUrl takes
 * the URL template from the mediator when one is set, or else from the mediation response. It
 * replaces PARTNER_ID, RESPONSE_TIME, YIELD, STATUS and MEASURE with the stored values.
 */
package com.elmelia.ads.lw;

public class TrackingInfo {

	private Mediator mediator;
	private LVDOConstants.LVDOMeasure lvdoMeasure;
	private LVDOConstants.LVDOStatus lvdoStatus;
	private MediationResponse mediationResponse;

	private LVDOConstants.LVDOMeasure getLvdoMeasure() {
		return lvdoMeasure;
	}

	public void setLvdoMeasure(LVDOConstants.LVDOMeasure lvdoMeasure) {
		this.lvdoMeasure = lvdoMeasure;
	}

	private LVDOConstants.LVDOStatus getLvdoStatus() {
		return lvdoStatus;
	}

	public void setLvdoStatus(LVDOConstants.LVDOStatus lvdoStatus) {
		this.lvdoStatus = lvdoStatus;
	}

	/**
	 * Without a mediator, the partner, time and yield placeholders become empty strings. Example:
	 * partner id 7 and response time 800 turn pid=PARTNER_ID&t=RESPONSE_TIME into pid=7&t=800.
	 * Status and measure must be set whenever their placeholders appear.
	 */
	public String getTrkUrl() {

		String url, pid = "", respTime = "", cpm = "";
		if (mediator != null) {
			url = mediator.getTrkurl();
			pid = mediator.mPartner.getPartnerId();
			respTime = String.valueOf(mediator.mResponseTime);
			cpm = String.valueOf(mediator.mPartner.getYield());

		} else {
			url = mediationResponse.getTrkUrl();
		}

		if (url.contains("PARTNER_ID")) {
			url = url.replace("PARTNER_ID", pid);
		}
		if (url.contains("RESPONSE_TIME")) {
			url = url.replace("RESPONSE_TIME", respTime);
		}
		if (url.contains("YIELD")) {
			url = url.replace("YIELD", cpm);
		}
		if (url.contains("STATUS")) {
			url = url.replace("STATUS", getLvdoStatus().toString());
		}
		if (url.contains("MEASURE")) {
			url = url.replace("MEASURE", getLvdoMeasure().toString());
		}
		return url;
	}

	public void setMediator(Mediator mediator) {
		this.mediator = mediator;
	}

	public Mediator getMediator() {
		return mediator;
	}

	public void setMediationresponse(MediationResponse mediationResponse) {
		this.mediationResponse = mediationResponse;
	}

}
