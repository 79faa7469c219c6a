package com.example.administrator.gdpr;

public final class R {
    public static final class drawable {
        public static final int dialog_bg=0x7f070080;
        public static final int gdpr_background_dialog=0x7f070085;
        public static final int gdpr_no_selector=0x7f070086;
        public static final int gdpr_policy_bg=0x7f070087;
        public static final int gdpr_yes_selector=0x7f070088;
        public static final int ico_gdpr_back=0x7f07008c;
        public static final int ico_gdpr_warnning=0x7f07008d;
        public static final int settings_slider_off=0x7f0700a2;
        public static final int settings_slider_on=0x7f0700a3;
        public static final int settings_slider_selector=0x7f0700a4;
    }
    public static final class string {
        public static final int app_name=0x7f0c001f;
        public static final int gdpr_allow=0x7f0c003d;
        public static final int gdpr_allow_data=0x7f0c003e;
        public static final int gdpr_allow_permission=0x7f0c003f;
        public static final int gdpr_cancel=0x7f0c0040;
        public static final int gdpr_caution=0x7f0c0041;
        public static final int gdpr_caution_tip=0x7f0c0042;
        public static final int gdpr_data_center=0x7f0c0043;
        public static final int gdpr_data_tip=0x7f0c0044;
        public static final int gdpr_how_af_use_data=0x7f0c0045;
        public static final int gdpr_how_facebook_use_data=0x7f0c0046;
        public static final int gdpr_how_google_use_data=0x7f0c0047;
        public static final int gdpr_how_mopub_use_data=0x7f0c0048;
        public static final int gdpr_how_other_use_data=0x7f0c0049;
        public static final int gdpr_how_own_use_data=0x7f0c004a;
        public static final int gdpr_mopub=0x7f0c004b;
        public static final int gdpr_mopub_policy=0x7f0c004c;
        public static final int gdpr_not_allow=0x7f0c004d;
        public static final int gdpr_not_allow_anyway=0x7f0c004e;
        public static final int gdpr_other_policy=0x7f0c004f;
        public static final int gdpr_own_policy=0x7f0c0050;
        public static final int gdpr_partners=0x7f0c0051;
        public static final int gdpr_pemissino_tip=0x7f0c0052;
        public static final int gdpr_policy_date=0x7f0c0053;
        public static final int gdpr_privacy_policy=0x7f0c0054;
        public static final int gdpr_privacy_statement=0x7f0c0055;
        public static final int gdpr_sure=0x7f0c0056;
        public static final int gdpr_use_date=0x7f0c0057;
    }
    public static final class style {
        public static final int TransparentDialog=0x7f0d0127;
        public static final int dialog_root=0x7f0d0172;
        public static final int fontFamily_Roboto=0x7f0d0173;
        public static final int gdpr_privacy_item=0x7f0d0174;
        public static final int gdpr_privacy_item_switch=0x7f0d0175;
        public static final int gdpr_privacy_item_tx=0x7f0d0176;
        public static final int gdpr_privacy_items_title=0x7f0d0177;
    }
    public static final class id {
        public static final int back_img=0x7f080029;
        public static final int btn_no=0x7f080034;
        public static final int btn_yes=0x7f080035;
        public static final int data_img=0x7f080044;
        public static final int data_parent=0x7f080045;
        public static final int data_title_line=0x7f080046;
        public static final int data_title_tv=0x7f080047;
        public static final int dialog_desc=0x7f08004a;
        public static final int how_af_use_data=0x7f08005a;
        public static final int how_facebook_use_data=0x7f08005b;
        public static final int how_google_use_data=0x7f08005c;
        public static final int how_mopub_use_data=0x7f08005d;
        public static final int how_own_use_data=0x7f08005e;
        public static final int permission_img=0x7f08007c;
        public static final int policy_tv=0x7f08007d;
        public static final int root_view=0x7f080084;
        public static final int title=0x7f0800ac;
    }
    public static final class dimen {
        public static final int gdpr_privacy_item_h=0x7f0601dd;
        public static final int gdpr_privacy_items_title_h=0x7f0601de;
        public static final int setting_switch_bg_radius=0x7f0601fb;
        public static final int setting_switch_bg_stroke=0x7f0601fc;
        public static final int setting_switch_bg_w=0x7f0601fd;
        public static final int setting_switch_thumb_stroke=0x7f0601fe;
        public static final int setting_switch_thumb_w_h=0x7f0601ff;
    }
    public static final class color {
        public static final int gdpr_no_bg_sel=0x7f050038;
        public static final int gdpr_no_bg_unsel=0x7f050039;
        public static final int gdpr_no_t_c=0x7f05003a;
        public static final int gdpr_privacy_text_link_color=0x7f05003b;
        public static final int gdpr_text_bg_c=0x7f05003c;
        public static final int gdpr_text_c=0x7f05003d;
        public static final int gdpr_title_c=0x7f05003e;
        public static final int gdpr_yes_bg_sel=0x7f05003f;
        public static final int gdpr_yes_bg_unsel=0x7f050040;
        public static final int gdpr_yes_t_c=0x7f050041;
        public static final int setting_switch_thumb_off=0x7f050061;
        public static final int setting_switch_thumb_on=0x7f050062;
        public static final int setting_switch_thumb_stroke=0x7f050063;
        public static final int setting_switch_track_on=0x7f050064;
    }
    public static final class layout {
        public static final int layout_dialog_gdpr=0x7f0a002a;
        public static final int layout_dialog_gdpr_tip=0x7f0a002b;
        public static final int layout_dialog_gdpr_waring=0x7f0a002c;
        public static final int layout_privacy=0x7f0a002d;
        public static final int layout_privacy_fullscreen=0x7f0a002e;
        public static final int layout_title=0x7f0a002f;
    }
}
