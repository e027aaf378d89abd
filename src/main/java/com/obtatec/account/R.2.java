package com.obtatec.account;

public final class R {
    public static final class style {

        public static final int Amgio_Holo_ButtonBar = 0x7f08003a;

        public static final int AmigoActionBar = 0x7f080053;

        public static final int AmigoActionModeStyle = 0x7f080071;

        public static final int AmigoAlertDialog = 0x7f080033;

        public static final int AmigoAlertDialog_Dark = 0x7f080087;

        public static final int AmigoAlertDialog_FullScreen = 0x7f080034;

        public static final int AmigoAlertDialog_Light = 0x7f080022;

        public static final int AmigoAlphabetIndexViewStyle = 0x7f080026;

        public static final int AmigoAlphabetIndexViewStyle_Translucent = 0x7f080094;

        public static final int AmigoDatePickerDialog = 0x7f08006a;

        public static final int AmigoEditModeStyle = 0x7f080070;

        public static final int AmigoExpandableListView = 0x7f080069;

        public static final int AmigoLightActionBarStyle = 0x7f0800b8;

        public static final int AmigoListItemLevel1 = 0x7f08006e;

        public static final int AmigoListItemLevel1_Translucent = 0x7f080091;

        public static final int AmigoListItemLevel2 = 0x7f08006f;

        public static final int AmigoListItemLevel2_Translucent = 0x7f080092;

        public static final int AmigoPreference = 0x7f08005e;

        public static final int AmigoPreferenceFragment = 0x7f08005d;

        public static final int AmigoPreference_Category = 0x7f080060;

        public static final int AmigoPreference_CheckBoxPreference = 0x7f080062;

        public static final int AmigoPreference_DialogPreference = 0x7f080064;

        public static final int AmigoPreference_DialogPreference_EditTextPreference = 0x7f080066;

        public static final int AmigoPreference_DialogPreference_YesNoPreference = 0x7f080065;

        public static final int AmigoPreference_Information = 0x7f080061;

        public static final int AmigoPreference_PreferenceScreen = 0x7f08005f;

        public static final int AmigoPreference_RingtonePreference = 0x7f080067;

        public static final int AmigoPreference_SwitchPreference = 0x7f080063;

        public static final int AmigoSpinner = 0x7f080068;

        public static final int AmigoSwitchPreferenceStyle = 0x7f080058;

        public static final int AmigoWidgetDatePicker = 0x7f08005b;

        public static final int AmigoWidgetDatePickerStyle = 0x7f080072;

        public static final int AmigoWidgetNumberPicker = 0x7f08005a;

        public static final int AmigoWidgetSearchView = 0x7f08006d;

        public static final int AmigoWidgetSwitch = 0x7f080059;

        public static final int AmigoWidgetTimePicker = 0x7f08005c;

        public static final int Amigo_ActionBar_MagicBar_Item_Button = 0x7f08006c;

        public static final int AnimationUp = 0x7f0800c0;

        public static final int Animation_Amigo_Activity = 0x7f080036;

        public static final int Animation_Amigo_Dialog = 0x7f080027;

        public static final int AppBaseTheme = 0x7f0800c5;

        public static final int AppTheme = 0x7f0800c6;

        public static final int Button_orange_Style = 0x7f0800cb;

        public static final int Button_white_Style = 0x7f0800cc;

        public static final int Dialog = 0x7f0800d0;

        public static final int DialogWindowTitle = 0x7f080032;

        public static final int DialogWindowTitle_Amigo_Dark = 0x7f080088;

        public static final int DialogWindowTitle_Amigo_Light = 0x7f080057;

        public static final int EditText_Style = 0x7f0800ca;

        public static final int FloatActivity_Translucent = 0x7f08009b;

        public static final int GnTitleTextStyle = 0x7f0800b9;

        public static final int LightActionBarStyle = 0x7f0800b7;

        public static final int MyDialog = 0x7f0800c1;

        public static final int NarrowTabBar = 0x7f0800da;

        public static final int NoAnimation_Amigo_Dialog = 0x7f080028;

        public static final int OptionsMenuAsUpTheme = 0x7f0800d8;

        public static final int TextAppearance_Amigo_Dark_DialogWindowTitle = 0x7f080075;

        public static final int TextAppearance_Amigo_Dark_Widget_ActionBar_Subtitle = 0x7f080074;

        public static final int TextAppearance_Amigo_Dark_Widget_ActionBar_Title = 0x7f080073;

        public static final int TextAppearance_Amigo_Large = 0x7f080009;

        public static final int TextAppearance_Amigo_Large_Inverse = 0x7f08000d;

        public static final int TextAppearance_Amigo_Light_DialogWindowTitle = 0x7f080031;

        public static final int TextAppearance_Amigo_Light_Large = 0x7f080011;

        public static final int TextAppearance_Amigo_Light_Large_Inverse = 0x7f080015;

        public static final int TextAppearance_Amigo_Light_Medium = 0x7f080012;

        public static final int TextAppearance_Amigo_Light_MediumSecond = 0x7f080013;

        public static final int TextAppearance_Amigo_Light_MediumSecond_Inverse = 0x7f080017;

        public static final int TextAppearance_Amigo_Light_Medium_Inverse = 0x7f080016;

        public static final int TextAppearance_Amigo_Light_Small = 0x7f080014;

        public static final int TextAppearance_Amigo_Light_Small_Inverse = 0x7f080018;

        public static final int TextAppearance_Amigo_Light_Widget_ActionBar_Subtitle = 0x7f08002e;

        public static final int TextAppearance_Amigo_Light_Widget_ActionBar_Subtitle_Inverse = 0x7f08002f;

        public static final int TextAppearance_Amigo_Light_Widget_ActionBar_Title = 0x7f08002c;

        public static final int TextAppearance_Amigo_Light_Widget_ActionBar_Title_Inverse = 0x7f08002d;

        public static final int TextAppearance_Amigo_Medium = 0x7f08000a;

        public static final int TextAppearance_Amigo_MediumSecond = 0x7f08000b;

        public static final int TextAppearance_Amigo_MediumSecond_Inverse = 0x7f08000f;

        public static final int TextAppearance_Amigo_Medium_Inverse = 0x7f08000e;

        public static final int TextAppearance_Amigo_Small = 0x7f08000c;

        public static final int TextAppearance_Amigo_Small_Inverse = 0x7f080010;

        public static final int TextAppearance_Amigo_Widget_ActionBar_Menu = 0x7f080030;

        public static final int TextAppearance_Amigo_Widget_PopupMenu_Large = 0x7f08002a;

        public static final int TextAppearance_Amigo_Widget_TextView_SpinnerItem = 0x7f08002b;

        public static final int TextSize_Normal = 0x7f0800ba;

        public static final int TextSize_Normal_C2 = 0x7f0800bb;

        public static final int TextSize_Small_C3 = 0x7f0800bc;

        public static final int TextSize_small = 0x7f0800bd;

        public static final int TextSize_small_C2 = 0x7f0800be;

        public static final int TextView_Style_Name = 0x7f0800c4;

        public static final int TextView_Style_Prompt = 0x7f0800c7;

        public static final int TextView_Style_Red_Assist_Prompt = 0x7f0800c9;

        public static final int TextView_Style_Red_Main_Prompt = 0x7f0800c8;

        public static final int TextView_Style_small_title = 0x7f0800bf;

        public static final int Theme_Amigo_Dark = 0x7f080019;

        public static final int Theme_Amigo_Dark_Dialog = 0x7f08001c;

        public static final int Theme_Amigo_Dark_Dialog_Alert = 0x7f08001d;

        public static final int Theme_Amigo_Dark_NoActionBar = 0x7f08001a;

        public static final int Theme_Amigo_Dark_NoActionBar_Fullscreen = 0x7f08001b;

        public static final int Theme_Amigo_Dialog_Alert_FullScreen = 0x7f080005;

        public static final int Theme_Amigo_Dialog_Date_Picker = 0x7f080020;

        public static final int Theme_Amigo_Dialog_Date_Picker_Translucent = 0x7f080099;

        public static final int Theme_Amigo_Light = 0x7f080000;

        public static final int Theme_Amigo_Light_Dialog = 0x7f080003;

        public static final int Theme_Amigo_Light_Dialog_Alert = 0x7f080004;

        public static final int Theme_Amigo_Light_Dialog_Alert_Translucent = 0x7f080098;

        public static final int Theme_Amigo_Light_Dialog_StrongHint = 0x7f080024;

        public static final int Theme_Amigo_Light_Dialog_Translucent = 0x7f080097;

        public static final int Theme_Amigo_Light_Float_Translucent = 0x7f08008e;

        public static final int Theme_Amigo_Light_NoActionBar = 0x7f080001;

        public static final int Theme_Amigo_Light_NoActionBar_Fullscreen = 0x7f080002;

        public static final int Theme_Amigo_Light_SplashLight = 0x7f080025;

        public static final int Theme_Amigo_Light_Translucent = 0x7f080096;

        public static final int Theme_Amigo_SplashLight_Translucent = 0x7f080095;

        public static final int Theme_AndroidDevelopers_Translucent = 0x7f0800b6;

        public static final int Theme_AndroidDevelopers_white = 0x7f0800b3;

        public static final int Theme_AndroidDevelopers_white_l = 0x7f0800b4;

        public static final int Theme_FloatActivity = 0x7f0800c2;

        public static final int Transparent = 0x7f0800cf;

        public static final int WhiteActionBarStyle = 0x7f0800dc;

        public static final int White_ActionBar_Theme = 0x7f0800db;

        public static final int Widget_Amigo_ActionBar_TabBar = 0x7f080021;

        public static final int Widget_Amigo_ActionBar_TabBar_Narrow = 0x7f0800d6;

        public static final int Widget_Amigo_ActionBar_TabBar_Translucent = 0x7f080093;

        public static final int Widget_Amigo_ActionButton_CloseMode = 0x7f080023;

        public static final int Widget_Amigo_AutoCompleteTextView = 0x7f08004f;

        public static final int Widget_Amigo_Dark_ActionBar = 0x7f08001e;

        public static final int Widget_Amigo_Dark_ActionBar_Solid = 0x7f08001f;

        public static final int Widget_Amigo_Dark_Button = 0x7f080076;

        public static final int Widget_Amigo_Dark_Button_Borderless = 0x7f080078;

        public static final int Widget_Amigo_Dark_Button_Small = 0x7f080077;

        public static final int Widget_Amigo_Dark_DropDownItem = 0x7f080082;

        public static final int Widget_Amigo_Dark_DropDownItem_Spinner = 0x7f080083;

        public static final int Widget_Amigo_Dark_ExpandableListView = 0x7f080086;

        public static final int Widget_Amigo_Dark_ListPopupWindow = 0x7f080085;

        public static final int Widget_Amigo_Dark_ProgressBar_Large = 0x7f08007a;

        public static final int Widget_Amigo_Dark_ProgressBar_Large_Inverse = 0x7f08007d;

        public static final int Widget_Amigo_Dark_ProgressBar_Small = 0x7f080079;

        public static final int Widget_Amigo_Dark_ProgressBar_Small_Inverse = 0x7f08007c;

        public static final int Widget_Amigo_Dark_ProgressBar_Small_Title = 0x7f08007b;

        public static final int Widget_Amigo_Dark_SeekBar = 0x7f08007e;

        public static final int Widget_Amigo_Dark_Spinner = 0x7f08007f;

        public static final int Widget_Amigo_Dark_Spinner_DropDown = 0x7f080080;

        public static final int Widget_Amigo_Dark_Spinner_DropDown_ActionBar = 0x7f080081;

        public static final int Widget_Amigo_Dark_TabWidget = 0x7f080084;

        public static final int Widget_Amigo_EditText = 0x7f08003b;

        public static final int Widget_Amigo_EditText_Translucent = 0x7f08008b;

        public static final int Widget_Amigo_Holo_ActionBar_TabView = 0x7f08006b;

        public static final int Widget_Amigo_Light_ActionBar = 0x7f080006;

        public static final int Widget_Amigo_Light_ActionBar_Solid = 0x7f080007;

        public static final int Widget_Amigo_Light_ActionBar_Solid_Inverse = 0x7f080008;

        public static final int Widget_Amigo_Light_ActionBar_Solid_Narrow = 0x7f0800d7;

        public static final int Widget_Amigo_Light_ActionBar_Solid_OptionsMenuAsUp = 0x7f0800d9;

        public static final int Widget_Amigo_Light_ActionBar_Solid_Tranlucent = 0x7f08009a;

        public static final int Widget_Amigo_Light_ActionBar_Solid_Translucent = 0x7f080090;

        public static final int Widget_Amigo_Light_ActionBar_TabText = 0x7f080054;

        public static final int Widget_Amigo_Light_AutoCompleteTextView = 0x7f080050;

        public static final int Widget_Amigo_Light_Button = 0x7f080037;

        public static final int Widget_Amigo_Light_Button_Borderless = 0x7f080039;

        public static final int Widget_Amigo_Light_Button_Borderless_Translucent = 0x7f08008a;

        public static final int Widget_Amigo_Light_Button_Small = 0x7f080038;

        public static final int Widget_Amigo_Light_Button_Small_Translucent = 0x7f080089;

        public static final int Widget_Amigo_Light_Button_Translucent = 0x7f08008f;

        public static final int Widget_Amigo_Light_DropDownItem = 0x7f08004b;

        public static final int Widget_Amigo_Light_DropDownItem_Spinner = 0x7f08004c;

        public static final int Widget_Amigo_Light_ExpandableListView = 0x7f080056;

        public static final int Widget_Amigo_Light_ListPopupWindow = 0x7f080055;

        public static final int Widget_Amigo_Light_ListPopupWindow_Translucent = 0x7f08008d;

        public static final int Widget_Amigo_Light_ListView = 0x7f080035;

        public static final int Widget_Amigo_Light_ProgressBar = 0x7f08003d;

        public static final int Widget_Amigo_Light_ProgressBar_Horizontal = 0x7f08003f;

        public static final int Widget_Amigo_Light_ProgressBar_Inverse = 0x7f080044;

        public static final int Widget_Amigo_Light_ProgressBar_Large = 0x7f080041;

        public static final int Widget_Amigo_Light_ProgressBar_Large_Inverse = 0x7f080046;

        public static final int Widget_Amigo_Light_ProgressBar_Small = 0x7f080040;

        public static final int Widget_Amigo_Light_ProgressBar_Small_Inverse = 0x7f080045;

        public static final int Widget_Amigo_Light_ProgressBar_Small_Title = 0x7f080043;

        public static final int Widget_Amigo_Light_SeekBar = 0x7f080047;

        public static final int Widget_Amigo_Light_Spinner = 0x7f080049;

        public static final int Widget_Amigo_Light_Spinner_DropDown = 0x7f08004a;

        public static final int Widget_Amigo_Light_Spinner_DropDown_ActionBar = 0x7f08004d;

        public static final int Widget_Amigo_Light_Spinner_DropDown_Translucent = 0x7f08008c;

        public static final int Widget_Amigo_Light_TabWidget = 0x7f08004e;

        public static final int Widget_Amigo_Light_TextView_ListSeparator = 0x7f080052;

        public static final int Widget_Amigo_ProgressBar = 0x7f08003c;

        public static final int Widget_Amigo_ProgressBar_Horizontal = 0x7f08003e;

        public static final int Widget_Amigo_ProgressBar_Inverse = 0x7f080042;

        public static final int Widget_Amigo_TextView_ListSeparator = 0x7f080051;

        public static final int Widget_Amigo_TextView_SpinnerItem = 0x7f080048;

        public static final int amigoAutoMaticGridViewDefaultStyle = 0x7f080029;

        public static final int base_content_style = 0x7f0800cd;

        public static final int gn_account_AmigoLightActionBarStyle = 0x7f0800a1;

        public static final int gn_account_AnimationUp = 0x7f0800a6;

        public static final int gn_account_AppBaseTheme = 0x7f0800ab;

        public static final int gn_account_AppTheme = 0x7f0800ac;

        public static final int gn_account_Button_orange_Style = 0x7f0800af;

        public static final int gn_account_Button_white_Style = 0x7f0800b0;

        public static final int gn_account_Dialog = 0x7f0800b2;

        public static final int gn_account_EditText_Style = 0x7f0800ae;

        public static final int gn_account_GnTitleTextStyle = 0x7f0800a2;

        public static final int gn_account_LightActionBarStyle = 0x7f0800a0;

        public static final int gn_account_MyDialog = 0x7f0800a7;

        public static final int gn_account_TextSize_Normal = 0x7f0800a3;

        public static final int gn_account_TextSize_small = 0x7f0800a4;

        public static final int gn_account_TextView_Style_Name = 0x7f0800aa;

        public static final int gn_account_TextView_Style_Prompt = 0x7f0800ad;

        public static final int gn_account_TextView_Style_small_title = 0x7f0800a5;

        public static final int gn_account_Theme_AndroidDevelopers_Translucent = 0x7f08009f;

        public static final int gn_account_Theme_AndroidDevelopers_white = 0x7f08009c;

        public static final int gn_account_Theme_AndroidDevelopers_white_l = 0x7f08009d;

        public static final int gn_account_Theme_FloatActivity = 0x7f0800a8;

        public static final int gn_account_Transparent = 0x7f0800b1;

        public static final int gn_account_account_anim_down_up_style = 0x7f0800a9;

        public static final int gn_account_newLightActionBarStyle = 0x7f08009e;

        public static final int gn_account_sdk_Theme_FloatActivity = 0x7f0800c3;

        public static final int item_icon = 0x7f0800d2;

        public static final int item_layout = 0x7f0800d1;

        public static final int item_main_text = 0x7f0800d3;

        public static final int item_sub_text = 0x7f0800d4;

        public static final int main_button = 0x7f0800d5;

        public static final int newLightActionBarStyle = 0x7f0800b5;

        public static final int tv_main_black_style = 0x7f0800ce;

        public static final int weibosdk_ContentOverlay = 0x7f0800dd;
    }
    public static final class string {

        public static final int Amigo_account_verify = 0x7f090200;

        public static final int Amigo_hui_yuan_zhu_ce = 0x7f0901f0;

        public static final int Logout = 0x7f0900b3;

        public static final int account = 0x7f090189;

        public static final int account_already_added = 0x7f0901ff;

        public static final int account_center = 0x7f090030;

        public static final int account_has_registed = 0x7f0901c2;

        public static final int account_or_password_error = 0x7f09026c;

        public static final int account_security_settings = 0x7f090098;

        public static final int account_security_settings_success = 0x7f0900aa;

        public static final int account_verify_fail_please_login = 0x7f0901c4;

        public static final int accounts_activate = 0x7f09010e;

        public static final int accounts_login = 0x7f0900cf;

        public static final int accounts_manager = 0x7f09008c;

        public static final int accounts_manager_information = 0x7f090108;

        public static final int accounts_safety_create_succeed = 0x7f09004d;

        public static final int accounts_safety_information = 0x7f090050;

        public static final int accounts_safety_information_error = 0x7f090051;

        public static final int accounts_safety_information_prompt = 0x7f090052;

        public static final int accounts_safety_progress = 0x7f090053;

        public static final int accounts_safety_prompt = 0x7f09004f;

        public static final int accounts_safety_title = 0x7f09004c;

        public static final int accounts_safety_yours = 0x7f09004e;

        public static final int accounts_unfreeze = 0x7f09008a;

        public static final int accounts_unfreeze_progress = 0x7f09008b;

        public static final int accounts_unfreeze_titile = 0x7f090089;

        public static final int activate_accounts = 0x7f090109;

        public static final int active_now = 0x7f09014f;

        public static final int active_success = 0x7f090138;

        public static final int after_service = 0x7f090094;

        public static final int airplaneMode_cannot_register = 0x7f09018f;

        public static final int alert_infromation_input_infomation = 0x7f09006e;

        public static final int alert_infromation_input_password = 0x7f09006c;

        public static final int alert_infromation_input_password_error = 0x7f09006d;

        public static final int alert_infromation_progress = 0x7f09006f;

        public static final int alert_infromation_title = 0x7f09006b;

        public static final int alert_password_accounts = 0x7f090058;

        public static final int alert_password_bottom_hint = 0x7f090061;

        public static final int alert_password_confirm_password = 0x7f09005f;

        public static final int alert_password_confirm_password_error = 0x7f090062;

        public static final int alert_password_confirm_password_hint = 0x7f090060;

        public static final int alert_password_forgetpassword = 0x7f09005c;

        public static final int alert_password_input_new = 0x7f09005d;

        public static final int alert_password_input_new_hint = 0x7f09005e;

        public static final int alert_password_input_old = 0x7f090059;

        public static final int alert_password_input_old_error = 0x7f09005b;

        public static final int alert_password_input_old_hint = 0x7f09005a;

        public static final int alert_password_progress = 0x7f090063;

        public static final int alert_password_title = 0x7f090057;

        public static final int alertdialog_changemobile_needsetpassword_message = 0x7f0901c9;

        public static final int allow_read_data_allow = 0x7f090275;

        public static final int allow_read_data_cancel = 0x7f090276;

        public static final int allow_read_data_not_allowed = 0x7f090278;

        public static final int allow_read_data_prompt = 0x7f090273;

        public static final int allow_read_data_prompt_access = 0x7f090274;

        public static final int allow_read_data_remember_my_choice = 0x7f090277;

        public static final int already_register = 0x7f090217;

        public static final int already_sent_email_to_your_mailbox = 0x7f090228;

        public static final int amigo_account_login = 0x7f09022a;

        public static final int amigo_action_bar_home_description = 0x7f09000a;

        public static final int amigo_action_bar_up_description = 0x7f090009;

        public static final int amigo_action_mode_done = 0x7f090028;

        public static final int amigo_actionbar_magic_item_close = 0x7f090018;

        public static final int amigo_actionbar_magic_item_more = 0x7f090019;

        public static final int amigo_activity_resolver_use_always = 0x7f090029;

        public static final int amigo_activity_resolver_use_once = 0x7f09002a;

        public static final int amigo_app_name = 0x7f090022;

        public static final int amigo_back_button_label = 0x7f090023;

        public static final int amigo_cancel = 0x7f09000e;

        public static final int amigo_capital_off = 0x7f09000d;

        public static final int amigo_capital_on = 0x7f09000c;

        public static final int amigo_chooseActivity = 0x7f09001b;

        public static final int amigo_copy = 0x7f090003;

        public static final int amigo_cut = 0x7f090005;

        public static final int amigo_date_picker_dialog_title = 0x7f090001;

        public static final int amigo_date_time_done = 0x7f090002;

        public static final int amigo_edit_mode_leftbtn_txt = 0x7f090010;

        public static final int amigo_edit_mode_rightbtn_txt = 0x7f09000f;

        public static final int amigo_inputMethod = 0x7f090008;

        public static final int amigo_multichoice_cancel_select_all = 0x7f09001d;

        public static final int amigo_multichoice_select_all = 0x7f09001e;

        public static final int amigo_multichoice_select_text = 0x7f09001c;

        public static final int amigo_next_button_label = 0x7f090024;

        public static final int amigo_no = 0x7f090027;

        public static final int amigo_noApplications = 0x7f09001f;

        public static final int amigo_ok = 0x7f090012;

        public static final int amigo_paste = 0x7f090004;

        public static final int amigo_prompt_line_1 = 0x7f090209;

        public static final int amigo_prompt_line_2 = 0x7f09020a;

        public static final int amigo_prompt_title = 0x7f090208;

        public static final int amigo_select = 0x7f090007;

        public static final int amigo_selectAll = 0x7f090006;

        public static final int amigo_skip_button_label = 0x7f090025;

        public static final int amigo_smart_full_btn_label = 0x7f09000b;

        public static final int amigo_strong_warning = 0x7f090011;

        public static final int amigo_system_label = 0x7f09002b;

        public static final int amigo_time_picker_dialog_title = 0x7f090000;
    }

}
