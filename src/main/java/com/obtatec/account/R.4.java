package com.obtatec.account;

public final class R {

    public static final class id {

        public static final int account = 0x7f0b0132;

        public static final int account_guide_layout = 0x7f0b0094;

        public static final int account_info = 0x7f0b0124;

        public static final int account_info_top = 0x7f0b0125;

        public static final int account_ll = 0x7f0b009d;

        public static final int account_ll_button = 0x7f0b00ba;

        public static final int al_activity_fill_width_pb_button_ll = 0x7f0b0118;

        public static final int al_city_name_tv = 0x7f0b00de;

        public static final int al_list_ll = 0x7f0b00d9;

        public static final int alarm = 0x7f0b007d;

        public static final int all = 0x7f0b007e;

        public static final int all_data_listview = 0x7f0b00d4;

        public static final int alpha_tv = 0x7f0b00d8;

        public static final int alphabet_indexer = 0x7f0b00d5;

        public static final int amigo_action_bar = 0x7f0b0048;

        public static final int amigo_action_bar_back = 0x7f0b0003;

        public static final int amigo_action_bar_container = 0x7f0b0047;

        public static final int amigo_action_bar_icon = 0x7f0b0004;

        public static final int amigo_action_bar_intellgent_container = 0x7f0b004a;

        public static final int amigo_action_bar_overlay_layout = 0x7f0b004d;

        public static final int amigo_action_bar_subtitle = 0x7f0b0002;

        public static final int amigo_action_bar_title = 0x7f0b0001;

        public static final int amigo_action_context_bar = 0x7f0b004e;

        public static final int amigo_action_menu_presenter = 0x7f0b0000;

        public static final int amigo_action_mode_close_button = 0x7f0b0050;

        public static final int amigo_actionbar_container_stub = 0x7f0b0060;

        public static final int amigo_alertTitle = 0x7f0b0033;

        public static final int amigo_alert_dialog_icon = 0x7f0b0007;

        public static final int amigo_alert_dialog_title = 0x7f0b0005;

        public static final int amigo_amPm = 0x7f0b0019;

        public static final int amigo_app_iv = 0x7f0b0126;

        public static final int amigo_auto_matic = 0x7f0b0077;

        public static final int amigo_back_button = 0x7f0b0025;

        public static final int amigo_body = 0x7f0b00e6;

        public static final int amigo_button1 = 0x7f0b0035;

        public static final int amigo_button2 = 0x7f0b0036;

        public static final int amigo_button3 = 0x7f0b0037;

        public static final int amigo_buttonPanel = 0x7f0b002c;

        public static final int amigo_button_always = 0x7f0b005e;

        public static final int amigo_button_bar = 0x7f0b0024;

        public static final int amigo_button_item = 0x7f0b0173;

        public static final int amigo_button_once = 0x7f0b005f;

        public static final int amigo_calendar_view = 0x7f0b000b;

        public static final int amigo_cancel = 0x7f0b0031;

        public static final int amigo_checkbox = 0x7f0b001e;

        public static final int amigo_content = 0x7f0b004b;

        public static final int amigo_contentPanel = 0x7f0b002a;

        public static final int amigo_custom = 0x7f0b002e;

        public static final int amigo_customPanel = 0x7f0b002d;

        public static final int amigo_customView = 0x7f0b006c;

        public static final int amigo_datePicker = 0x7f0b0010;

        public static final int amigo_day = 0x7f0b000c;

        public static final int amigo_decrement = 0x7f0b0013;

        public static final int amigo_dialog_cancel_icon = 0x7f0b0006;

        public static final int amigo_divider = 0x7f0b0043;

        public static final int amigo_edit_query = 0x7f0b005c;

        public static final int amigo_edittext_container = 0x7f0b001f;

        public static final int amigo_empty_view = 0x7f0b0052;

        public static final int amigo_expandable_list_group_divider = 0x7f0b0065;

        public static final int amigo_expanded_menu = 0x7f0b00e4;

        public static final int amigo_forcetouch_custom_view = 0x7f0b006f;

        public static final int amigo_forcetouch_indicator = 0x7f0b0070;

        public static final int amigo_headers = 0x7f0b0022;

        public static final int amigo_home = 0x7f0b0051;

        public static final int amigo_hour = 0x7f0b0017;

        public static final int amigo_icon = 0x7f0b001d;

        public static final int amigo_icon0 = 0x7f0b003e;

        public static final int amigo_icon1 = 0x7f0b003f;

        public static final int amigo_icon2 = 0x7f0b0040;

        public static final int amigo_icon3 = 0x7f0b0041;

        public static final int amigo_icon4 = 0x7f0b0042;

        public static final int amigo_increment = 0x7f0b0012;

        public static final int amigo_iv = 0x7f0b0135;

        public static final int amigo_left_btn = 0x7f0b00e3;

        public static final int amigo_list_footer = 0x7f0b0020;

        public static final int amigo_listview = 0x7f0b0044;

        public static final int amigo_lunar_mode_cb = 0x7f0b0076;

        public static final int amigo_lunar_mode_rl = 0x7f0b0075;

        public static final int amigo_magic_bar = 0x7f0b003b;

        public static final int amigo_magic_bar_bg = 0x7f0b0039;

        public static final int amigo_magic_listitem_checkbox = 0x7f0b0074;

        public static final int amigo_magic_listitem_textview = 0x7f0b0073;

        public static final int amigo_magic_listpublic_checkbox = 0x7f0b0046;

        public static final int amigo_magic_listpublic_textview = 0x7f0b0045;

        public static final int amigo_magicbar_backgroud = 0x7f0b0064;

        public static final int amigo_magicbar_shadow = 0x7f0b003c;

        public static final int amigo_magicbar_tab = 0x7f0b003d;

        public static final int amigo_menuIcon = 0x7f0b006d;

        public static final int amigo_menuIconContainer = 0x7f0b007a;

        public static final int amigo_menuTitle = 0x7f0b006e;

        public static final int amigo_message = 0x7f0b0008;

        public static final int amigo_minute = 0x7f0b0018;

        public static final int amigo_month = 0x7f0b000e;

        public static final int amigo_month_day_layout = 0x7f0b000a;

        public static final int amigo_multichoice_selectall = 0x7f0b0069;

        public static final int amigo_multichoice_selectedCount = 0x7f0b0068;

        public static final int amigo_next_button = 0x7f0b0027;

        public static final int amigo_numberpicker_input = 0x7f0b000d;

        public static final int amigo_overlap = 0x7f0b003a;

        public static final int amigo_parentPanel = 0x7f0b0078;

        public static final int amigo_pickers = 0x7f0b0009;

        public static final int amigo_preference_title_layout = 0x7f0b0066;

        public static final int amigo_prefs = 0x7f0b0023;

        public static final int amigo_prefs_frame = 0x7f0b0021;

        public static final int amigo_progress = 0x7f0b0014;

        public static final int amigo_progress_number = 0x7f0b0015;

        public static final int amigo_progress_percent = 0x7f0b0016;

        public static final int amigo_progress_percent_layout = 0x7f0b00e1;

        public static final int amigo_progress_percent_num = 0x7f0b00e2;

        public static final int amigo_prompt_line_1 = 0x7f0b0136;

        public static final int amigo_prompt_line_2 = 0x7f0b0137;

        public static final int amigo_prompt_line_3 = 0x7f0b0138;

        public static final int amigo_prompt_title = 0x7f0b0143;

        public static final int amigo_radio = 0x7f0b00e5;

        public static final int amigo_resolver_grid = 0x7f0b005d;

        public static final int amigo_right_button = 0x7f0b0067;

        public static final int amigo_scrollView = 0x7f0b0034;

        public static final int amigo_search_background = 0x7f0b0057;

        public static final int amigo_search_badge = 0x7f0b00e7;

        public static final int amigo_search_bar = 0x7f0b0063;

        public static final int amigo_search_button = 0x7f0b0053;

        public static final int amigo_search_close_btn = 0x7f0b0059;

        public static final int amigo_search_edit_frame = 0x7f0b0055;

        public static final int amigo_search_go_btn = 0x7f0b0058;

        public static final int amigo_search_mag_icon = 0x7f0b005b;

        public static final int amigo_search_plate = 0x7f0b0056;

        public static final int amigo_search_src_text = 0x7f0b0054;

        public static final int amigo_search_voice_btn = 0x7f0b005a;

        public static final int amigo_seekbar = 0x7f0b0028;

        public static final int amigo_shortcut = 0x7f0b004c;

        public static final int amigo_skip_button = 0x7f0b0026;

        public static final int amigo_split_action_bar = 0x7f0b004f;

        public static final int amigo_submenuIcon = 0x7f0b0071;

        public static final int amigo_submenuIcon_layout = 0x7f0b0072;

        public static final int amigo_substance_bar = 0x7f0b0061;

        public static final int amigo_switchWidget = 0x7f0b0029;

        public static final int amigo_tab_content = 0x7f0b00e9;

        public static final int amigo_tab_indicator = 0x7f0b00e8;

        public static final int amigo_text1 = 0x7f0b0038;

        public static final int amigo_timePicker = 0x7f0b0011;

        public static final int amigo_time_picker = 0x7f0b0062;

        public static final int amigo_title = 0x7f0b001c;

        public static final int amigo_titleDivider = 0x7f0b002f;

        public static final int amigo_titleDividerTop = 0x7f0b0030;

        public static final int amigo_title_template = 0x7f0b0032;

        public static final int amigo_toolbar_group = 0x7f0b001a;

        public static final int amigo_toolbar_position_arrow = 0x7f0b001b;

        public static final int amigo_topPanel = 0x7f0b002b;

        public static final int amigo_up = 0x7f0b0049;

        public static final int amigo_year = 0x7f0b000f;

        public static final int answer_edittext = 0x7f0b0161;

        public static final int antistolen_item = 0x7f0b009c;

        public static final int auth_code_change_tv = 0x7f0b00ec;

        public static final int auth_code_edittext = 0x7f0b00ff;

        public static final int auth_code_input_et = 0x7f0b00eb;

        public static final int auth_code_iv = 0x7f0b00ed;

        public static final int auth_code_layout = 0x7f0b00ea;

        public static final int auth_code_ll = 0x7f0b00c1;

        public static final int auth_code_pb = 0x7f0b00ee;

        public static final int backup_item = 0x7f0b009b;

        public static final int below_layout = 0x7f0b0123;

        public static final int body = 0x7f0b0170;

        public static final int bottom_linearlayout = 0x7f0b00f7;

        public static final int button = 0x7f0b010b;

        public static final int button_fl = 0x7f0b016c;

        public static final int calling_app_iv = 0x7f0b0121;

        public static final int calling_app_name = 0x7f0b0122;

        public static final int cancel_button = 0x7f0b00f9;

        public static final int change_account_bt = 0x7f0b011e;

        public static final int city_name_tv = 0x7f0b00da;

        public static final int city_number_tv = 0x7f0b00db;

        public static final int complete_btn = 0x7f0b0162;

        public static final int content = 0x7f0b014b;

        public static final int continute_button = 0x7f0b0099;

        public static final int custom_actionbar_view = 0x7f0b0111;

        public static final int customer_progressbar = 0x7f0b0159;

        public static final int dialog = 0x7f0b0092;

        public static final int disableHome = 0x7f0b0088;

        public static final int dropdown = 0x7f0b0093;

        public static final int email_account = 0x7f0b00b5;

        public static final int email_img = 0x7f0b00b4;

        public static final int email_info_ll = 0x7f0b00b3;

        public static final int email_register = 0x7f0b0147;

        public static final int emial_register_layout = 0x7f0b013e;

        public static final int et = 0x7f0b00fb;

        public static final int fill_parent = 0x7f0b008f;

        public static final int fill_width_bt = 0x7f0b00d1;

        public static final int fill_width_login_button = 0x7f0b011b;

        public static final int fill_width_login_fl = 0x7f0b011a;

        public static final int fill_width_pb_fl = 0x7f0b00d0;

        public static final int fill_width_wait_pb = 0x7f0b00d2;

        public static final int finger_print_binded_prompt = 0x7f0b00f6;

        public static final int forget_password_button = 0x7f0b00f3;

        public static final int forget_password_textview = 0x7f0b0119;

        public static final int get_Auth_code_btn = 0x7f0b00fe;

        public static final int get_identify_code_btn = 0x7f0b0169;

        public static final int get_sms_auth_code_btn = 0x7f0b00c5;

        public static final int gn_account_rigistering = 0x7f0b007c;

        public static final int gn_account_rigistering_notification_id = 0x7f0b007b;

        public static final int gn_action_bar_back = 0x7f0b0112;

        public static final int gn_action_bar_prompt = 0x7f0b016e;

        public static final int gn_action_bar_title = 0x7f0b0113;

        public static final int hide_password_checkbox = 0x7f0b0139;

        public static final int homeAsUp = 0x7f0b0089;

        public static final int identifyCode_edittext = 0x7f0b0168;

        public static final int imageView1 = 0x7f0b0096;

        public static final int imformation_tv = 0x7f0b016a;

        public static final int information_tv = 0x7f0b015b;

        public static final int input_ll = 0x7f0b0150;

        public static final int introduce_ll = 0x7f0b0095;

        public static final int items_ll = 0x7f0b009a;

        public static final int iv = 0x7f0b016f;

        public static final int jump_tv = 0x7f0b0157;

        public static final int layout = 0x7f0b011f;

        public static final int left_bt = 0x7f0b0105;

        public static final int left_ll = 0x7f0b0104;

        public static final int left_wait_pb = 0x7f0b0106;

        public static final int light_checkbox = 0x7f0b0167;

        public static final int listMode = 0x7f0b0085;

        public static final int login_btn_ll = 0x7f0b00f2;

        public static final int login_button = 0x7f0b00f5;

        public static final int login_fl = 0x7f0b00f4;

        public static final int login_layout = 0x7f0b0140;

        public static final int login_ll = 0x7f0b00ef;

        public static final int login_more = 0x7f0b0129;

        public static final int login_rl = 0x7f0b012f;

        public static final int login_wait_pb = 0x7f0b0142;

        public static final int logout_button = 0x7f0b00b9;

        public static final int main_pane = 0x7f0b00fa;

        public static final int match_parent = 0x7f0b0090;

        public static final int message = 0x7f0b014c;

        public static final int mobile_bind_action = 0x7f0b00a1;

        public static final int mobile_img = 0x7f0b009e;

        public static final int modify_password_button = 0x7f0b00b7;

        public static final int month_day_layout = 0x7f0b0079;

        public static final int msg_tv = 0x7f0b00df;

        public static final int music = 0x7f0b0081;

        public static final int negativeButton = 0x7f0b014d;

        public static final int new_password_et = 0x7f0b013a;

        public static final int next_fl = 0x7f0b015c;

        public static final int next_step_bt = 0x7f0b0149;

        public static final int next_step_btn = 0x7f0b0103;

        public static final int next_step_button = 0x7f0b015d;

        public static final int none = 0x7f0b008a;

        public static final int normal = 0x7f0b0086;

        public static final int notification = 0x7f0b007f;

        public static final int notification_iv = 0x7f0b013b;

        public static final int notification_tv = 0x7f0b013c;

        public static final int one_button_horizontal_ll = 0x7f0b00cf;

        public static final int onekey_register_bt = 0x7f0b0144;

        public static final int open_email = 0x7f0b0116;

        public static final int other_login = 0x7f0b0141;

        public static final int password_description = 0x7f0b015a;

        public static final int password_edittext = 0x7f0b00bf;

        public static final int password_et = 0x7f0b00f1;

        public static final int password_ll = 0x7f0b00ca;

        public static final int password_repeat_ll = 0x7f0b00cb;

        public static final int pd = 0x7f0b0130;

        public static final int phone_country_code_et = 0x7f0b0100;

        public static final int phone_num = 0x7f0b00a0;

        public static final int phone_num_et = 0x7f0b0102;

        public static final int phone_num_ll = 0x7f0b0101;

        public static final int phone_number_et = 0x7f0b0148;

        public static final int phone_register = 0x7f0b013f;

        public static final int phone_text = 0x7f0b009f;

        public static final int pic_auth_code_change_tv = 0x7f0b00c2;

        public static final int pic_auth_code_input_et = 0x7f0b00c0;

        public static final int pic_auth_code_iv = 0x7f0b00c3;

        public static final int pic_auth_code_layout = 0x7f0b00c7;

        public static final int pic_auth_code_pb = 0x7f0b00c4;

        public static final int positiveButton = 0x7f0b014e;

        public static final int progress = 0x7f0b0171;

        public static final int qq_account = 0x7f0b00a7;

        public static final int qq_account_title = 0x7f0b00a6;

        public static final int qq_bind_action = 0x7f0b00a9;

        public static final int qq_bind_ll = 0x7f0b00a8;

        public static final int qq_description = 0x7f0b00a5;

        public static final int qq_img = 0x7f0b00a4;

        public static final int qq_info_button = 0x7f0b00bb;

        public static final int qq_info_ll = 0x7f0b00a3;

        public static final int qq_ll = 0x7f0b012b;

        public static final int question_tv = 0x7f0b0160;

        public static final int read_data_permission_checkbox = 0x7f0b00e0;

        public static final int record_view = 0x7f0b00dc;

        public static final int register_bt = 0x7f0b011c;

        public static final int register_btn = 0x7f0b0154;

        public static final int register_button = 0x7f0b012d;

        public static final int register_fl = 0x7f0b0153;

        public static final int register_ll = 0x7f0b00f8;

        public static final int register_password_et = 0x7f0b0151;

        public static final int register_promt_tv = 0x7f0b0155;

        public static final int register_wait_pb = 0x7f0b012e;

        public static final int registration_protocol_cb = 0x7f0b0145;

        public static final int registration_protocol_tv = 0x7f0b0146;

        public static final int remind_tv = 0x7f0b014f;

        public static final int reset_password_button = 0x7f0b00bd;

        public static final int reset_password_by_stext_tv = 0x7f0b015f;

        public static final int reset_pw_prompt = 0x7f0b0115;

        public static final int reset_pw_title = 0x7f0b0114;

        public static final int resetpass = 0x7f0b0128;

        public static final int resetpassword_rl = 0x7f0b0158;

        public static final int right_bt = 0x7f0b0108;

        public static final int right_fl = 0x7f0b0107;

        public static final int right_wait_pb = 0x7f0b0109;

        public static final int ring = 0x7f0b0082;

        public static final int ringtone = 0x7f0b0080;

        public static final int save_answer_btn = 0x7f0b0165;

        public static final int search = 0x7f0b00dd;

        public static final int search_data_listview = 0x7f0b00d7;

        public static final int security_answer_et = 0x7f0b0164;

        public static final int security_question_spinner = 0x7f0b0163;

        public static final int select_sim_dilog_lv = 0x7f0b0166;

        public static final int select_sim_imageview = 0x7f0b0133;

        public static final int select_sim_textview = 0x7f0b0134;

        public static final int send_email_again = 0x7f0b0117;

        public static final int set_mobile_num_et = 0x7f0b010a;

        public static final int set_password_button = 0x7f0b00b6;

        public static final int set_password_edit_ll = 0x7f0b00fd;

        public static final int set_password_ll = 0x7f0b00fc;

        public static final int set_security_button = 0x7f0b00b8;

        public static final int showCustom = 0x7f0b008b;

        public static final int showHome = 0x7f0b008c;

        public static final int showTitle = 0x7f0b008d;

        public static final int show_data_rl = 0x7f0b00d3;

        public static final int show_searchview_data_fl = 0x7f0b00d6;

        public static final int sina_ll = 0x7f0b012c;

        public static final int sms_auth_code_edittext = 0x7f0b00c6;

        public static final int sms_auth_code_ll = 0x7f0b00cd;

        public static final int sms_sended_description = 0x7f0b00ce;

        public static final int sns_info_ll = 0x7f0b00a2;

        public static final int standard_item_icon_iv = 0x7f0b010e;

        public static final int standard_item_name_tv = 0x7f0b010f;

        public static final int standard_item_rl = 0x7f0b010c;

        public static final int standard_item_switch = 0x7f0b010d;

        public static final int standard_summary = 0x7f0b0110;

        public static final int submit_btn = 0x7f0b00c8;

        public static final int submit_button = 0x7f0b016b;

        public static final int system = 0x7f0b0083;

        public static final int tabHost = 0x7f0b006a;

        public static final int tabMode = 0x7f0b0087;

        public static final int textView1 = 0x7f0b0097;

        public static final int textView2 = 0x7f0b0098;

        public static final int third_part_ll = 0x7f0b012a;

        public static final int title = 0x7f0b014a;

        public static final int title_tv = 0x7f0b006b;

        public static final int tn_edittext = 0x7f0b00be;

        public static final int tn_edittext_actv = 0x7f0b011d;

        public static final int tn_tv = 0x7f0b013d;

        public static final int top_layout = 0x7f0b0120;

        public static final int ts_tv = 0x7f0b0152;

        public static final int useLogo = 0x7f0b008e;

        public static final int user_agreement_tv = 0x7f0b0156;

        public static final int user_center_setting_button_layout = 0x7f0b016d;

        public static final int username_edittext = 0x7f0b00f0;

        public static final int username_et = 0x7f0b0172;

        public static final int username_ll = 0x7f0b00cc;

        public static final int username_tv = 0x7f0b0127;

        public static final int voice = 0x7f0b0084;

        public static final int wait_pb = 0x7f0b00c9;

        public static final int wait_qq = 0x7f0b00aa;

        public static final int wait_sms_description = 0x7f0b015e;

        public static final int wait_weibo = 0x7f0b00b2;

        public static final int weibo_account = 0x7f0b00af;

        public static final int weibo_account_title = 0x7f0b00ae;

        public static final int weibo_bind_action = 0x7f0b00b1;

        public static final int weibo_bind_ll = 0x7f0b00b0;

        public static final int weibo_description = 0x7f0b00ad;

        public static final int weibo_img = 0x7f0b00ac;

        public static final int weibo_info_button = 0x7f0b00bc;

        public static final int weibo_info_ll = 0x7f0b00ab;

        public static final int wel_account_tv = 0x7f0b0131;

        public static final int wrap_content = 0x7f0b0091;
    }

    public static final class drawable {

        public static final int account_defaultcolor_button = 0x7f020018;

        public static final int account_defaultcolor_button_bg_selector = 0x7f020019;

        public static final int account_defaultcolor_button_pressed = 0x7f02001a;

        public static final int account_inputbackgreoud = 0x7f02001f;

        public static final int account_layout_backgroud = 0x7f020020;

        public static final int account_orange_button_bg_selector = 0x7f020023;

        public static final int account_orange_button_default = 0x7f020024;

        public static final int account_orange_button_pressed = 0x7f02002c;

        public static final int amigo_actionbar_item_background_light = 0x7f02002d;

        public static final int amigo_actionbar_item_background_material = 0x7f020050;

        public static final int amigo_actionbar_item_select_light = 0x7f02002e;

        public static final int amigo_activity_picker_bg_activated_dark = 0x7f02002f;

        public static final int amigo_activity_picker_bg_activated_light = 0x7f020034;

        public static final int amigo_activity_picker_bg_dark = 0x7f020035;

        public static final int amigo_activity_picker_bg_focused_dark = 0x7f020039;

        public static final int amigo_activity_picker_bg_light = 0x7f02004d;

        public static final int amigo_auto_paged_gridview_radio_btn_selected = 0x7f02004f;

        public static final int amigo_auto_paged_gridview_radio_btn_unselected = 0x7f020055;

        public static final int amigo_background_dark = 0x7f020056;

        public static final int amigo_background_light = 0x7f020057;

        public static final int amigo_bg_decorator_adapter = 0x7f020033;

        public static final int amigo_btn_check_dark = 0x7f020058;

        public static final int amigo_btn_check_light = 0x7f020059;

        public static final int amigo_btn_check_off_dark = 0x7f02005a;

        public static final int amigo_btn_check_off_disabled_dark = 0x7f02005b;

        public static final int amigo_btn_check_off_disabled_focused_dark = 0x7f02005c;

        public static final int amigo_btn_check_off_disabled_focused_light = 0x7f02005d;

        public static final int amigo_btn_check_off_disabled_light = 0x7f02005e;

        public static final int amigo_btn_check_off_focused_dark = 0x7f02005f;

        public static final int amigo_btn_check_off_focused_light = 0x7f020060;

        public static final int amigo_btn_check_off_light = 0x7f020061;

        public static final int amigo_btn_check_off_pressed_dark = 0x7f020062;

        public static final int amigo_btn_check_off_pressed_light = 0x7f020063;

        public static final int amigo_btn_check_on_dark = 0x7f020064;

        public static final int amigo_btn_check_on_disabled_dark = 0x7f020065;

        public static final int amigo_btn_check_on_disabled_focused_dark = 0x7f020066;

        public static final int amigo_btn_check_on_disabled_focused_light = 0x7f020067;

        public static final int amigo_btn_check_on_disabled_light = 0x7f020068;

        public static final int amigo_btn_check_on_focused_dark = 0x7f020069;

        public static final int amigo_btn_check_on_focused_light = 0x7f02006a;

        public static final int amigo_btn_check_on_light = 0x7f02006b;

        public static final int amigo_btn_check_on_pressed_dark = 0x7f02006c;

        public static final int amigo_btn_check_on_pressed_light = 0x7f02006d;

        public static final int amigo_btn_default_bg_ripple = 0x7f02006e;

        public static final int amigo_btn_default_dark = 0x7f02006f;

        public static final int amigo_btn_default_disable_mtrl_shape = 0x7f020070;

        public static final int amigo_btn_default_light = 0x7f020071;

        public static final int amigo_btn_default_mtrl_shape = 0x7f020072;

        public static final int amigo_btn_default_small_dark = 0x7f020073;

        public static final int amigo_btn_default_small_light = 0x7f020074;

        public static final int amigo_btn_default_small_normal = 0x7f020075;
    }
}
