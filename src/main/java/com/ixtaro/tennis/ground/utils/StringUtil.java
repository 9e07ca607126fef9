package com.ixtaro.tennis.ground.utils;

import android.net.Uri;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** 0 when the text is not a whole number. */
    public static int string2int(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** 0 when the text is not a number. */
    public static float string2float(String s) {
        try {
            return Float.parseFloat(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** A price: at most two decimals, none when whole (160 → "160", 80.5 → "80.5"). */
    public static String decimalFormat(float f) {
        return new DecimalFormat("0.##").format(f);
    }

    /** Thousands separators: "1234567.5" → "1,234,567.5". Text that is not a number is returned as it is. */
    public static String formatTosepara(String s) {
        try {
            return new DecimalFormat("#,##0.##").format(new BigDecimal(s.trim()));
        } catch (Exception e) {
            return s;
        }
    }

    /** "13812341234" → "138****1234"; shorter text is returned as it is. */
    public static String hidePhone(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    public static boolean startsWith(String s, String prefix) {
        return s != null && prefix != null && s.startsWith(prefix);
    }

    public static boolean endsWith(String s, String suffix) {
        return s != null && suffix != null && s.endsWith(suffix);
    }

    /** Splits on the separator; isTrim trims each part, ignoreEmpty drops empty parts. */
    public static List<String> split(String s, String separator, boolean isTrim, boolean ignoreEmpty) {
        List<String> list = new ArrayList<>();
        if (s == null) {
            return list;
        }
        int start = 0;
        while (true) {
            int end = s.indexOf(separator, start);
            String part = end < 0 ? s.substring(start) : s.substring(start, end);
            if (isTrim) {
                part = part.trim();
            }
            if (!ignoreEmpty || part.length() > 0) {
                list.add(part);
            }
            if (end < 0) {
                return list;
            }
            start = end + separator.length();
        }
    }

    /** A map app's view of the address (geo: URI). */
    public static String getAddressUrl(String address) {
        return "geo:0,0?q=" + Uri.encode(address);
    }

    /** A map app's view of the point, labelled with the address (geo: URI). */
    public static String getAddressDetailUrl(String latitude, String longitude, String address) {
        return "geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude + "(" + Uri.encode(address) + ")";
    }

    /** The web map's search for the address, for phones without a map app. */
    public static String getHtmlAddressUrl(String address) {
        return "https://uri.amap.com/search?keyword=" + Uri.encode(address);
    }

    /** The web map's marker at the point, named by the address. */
    public static String getHtmlAddressDetailUrl(String latitude, String longitude, String address) {
        return "https://uri.amap.com/marker?position=" + longitude + "," + latitude + "&name=" + Uri.encode(address);
    }
}
