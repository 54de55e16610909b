package com.cydero.whiplash.resources;

public final class R {
    public static final class mipmap {
        public static final int app_icon = 0x7F0C0000;
        public static final int app_icon_round = 0x7F0C0001;
        public static final int ic_launcher_background = 0x7F0C0002;
        public static final int ic_launcher_foreground = 0x7F0C0003;
    }

    public static final class integer {
        public static final int cydero_ads_config_medrect_timeout_millis = 0x7F09000F;
        public static final int cydero_ads_config_network_applovin_delay = 0x7F090010;
    }

    public static final class bool {
        public static final int cydero_ads_config_banners_enabled = 0x7F040009;
        public static final int cydero_ads_config_contextualad_enabled = 0x7F04000A;
        public static final int cydero_ads_config_incentivized_enabled = 0x7F04000B;
        public static final int cydero_ads_config_interstitials_enabled = 0x7F04000C;
        public static final int cydero_ads_config_medrect_auto_dismiss = 0x7F040007;
        public static final int cydero_ads_config_medrect_remove_ads_enabled = 0x7F040008;
        public static final int cydero_ads_config_offerwall_enabled = 0x7F04000D;
    }

    public static final class style {
        public static final int UnityThemeSelector = 0x7F100158;
    }

    public static final class string {
        public static final int app_name = 0x7F0F001D;
        public static final int cydero_ads_config_incentivized_control_url = 0x7F0F0132;
        public static final int cydero_ads_config_interstitial_control_url = 0x7F0F0133;
        public static final int cydero_ads_config_network_adcolony_app_id = 0x7F0F0110;
        public static final int cydero_ads_config_network_adcolony_client_options = 0x7F0F0111;
        public static final int cydero_ads_config_network_adcolony_incentivized_zone_id = 0x7F0F0112;
        public static final int cydero_ads_config_network_adcolony_interstitial_zone_id = 0x7F0F0113;
        public static final int cydero_ads_config_network_applifier_game_id = 0x7F0F0114;
        public static final int cydero_ads_config_network_applifier_incentivized_id = 0x7F0F0115;
        public static final int cydero_ads_config_network_applifier_interstitial_id = 0x7F0F0116;
        public static final int cydero_ads_config_network_applovin_sdk_key = 0x7F0F0117;
        public static final int cydero_ads_config_network_chartboost_api_id = 0x7F0F0118;
        public static final int cydero_ads_config_network_chartboost_api_signature = 0x7F0F0119;
        public static final int cydero_ads_config_network_fuse_powered_app_id = 0x7F0F011A;
        public static final int cydero_ads_config_network_google_backfill_play_banner_id = 0x7F0F011B;
        public static final int cydero_ads_config_network_google_backfill_play_interstitial_id = 0x7F0F011C;
        public static final int cydero_ads_config_network_google_play_banner_id = 0x7F0F011D;
        public static final int cydero_ads_config_network_google_play_interstitial_id = 0x7F0F011E;
        public static final int cydero_ads_config_network_liverail_placement_id = 0x7F0F011F;
        public static final int cydero_ads_config_network_mopub_appnexus_placement_id = 0x7F0F0120;
        public static final int cydero_ads_config_network_mopub_banner_debug_id = 0x7F0F0121;
        public static final int cydero_ads_config_network_mopub_banner_id = 0x7F0F0122;
        public static final int cydero_ads_config_network_mopub_interstitial_debug_id = 0x7F0F0123;
        public static final int cydero_ads_config_network_mopub_interstitial_id = 0x7F0F0124;
        public static final int cydero_ads_config_network_mopub_medrect_debug_id = 0x7F0F0125;
        public static final int cydero_ads_config_network_mopub_medrect_id = 0x7F0F0126;
        public static final int cydero_ads_config_network_rhythm_app_id = 0x7F0F0127;
        public static final int cydero_ads_config_network_rhythm_kindle_app_id = 0x7F0F0128;
        public static final int cydero_ads_config_network_rhythm_tablet_app_id = 0x7F0F0129;
        public static final int cydero_ads_config_network_startapp_application_id = 0x7F0F012A;
        public static final int cydero_ads_config_network_startapp_developer_id = 0x7F0F012B;
        public static final int cydero_ads_config_network_tapjoy_api_key = 0x7F0F012C;
        public static final int cydero_ads_config_network_tapjoy_applaunch_placement = 0x7F0F012D;
        public static final int cydero_ads_config_network_tapjoy_incentivized_placement = 0x7F0F012E;
        public static final int cydero_ads_config_network_tapjoy_interstitial_placement = 0x7F0F012F;
        public static final int cydero_ads_config_network_tapjoy_offerwall_placement = 0x7F0F0130;
        public static final int cydero_ads_config_network_vungle_app_id = 0x7F0F0131;
    }
}
