package com.elmelia.ads.lw;

// This holds all variable provided by partner
public class Partner {

    public static final String TAG = "Partner";
    //Partner id
    private String partnerId;
    //Ad unit id of partner
    private String adunitId;
    //Account id of partner
    private String accountId;
    //Name of partner
    private String partner_name;
    private String url;
    //Creative type of partner
    private String type;
    //Yield of partner, and this helps in sorting the partners
    private String yield;
    private String adURL;

    //Return partner id
    public String getPartnerId() {
        return partnerId;
    }

    //Sets partner id
    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getAdunitId() {
        return adunitId;
    }

    public void setAdunitId(String adunitId) {
        this.adunitId = adunitId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getPartner_name() {
        return partner_name;
    }

    public void setPartner_name(String partner_name) {
        this.partner_name = partner_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    //Return yield of partner
    public float getYield() {
        // Yield is stored as text and parsed on every call. Unparsable text is logged and counts
        // as 0. The catch covers only NumberFormatException, so setYield should run before this is
        // called.
        float yieldFloat = 0;
        try {
            yieldFloat = Float.valueOf(yield);
        } catch (NumberFormatException numberFormatException) {
            LVDOAdUtil.log(TAG, "Incorrect yield value.");
        }
        return yieldFloat;
    }

    public void setYield(String yield) {
        this.yield = yield;
    }

    public String getAdURL() {
        return adURL;
    }

    public void setAdURL(String adURL) {
        this.adURL = adURL;
    }

    //Return true if both yield of two partners is same
    @Override
    public boolean equals(Object obj) {
        Partner another = (Partner) obj;
        // Only yields are compared, using their parsed string form. So "1.50" equals "1.5", and
        // any unparsable yield equals "0". All other fields are ignored.
        return String.valueOf(another.getYield()).equals(String.valueOf(getYield()));
    }

    //Return the hascode of yield field
    @Override
    public int hashCode() {
        // This hashes the same string that equals compares, so equal partners hash alike.
        return String.valueOf(getYield()).hashCode();
    }
}
