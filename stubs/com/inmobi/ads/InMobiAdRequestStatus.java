// Stand-in for the InMobi SDK's InMobiAdRequestStatus: the status a failed load reports.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    public enum StatusCode { INTERNAL_ERROR, NO_FILL, NETWORK_UNREACHABLE, REQUEST_INVALID }

    private final StatusCode statusCode;

    public InMobiAdRequestStatus(StatusCode statusCode) {
        this.statusCode = statusCode;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }
}
