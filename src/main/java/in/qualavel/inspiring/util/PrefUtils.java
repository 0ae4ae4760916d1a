/*
 * Saves and loads the purchase flags of seven packs as one JSON string under a single
 * default-preferences key. addPackPurchaseInfo writes each PackInfoDTO flag under a short JSON
 * name and getPackPurchaseInfo reads the same names back, so the two name lists must stay in step.
 * Every method uses the static preferences field, which is null until initPreference runs.
 */
package in.qualavel.inspiring.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

import in.qualavel.inspiring.models.PackInfoDTO;

/**
 * Keeps the seven pack flags of PackInfoDTO as one JSON entry, "PREF_PACK_PURCHASE_INFO", in the
 * default preferences. initPreference must be called before the other members.
 */
public class PrefUtils {

    private static final String PREF_PACK_PURCHASE_INFO = "PREF_PACK_PURCHASE_INFO";
    private static SharedPreferences preferences;

    public static void initPreference(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public static void addPackPurchaseInfo(PackInfoDTO info) {
        JSONObject json = new JSONObject();
        try {
            // In Android's JSONObject, putting a null value removes the name, so an unset flag is
            // left out and reads back as null through optString.
            json.put("bonanza", info.getPREF_BONANZA()).put("custom", info.getPREF_CUSTOM())
                    .put("nature", info.getPREF_NATURE()).put("city", info.getPREF_CITY())
                    .put("wildlife", info.getPREF_WILDLIFE()).put("watermark", info.getPREF_WATERMARK())
                    .put("ads", info.getPREF_ADS());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // apply updates the in-memory preferences at once and writes to disk in the background;
        // after a JSONException the object built so far is still stored.
        preferences.edit().putString(PREF_PACK_PURCHASE_INFO, json.toString()).apply();
    }

    /**
     * Returns null when nothing is stored; flags that were never set come back null.
     */
    public static PackInfoDTO getPackPurchaseInfo() {
        String stored = preferences.getString(PREF_PACK_PURCHASE_INFO, null);
        if (stored == null) {
            return null;
        }
        PackInfoDTO info = new PackInfoDTO();
        try {
            // If the stored text is not valid JSON, this constructor throws before any setter
            // runs, so the returned object has none of its flags set.
            JSONObject json = new JSONObject(stored);
            info.setPREF_BONANZA(json.optString("bonanza", null));
            info.setPREF_CUSTOM(json.optString("custom", null));
            info.setPREF_NATURE(json.optString("nature", null));
            info.setPREF_CITY(json.optString("city", null));
            info.setPREF_WILDLIFE(json.optString("wildlife", null));
            info.setPREF_WATERMARK(json.optString("watermark", null));
            info.setPREF_ADS(json.optString("ads", null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }
}
