// Stand-in for the caller-ID SDK module's generated resource class com.calldorado.android.R: its resources used by WicLayout and the MoPub native loader
// are in this app's res (the cdo_* layouts, drawables and raw files, styles_cdo2.xml), so each id is the app's.
package com.calldorado.android;

public final class R {
    public static final class layout {
        public static final int cdo_mopub_native_layout = flash.caller.announcer.alert.block.R.layout.cdo_mopub_native_layout;
        public static final int cdo_new_wic_layout = flash.caller.announcer.alert.block.R.layout.cdo_new_wic_layout;
        public static final int cdo_new_wic_layout_v = flash.caller.announcer.alert.block.R.layout.cdo_new_wic_layout_v;
        public static final int cdo_wic_revealed_view_anim = flash.caller.announcer.alert.block.R.layout.cdo_wic_revealed_view_anim;
    }

    public static final class id {
        public static final int native_template_1_media = flash.caller.announcer.alert.block.R.id.native_template_1_media;
        public static final int native_template_1_title_tv = flash.caller.announcer.alert.block.R.id.native_template_1_title_tv;
        public static final int native_template_1_body_tv = flash.caller.announcer.alert.block.R.id.native_template_1_body_tv;
        public static final int native_ad_privacy_information_icon_image = flash.caller.announcer.alert.block.R.id.native_ad_privacy_information_icon_image;
        public static final int native_template_1_cta_btn = flash.caller.announcer.alert.block.R.id.native_template_1_cta_btn;
        public static final int native_template_1_sponsored_tv = flash.caller.announcer.alert.block.R.id.native_template_1_sponsored_tv;
        public static final int native_template_dfp_attribution_tv = flash.caller.announcer.alert.block.R.id.native_template_dfp_attribution_tv;
        public static final int contact_image_container = flash.caller.announcer.alert.block.R.id.contact_image_container;
        public static final int feature_container = flash.caller.announcer.alert.block.R.id.feature_container;
        public static final int imageView_search_btn_hidden = flash.caller.announcer.alert.block.R.id.imageView_search_btn_hidden;
        public static final int progress_new_wic = flash.caller.announcer.alert.block.R.id.progress_new_wic;
        public static final int reveal_layout_back = flash.caller.announcer.alert.block.R.id.reveal_layout_back;
        public static final int reveal_layout_back_btn = flash.caller.announcer.alert.block.R.id.reveal_layout_back_btn;
        public static final int reveal_layout_back_btn_wrapper = flash.caller.announcer.alert.block.R.id.reveal_layout_back_btn_wrapper;
        public static final int revealed_layout = flash.caller.announcer.alert.block.R.id.revealed_layout;
        public static final int root_view = flash.caller.announcer.alert.block.R.id.root_view;
        public static final int searchview_wic = flash.caller.announcer.alert.block.R.id.searchview_wic;
        public static final int textView_searching = flash.caller.announcer.alert.block.R.id.textView_searching;
        public static final int wic_lower_holder = flash.caller.announcer.alert.block.R.id.wic_lower_holder;
        public static final int wic_lower_holder_h = flash.caller.announcer.alert.block.R.id.wic_lower_holder_h;
        public static final int wic_lower_native_btn = flash.caller.announcer.alert.block.R.id.wic_lower_native_btn;
        public static final int wic_lower_recycleview = flash.caller.announcer.alert.block.R.id.wic_lower_recycleview;
        public static final int wic_upper_back_btn = flash.caller.announcer.alert.block.R.id.wic_upper_back_btn;
        public static final int wic_upper_bg = flash.caller.announcer.alert.block.R.id.wic_upper_bg;
        public static final int wic_upper_imageview = flash.caller.announcer.alert.block.R.id.wic_upper_imageview;
        public static final int wic_upper_textview_body = flash.caller.announcer.alert.block.R.id.wic_upper_textview_body;
        public static final int wic_upper_textview_header = flash.caller.announcer.alert.block.R.id.wic_upper_textview_header;
    }

    public static final class drawable {
        public static final int cdo_ic_cdo_left = flash.caller.announcer.alert.block.R.drawable.cdo_ic_cdo_left;
        public static final int cdo_ic_cdo_right = flash.caller.announcer.alert.block.R.drawable.cdo_ic_cdo_right;
        public static final int cdo_ic_search_light = flash.caller.announcer.alert.block.R.drawable.cdo_ic_search_light;
        public static final int cdo_ic_spam_caller = flash.caller.announcer.alert.block.R.drawable.cdo_ic_spam_caller;
        public static final int cdo_new_wic_upper_bacground = flash.caller.announcer.alert.block.R.drawable.cdo_new_wic_upper_bacground;
        public static final int cdo_new_wic_upper_bacground_spam = flash.caller.announcer.alert.block.R.drawable.cdo_new_wic_upper_bacground_spam;
        public static final int cdo_new_wic_upper_background_darkmode = flash.caller.announcer.alert.block.R.drawable.cdo_new_wic_upper_background_darkmode;
    }

    public static final class raw {
        public static final int cdo_incoming_call = flash.caller.announcer.alert.block.R.raw.cdo_incoming_call;
        public static final int cdo_spinner = flash.caller.announcer.alert.block.R.raw.cdo_spinner;
    }

    public static final class style {
        public static final int CdoAppTheme = flash.caller.announcer.alert.block.R.style.CdoAppTheme;
    }

}
