// Stand-in for the opt-in library module's generated resource class com.calldorado.optin.R: its resources are in
// this app's res (files *_cdo.xml and the layouts named below), so each id is the app's.
package com.calldorado.optin;

public final class R {
    public static final class layout {
        public static final int page_generic = flash.caller.announcer.alert.block.R.layout.page_generic;
        public static final int cdo_optin_consent = flash.caller.announcer.alert.block.R.layout.cdo_optin_consent;
    }

    public static final class id {
        public static final int header_image = flash.caller.announcer.alert.block.R.id.header_image;
        public static final int title = flash.caller.announcer.alert.block.R.id.title;
        public static final int body = flash.caller.announcer.alert.block.R.id.body;
        public static final int cta = flash.caller.announcer.alert.block.R.id.cta;
        public static final int bottom_text = flash.caller.announcer.alert.block.R.id.bottom_text;
        public static final int cdo_optin_container = flash.caller.announcer.alert.block.R.id.cdo_optin_container;
        public static final int cdo_optin_consent_text = flash.caller.announcer.alert.block.R.id.cdo_optin_consent_text;
        public static final int cdo_optin_accept = flash.caller.announcer.alert.block.R.id.cdo_optin_accept;
        public static final int cdo_optin_decline = flash.caller.announcer.alert.block.R.id.cdo_optin_decline;
    }

    public static final class drawable {
        public static final int optin_theme_image_location = flash.caller.announcer.alert.block.R.drawable.optin_theme_image_location;
        public static final int optin_theme_image_overlay = flash.caller.announcer.alert.block.R.drawable.optin_theme_image_overlay;
    }

    public static final class string {
        public static final int optin_theme_title_location = flash.caller.announcer.alert.block.R.string.optin_theme_title_location;
        public static final int optin_theme_cta_location = flash.caller.announcer.alert.block.R.string.optin_theme_cta_location;
        public static final int optin_theme_body_location = flash.caller.announcer.alert.block.R.string.optin_theme_body_location;
        public static final int optin_theme_title_overlay = flash.caller.announcer.alert.block.R.string.optin_theme_title_overlay;
        public static final int optin_theme_body_overlay = flash.caller.announcer.alert.block.R.string.optin_theme_body_overlay;
        public static final int optin_theme_cta_overlay = flash.caller.announcer.alert.block.R.string.optin_theme_cta_overlay;
        public static final int optin_theme_body_overlay_11_c = flash.caller.announcer.alert.block.R.string.optin_theme_body_overlay_11_c;
        public static final int cdo_optin_bottom_location = flash.caller.announcer.alert.block.R.string.cdo_optin_bottom_location;
        public static final int cdo_optin_bottom_overlay = flash.caller.announcer.alert.block.R.string.cdo_optin_bottom_overlay;
        public static final int cdo_optin_consent_expansion = flash.caller.announcer.alert.block.R.string.cdo_optin_consent_expansion;
        public static final int cdo_optin_consent_notice = flash.caller.announcer.alert.block.R.string.cdo_optin_consent_notice;
        public static final int cdo_optin_overlay_guide = flash.caller.announcer.alert.block.R.string.cdo_optin_overlay_guide;
    }
}
