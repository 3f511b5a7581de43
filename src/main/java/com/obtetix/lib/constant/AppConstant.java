/*
 * Shared constants: intent and preference keys, package names, fixed query keys and two promotion
 * link builders. LayoutType and LayoutCategory give plain int codes to the kinds of layout items
 * and their groupings. getPromotionKikaUrl puts the package name and medium into a store link
 * whose referrer query is already URL-encoded. Apart from that method, nothing here computes
 * anything; each value is used as written.
 */
package com.obtetix.lib.constant;

import android.support.annotation.NonNull;

public class AppConstant {

    public static final String HOME_ITEM_KEY_AD = "AD";

    public static final String FACEBOOK_URL = "http://www.facebook.com/SampleFontApp";

    public static final String DEVICE_UID_IN_PREFERENCE = "DEVICE_UID";

    /**
     * Int codes for how a single layout item is rendered, numbered 1 to 12 with no gaps; the
     * trailing notes label the earlier ones.
     */
    public interface LayoutType {
        int TYPE_SLIDER = 1;       //轮播图
        int TYPE_TITLE = 2;        //标题
        int TYPE_DOUBLE_ITEM = 3;  //双图
        int TYPE_SINGLE = 4;       //单图
        int TYPE_LINEAR = 5;       //水平
        int TYPE_BANNER = 6;       //图文
        int TYPE_LIST = 7;         //列表
        int TYPE_AD_BIG = 8;
        int TYPE_AD_SMALL = 9;
        int TYPE_DOUBLE = 10;
        int TYPE_AD_TINY = 11;
        int TYPE_IMAGE = 12;    //点击查看大图
    }

    /**
     * Int codes for how items are grouped; values 12 to 15 are not defined, so
     * CATEGORY_2X1_NO_TITLE_IMG is 16.
     */
    public interface LayoutCategory {
        int CATEGORY_SLIDER = 1;
        int CATEGORY_BANNER = 2;
        int CATEGORY_2X1 = 3;
        int CATEGORY_1X1 = 4;
        int CATEGORY_2X2 = 5;
        int CATEGORY_LIST = 6;
        int CATEGORY_2X1_NO_TITLE = 7;
        int CATEGORY_1X1_NO_TITLE = 8;
        int CATEGORY_2X2_NO_TITLE = 9;
        int CATEGORY_AD = 10;
        int CATEGORY_AD_2X2 = 11;

        int CATEGORY_2X1_NO_TITLE_IMG = 16;
    }

    public static final String MATE_KEY_XMHT_FONT = "XMHT_APPNAME";

    public static final String MATE_KEY_UMENG_CHANNEL = "UMENG_CHANNEL";

    public static final String KEY_ITEM = "key_item";

    public static final String KEY_THEME = "key_theme";

    public static final String KEY_CATEGORY = "key_category";

    public static final String KEY_EMOJI = "key_emoji";

    public static final String KEY_PUSH = "key_push";

    public static final String KEY_CATEGORY_KEY = "key_category_key";

    public static final String KEY_SOURCE = "key_source";

    public static final String KEY_FROM_PUSH_TYPE = "key_from_push_type";

    public static final String KEY_WALLPAPER_INFO_LIST = "key_wallpaper_info_list";

    public static final String KEY_SELECTED_IDX = "key_selected_idx";
    public static final String KEY_MEDIUM = "key_medium";
    public static final String KEY_CAMPAIGN_REF = "key_campaign_ref";

    public static final String KEY_TAB_CURRENT = "key_tab_current";
    public static final String KEY_SOURCE_BUTTON = "key_source_button";
    public static String FALSH_MODE = "flashmode";

    public static final String FLIPFONT_PREFIX = "com.monotype.android.font.fontpack.flipfont";

    public static final String SAMSUNG_PACKAGENAME = "com.monotype.android.font.foundation";

    public static final String HIFONT_FLIPFONT_PREFIX = "com.monotype.android.font.custom";

    /**
     * Query keys are opaque strings used exactly as written; the trailing notes say which list
     * each one selects.
     */
    public static final String QUERY_KEY_LAUNCHER_TOP_NEW = "LglqI3K8ZC";           //launcher-新品TOP50
    public static final String QUERY_KEY_LAUNCHER_TOP_HOT = "mA1cfrwpx1";           //launcher-热门榜单TOP50
    public static final String QUERY_KEY_FONT = "wON3QDI9Ke";                       //字体
    public static final String QUERY_KEY_LIVE_WALLPAPER = "t-EL6RH_qS";             //动态壁纸
    public static final String QUERY_KEY_DISPLACEMENT_WALLPAPER = "Qb-6IehxxS";     //动态壁纸
    public static final String QUERY_KEY_LOCKER_TOP_NEW = "B8Oz6wR1Hz";             //锁屏-新品TOP50
    public static final String QUERY_KEY_LOCKER_TOP_HOT = "7c9x1tr_4t";             //锁屏-热门榜单TOP50
    public static final String QUERY_KEY_KEYBOARD = "o48o-bnc";

    public static final String UNKNOWN = "unknown";

    /**
     * Format string with two %s slots, filled in order with a site id and then a device id by
     * String.format.
     */
    public static String HIFONT2KIKA_URL = "https://control.kochava.com/v1/cpi/click?campaign_id=YOUR_KOCHAVA_CAMPAIGN_ID&network_id=6407&site_id=%s&device_id=%s";
    /**
     * Concatenates the inputs into the link without encoding them. For example, package "a.b" with
     * medium "m" gives a details link with id=a.b and a referrer decoding to
     * utm_source=sampleapp&utm_medium=m&utm_campaign=sampleapp, with empty term and content.
     */
    public static String getPromotionKikaUrl(@NonNull String packageName, String medium) {
        return "https://play.google.com/store/apps/details?id="
                + packageName
                + "&referrer=utm_source%3Dsampleapp%26utm_medium%3D"
                + medium
                + "%26utm_campaign%3Dsampleapp%26utm_term%3D%26utm_content%3D%26";
    }
    public static final String PACKAGE_NAME_KIKAKEYBOARD = "com.qisiemoji.inputmethod";

}
