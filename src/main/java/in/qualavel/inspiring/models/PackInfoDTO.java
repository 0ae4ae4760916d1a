/*
 * Holds the in-app product identifiers as constants and hands them out as a fresh list. It also
 * carries one string per product, which callers fill in and read back through plain getters and
 * setters. The class ties none of these string fields to its product constant, and it never checks
 * or changes the values it stores.
 */
package in.qualavel.inspiring.models;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PackInfoDTO {


    //Billing Constants

    public static final String ITEM_CITY_SKU = "com.city.pack";
    public static final String ITEM_CUSTOM_SKU = "com.custom.pack";
    public static final String ITEM_WILDLIFE_SKU = "com.wildlife.pack";
    public static final String ITEM_BONANZA_SKU = "com.bonanza.pack";
    public static final String ITEM_WATERMARK_SKU = "com.remove.watermark";
    public static final String ITEM_ADS_SKU = "com.remove.ads";
    public static final String ITEM_NATURE_SKU = "com.nature.pack";


    /**
     * Each of these fields is null until its setter runs, and the setters store whatever they are
     * given.
     */
    private String PREF_WILDLIFE;
    private String PREF_BONANZA;
    private String PREF_CUSTOM;
    private String PREF_NATURE;

    private String PREF_CITY;

    private String PREF_WATERMARK;
    private String PREF_ADS;


    public static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /**
     * This array fixes the order of the list that getSkuList returns: the bonanza pack first, the
     * ads item last.
     */
    private static String[] skuList = new String[]{ITEM_BONANZA_SKU, ITEM_CUSTOM_SKU,
            ITEM_CITY_SKU, ITEM_NATURE_SKU, ITEM_WILDLIFE_SKU, ITEM_WATERMARK_SKU, ITEM_ADS_SKU};


    /**
     * Arrays.asList gives a fixed-size view backed by the array, so wrapping it in a new ArrayList
     * hands each caller its own resizable copy. Adding to or removing from the result leaves
     * skuList unchanged.
     */
    public static List<String> getSkuList(){
        return new ArrayList<String>(Arrays.asList(skuList));
    }

    public String getPREF_NATURE() {
        return PREF_NATURE;
    }

    public void setPREF_NATURE(String PREF_NATURE) {
        this.PREF_NATURE = PREF_NATURE;
    }


    public String getPREF_CUSTOM() {
        return PREF_CUSTOM;
    }

    public void setPREF_CUSTOM(String PREF_CUSTOM) {
        this.PREF_CUSTOM = PREF_CUSTOM;
    }

    public String getPREF_BONANZA() {
        return PREF_BONANZA;
    }

    public void setPREF_BONANZA(String PREF_BONANZA) {
        this.PREF_BONANZA = PREF_BONANZA;
    }

    public String getPREF_WATERMARK() {
        return PREF_WATERMARK;
    }

    public void setPREF_WATERMARK(String PREF_WATERMARK) {
        this.PREF_WATERMARK = PREF_WATERMARK;
    }


    public String getPREF_ADS() {
        return PREF_ADS;
    }

    public void setPREF_ADS(String PREF_ADS) {
        this.PREF_ADS = PREF_ADS;
    }

    public void setPREF_CITY(String PREF_CITY) {
        this.PREF_CITY = PREF_CITY;
    }

    public String getPREF_CITY() {
        return PREF_CITY;
    }

    public void setPREF_WILDLIFE(String PREF_WILDLIFE) {
        this.PREF_WILDLIFE = PREF_WILDLIFE;
    }

    public String getPREF_WILDLIFE() {
        return PREF_WILDLIFE;
    }
}
