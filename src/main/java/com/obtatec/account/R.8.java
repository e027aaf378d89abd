package com.obtatec.account;

public final class R {
    
    public static final class xml {
        public static final int authenticator=0x7f0c0001;
        public static final int account_preferences=0x7f0c0000;
    };
    
    public static final class styleable {

        public static final int[] roundedimageview = {
                0x7f0100bb, 0x7f0100bc, 0x7f0100bd
            };
        public static final int roundedimageview_border_inside_color = 1;
        public static final int roundedimageview_border_outside_color = 2;
        public static final int roundedimageview_border_thickness = 0;

        public static final int[] amigoOptionMenu = {
            0x7f01007d
        };
        public static final int amigoOptionMenu_amigooptionMenuMoreBg = 0;
        public static final int[] AmigoActionBar = {
            0x7f010016, 0x7f010021, 0x7f010023, 0x7f010041, 0x7f010056,
            0x7f010057, 0x7f010058, 0x7f010059, 0x7f01005a, 0x7f01005b,
            0x7f01005c, 0x7f01005d, 0x7f01005e, 0x7f01005f, 0x7f010060,
            0x7f010061, 0x7f010062, 0x7f010063, 0x7f010064, 0x7f010065,
            0x7f010081, 0x7f010083, 0x7f0100a7, 0x7f0100a8, 0x7f0100a9,
            0x7f0100aa, 0x7f0100ab
        };
        public static final int AmigoActionBar_amigobackground = 0;
        public static final int AmigoActionBar_amigoicon = 1;
        public static final int AmigoActionBar_amigotitle = 2;
        public static final int AmigoActionBar_amigoshowDefault = 3;
        public static final int AmigoActionBar_amigodisplayOptions = 5;
        public static final int AmigoActionBar_amigosubtitle = 6;
        public static final int AmigoActionBar_amigotitleTextStyle = 7;
        public static final int AmigoActionBar_amigosubtitleTextStyle = 8;
        public static final int AmigoActionBar_amigologo = 9;
        public static final int AmigoActionBar_amigodivider = 10;
        public static final int AmigoActionBar_amigobackgroundStacked = 11;
        public static final int AmigoActionBar_amigobackgroundSplit = 12;
        public static final int AmigoActionBar_amigocustomNavigationLayout = 13;
        public static final int AmigoActionBar_amigoheight = 14;
        public static final int AmigoActionBar_amigohomeLayout = 15;
        public static final int AmigoActionBar_amigoprogressBarStyle = 16;
        public static final int AmigoActionBar_amigoindeterminateProgressStyle = 17;
        public static final int AmigoActionBar_amigoprogressBarPadding = 18;
        public static final int AmigoActionBar_amigoitemPadding = 19;
        public static final int AmigoActionBar_amigotabheight = 20;
        public static final int AmigoActionBar_amigoOptionsMenuAsUp = 21;
        public static final int AmigoActionBar_amigopaddingLeft = 22;
        public static final int AmigoActionBar_amigopaddingTop = 23;
        public static final int AmigoActionBar_amigopaddingRight = 24;
        public static final int AmigoActionBar_amigopaddingBottom = 25;
        public static final int AmigoActionBar_amigotextAppearance = 26;
        public static final int AmigoActionBar_amigonavigationMode = 4;
        public static final int[] AmigoTimePicker = {
            0x7f010013
        };
        public static final int AmigoTimePicker_amigointernalLayout = 0;
        public static final int[] AmigoDatePicker = {
            0x7f010013, 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a,
            0x7f01001b, 0x7f01001c
        };
        public static final int AmigoDatePicker_amigointernalLayout = 0;
        public static final int AmigoDatePicker_amigostartYear = 1;
        public static final int AmigoDatePicker_amigoendYear = 2;
        public static final int AmigoDatePicker_amigospinnersShown = 3;
        public static final int AmigoDatePicker_amigocalendarViewShown = 4;
        public static final int AmigoDatePicker_amigominDate = 5;
        public static final int AmigoDatePicker_amigomaxDate = 6;
        public static final int[] AmigoCheckBoxPreference = {
            0x7f01002f, 0x7f010030, 0x7f010033
        };
        public static final int AmigoCheckBoxPreference_amigosummaryOn = 0;
        public static final int AmigoCheckBoxPreference_amigosummaryOff = 1;
        public static final int AmigoCheckBoxPreference_amigodisableDependentsState = 2;
        public static final int[] AmigoSwitchPreference = {
            0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033
        };
        public static final int AmigoSwitchPreference_amigosummaryOn = 0;
        public static final int AmigoSwitchPreference_amigosummaryOff = 1;
        public static final int AmigoSwitchPreference_amigoswitchTextOn = 2;
        public static final int AmigoSwitchPreference_amigoswitchTextOff = 3;
        public static final int AmigoSwitchPreference_amigodisableDependentsState = 4;
        public static final int[] AmigoPreference = {
            0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025,
            0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a,
            0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e
        };
        public static final int AmigoPreference_amigoicon = 0;
        public static final int AmigoPreference_amigokey = 1;
        public static final int AmigoPreference_amigotitle = 2;
        public static final int AmigoPreference_amigosummary = 3;
        public static final int AmigoPreference_amigoorder = 4;
        public static final int AmigoPreference_amigofragment = 5;
        public static final int AmigoPreference_amigolayout = 6;
        public static final int AmigoPreference_amigowidgetLayout = 7;
        public static final int AmigoPreference_amigoenabled = 8;
        public static final int AmigoPreference_amigoselectable = 9;
        public static final int AmigoPreference_amigodependency = 10;
        public static final int AmigoPreference_amigopersistent = 11;
        public static final int AmigoPreference_amigodefaultValue = 12;
        public static final int AmigoPreference_amigoshouldDisableView = 13;
        public static final int[] AmigoRingtonePreference = {
            0x7f010040, 0x7f010041, 0x7f010042
        };
        public static final int[] AmigoVolumePreference = {
            0x7f010043
        };
        public static final int AmigoVolumePreference_amigostreamType = 0;
        public static final int AmigoRingtonePreference_amigoringtoneType = 0;
        public static final int AmigoRingtonePreference_amigoshowDefault = 1;
        public static final int AmigoRingtonePreference_amigoshowSilent = 2;
        public static final int[] AmigoNumberPicker = {
            0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
            0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014,
            0x7f010015, 0x7f010016, 0x7f010084, 0x7f010085
        };
        public static final int AmigoNumberPicker_amigosolidColor = 0;
        public static final int AmigoNumberPicker_amigoselectionDivider = 1;
        public static final int AmigoNumberPicker_amigoselectionDividerHeight = 2;
        public static final int AmigoNumberPicker_amigoselectionDividersDistance = 3;
        public static final int AmigoNumberPicker_amigointernalMinHeight = 4;
        public static final int AmigoNumberPicker_amigointernalMaxHeight = 5;
        public static final int AmigoNumberPicker_amigointernalMinWidth = 6;
        public static final int AmigoNumberPicker_amigointernalMaxWidth = 7;
        public static final int AmigoNumberPicker_amigointernalLayout = 8;
        public static final int AmigoNumberPicker_amigovirtualButtonPressedDrawable = 9;
        public static final int AmigoNumberPicker_amigoselectionSrc = 10;
        public static final int AmigoNumberPicker_amigobackground = 11;
        public static final int AmigoNumberPicker_amigoselectiontopDivider = 12;
        public static final int AmigoNumberPicker_amigoselectionbottomDivider = 13;
        public static final int[] AmigoMultiSelectListPreference = {
            0x7f01003e, 0x7f01003f
        };
        public static final int AmigoMultiSelectListPreference_amigoentries = 0;
        public static final int AmigoMultiSelectListPreference_amigoentryValues = 1;
        public static final int[] AmigoListPreference = {
            0x7f01003e, 0x7f01003f
        };
        public static final int AmigoListPreference_amigoentries = 0;
        public static final int AmigoListPreference_amigoentryValues = 1;
        public static final int[] AmigoPreferenceHeader = {
            0x7f010021, 0x7f010023, 0x7f010024, 0x7f010026, 0x7f010034,
            0x7f010035, 0x7f010036
        };
        public static final int AmigoPreferenceHeader_amigoicon = 0;
        public static final int AmigoPreferenceHeader_amigotitle = 1;
        public static final int AmigoPreferenceHeader_amigosummary = 2;
        public static final int AmigoPreferenceHeader_amigofragment = 3;
        public static final int AmigoPreferenceHeader_amigoid = 4;
        public static final int AmigoPreferenceHeader_amigobreadCrumbTitle = 5;
        public static final int AmigoPreferenceHeader_amigobreadCrumbShortTitle = 6;
        public static final int[] AmigoPreferenceGroup = {
            0x7f010037
        };
        public static final int AmigoPreferenceGroup_amigoorderingFromXml = 0;
        public static final int[] AmigoDialogPreference = {
            0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c,
            0x7f01003d
        };
        public static final int AmigoDialogPreference_amigodialogTitle = 0;
        public static final int AmigoDialogPreference_amigodialogMessage = 1;
        public static final int AmigoDialogPreference_amigodialogIcon = 2;
        public static final int AmigoDialogPreference_amigopositiveButtonText = 3;
        public static final int AmigoDialogPreference_amigonegativeButtonText = 4;
        public static final int AmigoDialogPreference_amigodialogLayout = 5;
        public static final int[] AmigoSpinner = {
            0x7f01003e, 0x7f010071, 0x7f010073
        };
        public static final int AmigoSpinner_amigoentries = 0;
        public static final int AmigoSpinner_amigospinnerMode = 1;
        public static final int AmigoSpinner_amigoprompt = 2;
        public static final int[] AmigoMenuView = {
            0x7f0100af, 0x7f0100b0, 0x7f0100b1, 0x7f0100b2, 0x7f0100b3,
            0x7f0100b4, 0x7f0100b5, 0x7f0100b6
        };
        public static final int AmigoMenuView_amigoitemTextAppearance = 0;
        public static final int AmigoMenuView_amigohorizontalDivider = 1;
        public static final int AmigoMenuView_amigoverticalDivider = 2;
        public static final int AmigoMenuView_amigoheaderBackground = 3;
        public static final int AmigoMenuView_amigoitemBackground = 4;
        public static final int AmigoMenuView_amigowindowAnimationStyle = 5;
        public static final int AmigoMenuView_amigoitemIconDisabledAlpha = 6;
        public static final int AmigoMenuView_amigopreserveIconSpacing = 7;
        public static final int[] AmigoSwitch = {
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
            0x7f010009, 0x7f01000a
        };
        public static final int AmigoSwitch_amigothumb = 0;
        public static final int AmigoSwitch_amigotrack = 1;
        public static final int AmigoSwitch_amigotextOn = 2;
        public static final int AmigoSwitch_amigotextOff = 3;
        public static final int AmigoSwitch_amigothumbTextPadding = 4;
        public static final int AmigoSwitch_amigoswitchMinWidth = 5;
        public static final int AmigoSwitch_amigoswitchPadding = 6;
        public static final int[] AmigoForceTouchMenu = {
            0x7f0100a5, 0x7f0100a6
        };
        public static final int AmigoForceTouchMenu_pannelBackgroundColor = 0;
        public static final int AmigoForceTouchMenu_itemBackground = 1;
        public static final int[] AmigoExpandableListView = {
            0x7f010074, 0x7f010075, 0x7f010076, 0x7f010077, 0x7f010078,
            0x7f010079, 0x7f01007a
        };
        public static final int AmigoExpandableListView_amigogroupIndicator = 0;
        public static final int AmigoExpandableListView_amigochildIndicator = 1;
        public static final int AmigoExpandableListView_amigoindicatorLeft = 2;
        public static final int AmigoExpandableListView_amigoindicatorRight = 3;
        public static final int AmigoExpandableListView_amigochildIndicatorLeft = 4;
        public static final int AmigoExpandableListView_amigochildIndicatorRight = 5;
        public static final int AmigoExpandableListView_amigochildDivider = 6;
        public static final int[] AmigoAutoCompleteTextView = {
            0x7f010067, 0x7f010068, 0x7f010069, 0x7f01006a, 0x7f01006b,
            0x7f01006c, 0x7f01006d, 0x7f01006e, 0x7f01006f
        };
        public static final int AmigoAutoCompleteTextView_amigocompletionHint = 0;
        public static final int AmigoAutoCompleteTextView_amigocompletionHintView = 1;
        public static final int AmigoAutoCompleteTextView_amigocompletionThreshold = 2;
        public static final int AmigoAutoCompleteTextView_amigodropDownSelector = 3;
        public static final int AmigoAutoCompleteTextView_amigodropDownVerticalOffset = 4;
        public static final int AmigoAutoCompleteTextView_amigodropDownHorizontalOffset = 5;
        public static final int AmigoAutoCompleteTextView_amigodropDownAnchor = 6;
        public static final int AmigoAutoCompleteTextView_amigodropDownWidth = 7;
        public static final int AmigoAutoCompleteTextView_amigodropDownHeight = 8;
        public static final int[] AmigoSearchView = {
            0x7f010088, 0x7f010089, 0x7f01008a, 0x7f01008b, 0x7f01009a
        };
        public static final int AmigoSearchView_amigoTextColor = 0;
        public static final int AmigoSearchView_amigoHintColor = 1;
        public static final int AmigoSearchView_amigoBackground = 2;
        public static final int AmigoSearchView_amigoVoiceIcon = 3;
        public static final int AmigoSearchView_amigoDarkTheme = 4;
        public static final int[] AmigoEditModeView = {
            0x7f0100b7, 0x7f0100b8, 0x7f0100b9, 0x7f0100ba
        };
        public static final int AmigoEditModeView_amigoEditModeLeftBtnTxt = 0;
        public static final int AmigoEditModeView_amigoEditModeRightBtnTxt = 1;
        public static final int AmigoEditModeView_amigoEditModeBtnTxtColor = 2;
        public static final int AmigoEditModeView_amigoEditModeBackground = 3;
        public static final int[] AmigoAlertDialog = {
            0x7f010027, 0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047,
            0x7f010048, 0x7f010049, 0x7f01004a, 0x7f01004b, 0x7f01004c,
            0x7f01004d, 0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051,
            0x7f010052, 0x7f010053, 0x7f010080, 0x7f010086
        };
        public static final int AmigoAlertDialog_amigolayout = 0;
        public static final int AmigoAlertDialog_amigofullDark = 1;
        public static final int AmigoAlertDialog_amigotopDark = 2;
        public static final int AmigoAlertDialog_amigocenterDark = 3;
        public static final int AmigoAlertDialog_amigobottomDark = 4;
        public static final int AmigoAlertDialog_amigofullBright = 5;
        public static final int AmigoAlertDialog_amigotopBright = 6;
        public static final int AmigoAlertDialog_amigocenterBright = 7;
        public static final int AmigoAlertDialog_amigobottomBright = 8;
        public static final int AmigoAlertDialog_amigobottomMedium = 9;
        public static final int AmigoAlertDialog_amigocenterMedium = 10;
        public static final int AmigoAlertDialog_amigolistLayout = 11;
        public static final int AmigoAlertDialog_amigomultiChoiceItemLayout = 12;
        public static final int AmigoAlertDialog_amigosingleChoiceItemLayout = 13;
        public static final int AmigoAlertDialog_amigolistItemLayout = 14;
        public static final int AmigoAlertDialog_amigoprogressLayout = 15;
        public static final int AmigoAlertDialog_amigohorizontalProgressLayout = 16;
        public static final int AmigoAlertDialog_amigoDialogPostiveBtnColor = 17;
        public static final int AmigoAlertDialog_amigoStrongHintDialogLayout = 18;
        public static final int[] AmigoAlphabetIndexView = {
            0x7f01008d, 0x7f01008e, 0x7f01008f, 0x7f010090, 0x7f010091,
            0x7f010092
        };
        public static final int AmigoAlphabetIndexView_amigoTouchingLetterFontSize = 0;
        public static final int AmigoAlphabetIndexView_amigoEnableSectionColor = 1;
        public static final int AmigoAlphabetIndexView_amigoDisableSectionColor = 2;
        public static final int AmigoAlphabetIndexView_amigoShowingLetterColor = 3;
        public static final int AmigoAlphabetIndexView_amigoTouchingLeftOffset = 4;
        public static final int AmigoAlphabetIndexView_amigoSectionFontSize = 5;
        public static final int[] AmigoAutoMaticPageGridView = {
            0x7f01009c, 0x7f01009d, 0x7f01009e, 0x7f01009f
        };
        public static final int AmigoAutoMaticPageGridView_amigoAutoLine = 0;
        public static final int AmigoAutoMaticPageGridView_amigoAutoColumn = 1;
        public static final int AmigoAutoMaticPageGridView_amigoAutoButton = 2;
        public static final int AmigoAutoMaticPageGridView_amigoAutoButtonVisible = 3;
    };
}
