/*
 * Holds only constants: top-level string keys and labels, the ADS and GAMECENTER holders with
 * nested ACTION and TYPE string groups, and three enums, of which only AdUnit carries data.
 */
package com.bralerix.plugin.ad;

public class AdConstants {
    public static final String FACEBOOK_AD_UNIT_ID_GAME_TREASURE = "facebook_ad_unit_id_game_treasure";
    public static final String FACEBOOK_AD_UNIT_ID_WHITELIST = "fb_bannner_ad_unit_id_whitelist";
    public static final String UNITYADs_PlACEMENT_ID_GAMECENTER = "unityads_placement_id_gamecenter";
    public static final String ADMOB_NATIVE_THEME_SPLASH = "banner_ad_unit_id";
    public static final String ADMOB_INS_BATTERY_WINDOW = "admob_ins_unit_id_battery_window";
    public static final String LAYOUT_INS = "adIns";
    public static final String LAYOUT_BANNER = "adBanner";
    public static final String LAYOUT_NATIVE = "adNative";
    public static final String ITEM_LOAD = "load";
    public static final String ITEM_IMPRESSION = "impression";
    /**
     * Equals ADS.ACTION.CLICK ("click") but not GAMECENTER.ACTION.CLICK ("Click"); String.equals
     * is case-sensitive, so these constants are not interchangeable.
     */
    public static final String ITEM_CLICK = "click";
    public static final String ACTION_AD_LOADED = "ad_loaded";
    public static final String ACTION_AD_FAILED_TO_LOAD = "ad_failed_to_load";
    public static final String AD_LOAD_SUCCESS_ACTION = "com.bralerix.plugin.ad_load_success";
    public static final String POWER_CONNECTED_KEY = "power_connected_key";

    /**
     * Static holder class; its ACTION and TYPE classes are inner classes, but their compile-time
     * constants are still read without any instance, as in AdConstants.ADS.ACTION.CLICK.
     */
    public static class ADS {
        public static final String CATEGORY_SHORTCUT = "shortcut";
        public static final String CATEGORY_KOALA_GAME = "GAME";
        public class ACTION {
            public static final String CLICK = "click";
            /**
             * Upper-case here while CLICK is lower-case, so each value has to be matched exactly
             * as written.
             */
            public static final String SHOW = "SHOW";
            public static final String GAMECENTER_FBBANNER = "gamecenter_fbbanner";
            public static final String GAMEWHITE_FBBANNER = "gamewhite_fbbanner";
            public static final String GAMECENATER_UNITYADS = "UnityAds";
            public static final String GAMECENTER_KOALAADLIST = "gamecenter_adlist";
            public static final String GAMECENATER_GAEM_TREASURE = "treasure";
            public static final String KOALA_GAME_OID = "game_center_applist";
        }

        public class TYPE {
            public static final String ADLOAD_SUCCESSED = "LoadSuccessed";
            public static final String ADLOAD_FAILED = "LoadFailed";
            public static final String ADLOAD_OPEN = "AdOpen";
            public static final String ADLOAD_CLICK = "AdClicked";
            public static final String ADLOAD_CLOSED = "AdClosed";

        }
    }

    public static class GAMECENTER {
        /**
         * Same value as ADS.CATEGORY_SHORTCUT, so the category string alone cannot tell these two
         * groups apart.
         */
        public static final String CATEGORY_SHORTCUT = "shortcut";
        public static final String POPEMIJI = "popemoji";
        public class ACTION {
            public static final String PLAY = "play";
            public static final String CLICK = "Click";
            public static final String SHORTCUT_ADD = "shortcut_add";
            public static final String SHORTCUT_OPEN = "gamecenter_open";
        }

        public class TYPE {
            public static final String GAME_PLAY = "Game_Play";
            public static final String GAME_CLICK = "Game_Clicked";
            public static final String GAME_ADD = "game_add";
            public static final String GAME_DOWMLOAD_POPEMOJI = "download_popemoji";
            public static final String GAME_POPEMOJI = "play_popemoji";
        }
    }

    /**
     * Each unit uses one of two constructors; only Native_Apply and Native_Apply_Default pass a
     * remote enable key, and both pass the same one.
     */
    public enum AdUnit {
        Ins_splash,
        Ins_splash_default,
        Ins_active,
        Ins_more,
        Ins_locker,
        Ins_back,
        Native_recommend,
        Native_back,
        Native_home,
        Native_locker,
        Banner_main,
        Banner_detail,
        Banner_locker,
        Banner_try,
        Banner_gameCenter,

        Ins_Battery,
        Native_Apply("apply_ad_enable"),
        Native_Apply_Default("apply_ad_enable"),
        Native_Detail,
        Native_Detail_Default,
        Native_Detail_Theme_Store;

        /**
         * Stays null for every unit built through the no-argument constructor.
         */
        private String mRemoteEnableKey;

        AdUnit() {
        }

        AdUnit(String remoteEnableKey) {
            mRemoteEnableKey = remoteEnableKey;
        }

        /**
         * Returns null for all units except Native_Apply and Native_Apply_Default, so callers must
         * check it before using it as a key.
         */
        public String getRemoteEnableKey() {
            return mRemoteEnableKey;
        }
    }

    public enum AdStrategy {
        Native_ins,
        Integrated_ins,
    }

    /**
     * Declaration order fixes ordinal() and the order of values(), so inserting a constant shifts
     * the ordinals of all later ones.
     */
    public enum AdType {
        Facebook,
        Admob,
        Koala,
    }
}
