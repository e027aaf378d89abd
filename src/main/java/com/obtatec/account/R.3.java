package com.obtatec.account;

public final class R {
	public static final class string {
		public static final int status_error = 0x7f090103;
		public static final int tip = 0x7f0900df;
		public static final int unusual = 0x7f0900d8;
		public static final int web_page_error = 0x7f0900e0;
		public static final int welcomes = 0x7f0900d9;
		public static final int switch_on = 0x7f090087;
		public static final int switch_off = 0x7f090088;
		public static final int sure = 0x7f090211;
		public static final int submit = 0x7f09014a;

		public static final int verification=0x7f09015a;

		public static final int unit_year=0x7f090013;
		public static final int unit_month=0x7f090014;
		public static final int unit_day=0x7f090015;
		public static final int unit_hour=0x7f090016;
		public static final int unit_minute=0x7f090017;
		
		public static final int startup_guide_title=0x7f090070;
		public static final int startup_guide_welcome=0x7f090071;
		public static final int startup_guide_start=0x7f090075;
		public static final int startup_guide_progress=0x7f090076;
		public static final int startup_language_chinese=0x7f090077;
		public static final int startup_language_english=0x7f090078;
		
		//user_center_title
		public static final int user_center_title=0x7f090079;
		public static final int user_center_manage=0x7f09007a;
		public static final int user_center_delete=0x7f09007b;
		public static final int user_center_cancel=0x7f09007c;
		
		//backup
		public static final int user_center_backups=0x7f09007d;

		public static final int user_center_backups_auto=0x7f09007e;
		public static final int user_center_backups_auto_prompt=0x7f09007f;
		
		public static final int user_center_backups_auto_time=0x7f090080;
		public static final int user_center_backups_auto_time_prompt=0x7f090081;
		
		public static final int user_center_backups_hand=0x7f090082;
		public static final int user_center_backups_hand_prompt=0x7f090083;
		
		public static final int user_center_backups_recover_hand=0x7f090084;
		public static final int user_center_backups_recover_hand_prompt=0x7f090085;
		
		public static final int user_center_association_account=0x7f090086;
		
		public static final int unlogin=0x7f09008d;
		
		public static final int zhangyue=0x7f09009d;
		public static final int wireless_and_network=0x7f0900c4;
		public static final int wlan=0x7f0900c7;
		public static final int usercenter_other=0x7f0900d2;
		public static final int welcome=0x7f0900c2;
		
		public static final int title_login=0x7f090136;
		
		public static final int success_login=0x7f0900eb;
		
		public static final int sync_QQ_nolonger = 0x7f0901b0;
		
		public static final int tencent_qq_bind_fail = 0x7f09012c;
		
		// test_environment
		public static final int test_env = 0x7f0900fe;
		
		//user agreement
		public static final int user_agreement = 0x7f090147;
		
		public static final int suggest_bind_mobile = 0x7f0901ad;
		public static final int suggest_ticker = 0x7f0901ae;
		public static final int support_fingerprint = 0x7f0901fd;
		public static final int sync_weibo_nolonger = 0x7f0901af;
		public static final int system_upgrade = 0x7f090092;
		public static final int system_upgrade_description = 0x7f090122;
		public static final int system_upgrade_not_ready = 0x7f090123;
		public static final int system_upgrade_notify = 0x7f09011b;
		public static final int system_upgrade_notify_description = 0x7f09011c;
		public static final int telephone_number = 0x7f090170;
		public static final int tencent_qq_bind_exist_message = 0x7f0901b5;
		public static final int tencent_qq_bind_exist_title = 0x7f0901b3;
		public static final int tencent_qq_login_fail = 0x7f0901e9;
		public static final int the_telephone_number_has_register = 0x7f09017d;
		public static final int unbind = 0x7f090125;
		public static final int unbind_fail = 0x7f09012a;
		public static final int unbind_sina_weibo_action = 0x7f0901b1;
		public static final int unbind_weibo_success = 0x7f09012e;
		public static final int unbinddescription = 0x7f090127;
		public static final int unbinding = 0x7f090128;
		public static final int upload_fail = 0x7f090204;
		public static final int use_this_number_to_login = 0x7f090214;
		public static final int user_improvements = 0x7f09011d;
		public static final int user_improvements_decription = 0x7f09011e;
		public static final int username_is_your_telephone_number = 0x7f09017c;
		public static final int vip_info = 0x7f0901b9;
		public static final int vty_not_match = 0x7f0900f2;
		public static final int wait_identifyCode_sms = 0x7f090179;
		public static final int wait_identifyCode_sms_description = 0x7f090190;
		public static final int web_url_failure = 0x7f0900ee;
		public static final int wei_le_zhang_hao_de_an_quan_qing_shu_ru_yan_zheng_ma = 0x7f0901e1;
		public static final int weibo_content = 0x7f090132;
		public static final int weibosdk_app_name = 0x7f09027e;
		public static final int weibosdk_attention = 0x7f090279;
		public static final int weibosdk_cancel = 0x7f09027c;
		public static final int weibosdk_close = 0x7f09027f;
		public static final int weibosdk_delete_all = 0x7f09027a;
		public static final int weibosdk_hello = 0x7f09027d;
		public static final int weibosdk_ok = 0x7f09027b;
		public static final int weibosdk_please_login = 0x7f090280;
		public static final int weibosdk_send_failed = 0x7f090282;
		public static final int weibosdk_send_sucess = 0x7f090281;
		public static final int welcome_back = 0x7f09022d;
		public static final int will_auto_login = 0x7f090215;
		public static final int yi_jian_zhu_ce = 0x7f0901e4;
	}
	
	public static final class layout {
		public static final int main = 0x7f030075;
		public static final int security_setting = 0x7f03008f;
		public static final int notification = 0x7f030077;
		public static final int gn_account_authentication = 0x7f03006d;
		public static final int account_guide = 0x7f030016;
		public static final int account_info = 0x7f030017;
		public static final int account_info_l = 0x7f030018;
		public static final int account_item_account_input = 0x7f030019;
		public static final int account_item_password_input = 0x7f03003d;
		public static final int account_item_pic_auth_code_input = 0x7f030044;
		public static final int account_item_sms_auth_code_input = 0x7f030046;
		public static final int account_layout_regist_by_gvc = 0x7f030047;
		public static final int account_layout_regist_by_password = 0x7f030048;
		public static final int account_layout_regist_main = 0x7f030049;
		public static final int activity_fill_width_pb_button = 0x7f03004a;
		public static final int al_search_country = 0x7f03004b;
		public static final int al_search_country_list = 0x7f03004c;
		public static final int al_searchcountry_actionbar = 0x7f03004d;
		public static final int al_searchview_list = 0x7f03004e;
		public static final int allow_read_data_access_prompt = 0x7f03004f;
		public static final int amigo_action_bar_home = 0x7f030025;
		public static final int amigo_action_bar_title_item = 0x7f03001b;
		public static final int amigo_action_bar_up_container = 0x7f030033;
		public static final int amigo_action_bar_view = 0x7f030000;
		public static final int amigo_action_mode_close_item = 0x7f030024;
		public static final int amigo_actionbar_container = 0x7f030050;
		public static final int amigo_actionbar_menu_item = 0x7f030038;
		public static final int amigo_alert_dialog_light = 0x7f030011;
		public static final int amigo_alert_dialog_light_fullscreen = 0x7f030051;
		public static final int amigo_alert_dialog_progress = 0x7f030007;
		public static final int amigo_alert_dialog_title = 0x7f030001;
		public static final int amigo_breadcrumbs_in_fragment = 0x7f030052;
		public static final int amigo_date_picker = 0x7f030002;
		public static final int amigo_date_picker_dialog = 0x7f030003;
		public static final int amigo_date_time_picker_layout = 0x7f030053;
		public static final int amigo_datepicker_dialog_light = 0x7f030054;
		public static final int amigo_datetime_picker = 0x7f03003a;
		public static final int amigo_dialog_button_panel = 0x7f030055;
		public static final int amigo_divider = 0x7f03003c;
		public static final int amigo_edit_mode_btn = 0x7f030032;
		public static final int amigo_expandable_list_content = 0x7f030023;
		public static final int amigo_expandable_list_group_wrapper = 0x7f030034;
		public static final int amigo_expandable_multichoice_container = 0x7f030056;
		public static final int amigo_expanded_menu_layout = 0x7f03001e;
		public static final int amigo_forcetouch_menu = 0x7f030043;
		public static final int amigo_forcetouch_menu_item = 0x7f03003f;
		public static final int amigo_forcetouch_preview_layout = 0x7f030041;
		public static final int amigo_forcetouch_sms_menu_item = 0x7f030040;
		public static final int amigo_forcetouch_submenu_item = 0x7f030042;
		public static final int amigo_list_content_simple = 0x7f030022;
		public static final int amigo_list_menu_item_checkbox = 0x7f030021;
		public static final int amigo_list_menu_item_icon = 0x7f03001f;
		public static final int amigo_list_menu_item_layout = 0x7f03001d;
		public static final int amigo_list_menu_item_radio = 0x7f030020;
		public static final int amigo_magicbar_listview_item = 0x7f030027;
		public static final int amigo_magicbar_menu_item = 0x7f030031;
		public static final int amigo_multichoice_checkbox = 0x7f030057;
		public static final int amigo_multichoice_container = 0x7f030058;
		public static final int amigo_multichoice_select_action_mode_layout = 0x7f03003e;
		public static final int amigo_number_picker = 0x7f030004;
		public static final int amigo_preference = 0x7f03000a;
		public static final int amigo_preference_category = 0x7f030059;
		public static final int amigo_preference_checkbox_and_click = 0x7f03002a;
		public static final int amigo_preference_checkbox_and_click_right_btn = 0x7f030039;
		public static final int amigo_preference_child = 0x7f03005a;
		public static final int amigo_preference_detail = 0x7f03005b;
		public static final int amigo_preference_dialog_edittext = 0x7f03002e;
		public static final int amigo_preference_header_item = 0x7f03000c;
		public static final int amigo_preference_information = 0x7f03005c;
		public static final int amigo_preference_list_content = 0x7f03000d;
		public static final int amigo_preference_list_content_single = 0x7f03000e;
		public static final int amigo_preference_list_fragment = 0x7f03000b;
		public static final int amigo_preference_widget_checkbox = 0x7f03002b;
		public static final int amigo_preference_widget_seekbar = 0x7f030010;
		public static final int amigo_preference_widget_switch = 0x7f03002d;
		public static final int amigo_progress_dialog = 0x7f030008;
		public static final int amigo_resolve_list_item_dark = 0x7f03002f;
		public static final int amigo_resolve_list_item_light = 0x7f030030;
		public static final int amigo_resolver_grid = 0x7f03003b;
		public static final int amigo_resolver_grid_auto_paged = 0x7f030045;
		public static final int amigo_screen_action_bar = 0x7f03001a;
		public static final int amigo_screen_action_bar_overlay = 0x7f030026;
		public static final int amigo_screen_dialog = 0x7f03002c;
		public static final int amigo_search_dropdown_item_icons_2line = 0x7f030029;
		public static final int amigo_search_view = 0x7f030028;
		public static final int amigo_seekbar_dialog = 0x7f03000f;
		public static final int amigo_select_dialog = 0x7f030012;
		public static final int amigo_select_dialog_item = 0x7f030015;
		public static final int amigo_select_dialog_multichoice = 0x7f030013;
		public static final int amigo_select_dialog_singlechoice = 0x7f030014;
		public static final int amigo_simple_dropdown_hint = 0x7f03001c;
		public static final int amigo_simple_spinner_dropdown_item = 0x7f030036;
		public static final int amigo_simple_spinner_item = 0x7f030035;
		public static final int amigo_strong_hint_dialog = 0x7f030037;
		public static final int amigo_tab_host = 0x7f03005d;
		public static final int amigo_text_toolbar = 0x7f030009;
		public static final int amigo_time_picker = 0x7f030005;
		public static final int amigo_time_picker_dialog = 0x7f030006;
		public static final int auth_code = 0x7f03005e;
		public static final int auth_code_no_progress = 0x7f03005f;
		public static final int authentication = 0x7f030060;
		public static final int authentication_l = 0x7f030061;
		public static final int bind_mobile = 0x7f030062;
		public static final int bindmobile_password_fragment = 0x7f030063;
		public static final int bindmobile_phonenum_fragment = 0x7f030064;
		public static final int bottom_two_button = 0x7f030065;
		public static final int changemobile_phonenum = 0x7f030066;
		public static final int changemobile_suceed_report = 0x7f030067;
		public static final int cs_standard_item = 0x7f030068;
		public static final int custom_actionbar_view = 0x7f030069;
		public static final int email_verifycation_activity = 0x7f03006a;
		public static final int gn_account_account_change = 0x7f03006b;
		public static final int gn_account_account_item_account_input_for_login = 0x7f03006c;
		public static final int gn_account_login_fragment_l = 0x7f03006e;
		public static final int gn_account_logining_layout = 0x7f03006f;
		public static final int gn_account_null_layout = 0x7f030070;
		public static final int gn_account_select_sim = 0x7f030071;
		public static final int guid_activity = 0x7f030072;
		public static final int hide_password_edittext = 0x7f030073;
		public static final int login_fragment_l = 0x7f030074;
		public static final int modify_password = 0x7f030076;
		public static final int oversea_account_layout_regist_main = 0x7f030078;
		public static final int oversea_email_register_activity = 0x7f030079;
		public static final int oversea_login_activity = 0x7f03007a;
		public static final int oversea_onekey_register_activity = 0x7f03007b;
		public static final int oversea_sms_down_register_step1_activity = 0x7f03007c;
		public static final int oversea_tn_email_login_part = 0x7f03007d;
		public static final int popup_register = 0x7f03007e;
		public static final int pre_security_setting = 0x7f03007f;
		public static final int question_item = 0x7f030080;
		public static final int register = 0x7f030081;
		public static final int reset_password = 0x7f030082;
		public static final int reset_password_actionbar = 0x7f030083;
		public static final int reset_password_set_new_password = 0x7f030084;
		public static final int resetpassword_fragment1 = 0x7f030085;
		public static final int resetpassword_fragment1_l = 0x7f030086;
		public static final int resetpassword_fragment2 = 0x7f030087;
		public static final int resetpassword_fragment2_l = 0x7f030088;
		public static final int resetpassword_fragment2_stext = 0x7f030089;
		public static final int resetpassword_fragment2_stext_l = 0x7f03008a;
		public static final int resetpassword_fragment3 = 0x7f03008b;
		public static final int resetpassword_fragment3_l = 0x7f03008c;
		public static final int resetpassword_fragment4 = 0x7f03008d;
		public static final int resetpassword_fragment4_l = 0x7f03008e;
		public static final int select_sim_activity = 0x7f030090;
		public static final int select_sim_dialog = 0x7f030091;
		public static final int set_password = 0x7f030092;
		public static final int set_password_mac = 0x7f030093;
		public static final int text_view = 0x7f030094;
		public static final int tipsprogressdialog = 0x7f030095;
		public static final int verification = 0x7f030096;
		public static final int verification_l = 0x7f030097;
	}

	public static final class integer {
		public static final int amigo_completion_Threshold = 0x7f06000d;
		public static final int amigo_config_maxResolverActivityColumns = 0x7f060000;
		public static final int amigo_disabled_alpha_animation_duration = 0x7f060002;
		public static final int amigo_halfLargeAnimTime = 0x7f060006;
		public static final int amigo_largeAnimTime = 0x7f060007;
		public static final int amigo_longAnimTime = 0x7f060005;
		public static final int amigo_mediumAnimTime = 0x7f060004;
		public static final int amigo_preference_fragment_scrollbarStyle = 0x7f06000c;
		public static final int amigo_preference_screen_header_scrollbarStyle = 0x7f06000b;
		public static final int amigo_preferences_left_pane_weight = 0x7f060009;
		public static final int amigo_preferences_right_pane_weight = 0x7f06000a;
		public static final int amigo_shortAnimTime = 0x7f060003;
		public static final int amigo_startOffset = 0x7f060008;
		public static final int amigo_toolbar_item_padding_left_and_right = 0x7f060001;
	}
}
