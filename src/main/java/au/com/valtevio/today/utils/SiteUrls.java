/*
 * Maps the current theme id in AppSettings to site addresses and checks which form fields belong
 * to a region id. getDomain reads the id and hands it to RawResourceReader.getTidName.
 * getWebsiteUrl and getCityUrl pick hard-coded hosts by switch and fall back to the host used for
 * 2113. validateField answers with 1, 0 or -1.
 */
package au.com.valtevio.today.utils;

import android.content.Context;

import au.com.valtevio.today.AppSettings;

public class SiteUrls {

    /**
     * Returns 55 whatever code is passed; the argument is not read.
     */
    public static int getFixedCode(int code) {
        return 55;
    }

    public static String getDomain(Context context) {
        return getRegionUrl(context, AppSettings.currentThemeId);
    }

    public static String getWebsiteUrl() {
        String url = "";
        // Only four ids have their own host here; ids such as 5271 that getCityUrl knows fall
        // through to the default, the same result as 2113.
        switch (AppSettings.currentThemeId) {
            case 2113:
                url = "http://www.site-one.example";
                break;
            case 2114://MEL
                url = "http://www.site-two.example";
                break;
            case 2132:
                url = "http://www.site-four.example";
                break;
            case 4833://Brisbane
                url = "http://www.site-three.example";
                break;
            default:
                url = "http://www.site-one.example";
                break;
        }
        return url;
    }

    public static String getCityUrl() {
        String url = "";
        switch (AppSettings.currentThemeId) {
            case 2113:
                url = "http://sydney.portal.example";
                break;
            case 2114://MEL
                url = "http://mel.portal.example";
                break;
            // Unlike its neighbours, 2132 maps to the same www host that getWebsiteUrl returns for
            // it, not to a portal subdomain.
            case 2132:
                url = "http://www.site-four.example";
                break;
            case 4833://qld
                url = "http://qld.portal.example";
                break;
            case 5271://canberra
                url = "http://canberra.portal.example";
                break;
            case 5272://hobart
                url = "http://hobart.portal.example";
                break;
            case 5273://darwin
                url = "http://darwin.portal.example";
                break;
            case 5274://newcastle
                url = "http://newcastle.portal.example";
                break;
            case 5275://cairns
                url = "http://cairns.portal.example";
                break;
            case 5276://perth
                url = "http://perth.portal.example";
                break;
            case 5277://adelaide
                url = "http://adelaide.portal.example";
                break;
            case 6419://goldcoast
                url = "http://goldcoast.portal.example";
                break;
            case 6421:
                url = "http://wollongong.portal.example";
                break;
            case 6423:
                url = "http://geelong.portal.example";
                break;
            case 6422:
                url = "http://centralcoast.portal.example";
                break;
            case 6424:
                url = "http://sunshinecoast.portal.example";
                break;
            // Unknown ids, including 0 or negative ones, get the Sydney host, the same as 2113.
            default:
                url = "http://sydney.portal.example";
                break;
        }
        return url;
    }

    public static String getRegionUrl(Context mContext, int code) {
        return RawResourceReader.getTidName(mContext, code);
    }

    // 1 if the field belongs to the given tid, 0 if not, -1 for an unknown field
    public static int validateField(int tid, String field_code) {
        boolean result = false;
        // Field codes are compared from the literal side, so a null field_code matches nothing and
        // ends at -1 instead of throwing; codes must match exactly, including the double
        // underscore in field__mel_workplace. Example: (4833, "field_qld_suburb") gives 1, and
        // (2113, "field_qld_suburb") gives 0.
        if ("field_qld_suburb".equals(field_code)) {
            if (tid == 4833) {
                result = true;
            } else {
                result = false;
            }
        } else if ("field_workplace".equals(field_code)) {
            if (tid == 2113) {
                result = true;
            } else {
                result = false;
            }
        } else if ("field__mel_workplace".equals(field_code)) {
            if (tid == 2114) {
                result = true;
            } else {
                result = false;
            }
        } else {
            return -1;
        }

        return result ? 1 : 0;
    }


}
