/*
 * Gathers named int values into four nested holders, Attr, Id, Layout and Color, which other code
 * reads by qualified name; nothing here runs beyond field initialisation. Most fields are set by a
 * literal in their declaration, so Java treats them as constant expressions, and a reader's
 * compiled code holds the number itself. The rest are blank finals assigned once in their holder's
 * static block, so they are read at run time, and the first such read initialises that holder. The
 * holders share no state and may initialise in any order. As listed, their value ranges do not
 * overlap: Attr sits lowest, then Layout, Color and Id.
 */
package com.valtaren.colorpicker;

/**
 * Holds only int constants grouped by kind in nested classes: Attr, Id, Layout and Color. Nothing
 * here computes, checks or looks anything up. A number only means something to the code that
 * receives it. Callers should name these fields rather than copy the literals, so that a changed
 * value is picked up everywhere.
 */
public final class AppResources {
    /**
     * Attr values run from 2130771968 (dp_animDuration) to 2130772537 (dp_yearItemHeight), below
     * every value in the other three holders. Fields are listed by name, not by value. Adjacent
     * declarations such as actionBarDivider (2130772059) and actionBarItemBackground (2130772060)
     * happen to differ by one, but actionBarPopupTheme, right after them, is 2130772053. Attr has
     * no instance state and is used only through its static fields.
     */
    public static final class Attr {
        /**
         * Because this field is initialised with a literal, it is a constant expression. A class
         * that reads Attr.actionBarDivider keeps 2130772059 in its own compiled form until that
         * class is itself recompiled. It may also be used as a switch case label or an annotation
         * element, which blank finals set in a static block cannot.
         */
        public static final int actionBarDivider = 2130772059;
        public static final int actionBarItemBackground = 2130772060;
        public static final int actionBarPopupTheme = 2130772053;
        public static final int actionBarSize = 2130772058;
        public static final int actionBarSplitStyle = 2130772055;
        public static final int actionBarStyle = 2130772054;
        public static final int actionBarTabBarStyle = 2130772049;
        public static final int actionBarTabStyle = 2130772048;
        public static final int actionBarTabTextStyle = 2130772050;
        public static final int actionBarTheme = 2130772056;
        public static final int actionBarWidgetTheme = 2130772057;
        public static final int actionButtonStyle = 2130772086;
        public static final int actionDropDownStyle = 2130772082;
        public static final int actionLayout = 2130772322;
        public static final int actionMenuTextAppearance = 2130772061;
        public static final int actionMenuTextColor = 2130772062;
        public static final int actionModeBackground = 2130772065;
        public static final int actionModeCloseButtonStyle = 2130772064;
        public static final int actionModeCloseDrawable = 2130772067;
        public static final int actionModeCopyDrawable = 2130772069;
        public static final int actionModeCutDrawable = 2130772068;
        public static final int actionModeFindDrawable = 2130772073;
        public static final int actionModePasteDrawable = 2130772070;
        public static final int actionModePopupWindowStyle = 2130772075;
        public static final int actionModeSelectAllDrawable = 2130772071;
        public static final int actionModeShareDrawable = 2130772072;
        public static final int actionModeSplitBackground = 2130772066;
        public static final int actionModeStyle = 2130772063;
        public static final int actionModeWebSearchDrawable = 2130772074;
        public static final int actionOverflowButtonStyle = 2130772051;
        public static final int actionOverflowMenuStyle = 2130772052;
        public static final int actionProviderClass = 2130772324;
        public static final int actionViewClass = 2130772323;
        public static final int activityChooserViewStyle = 2130772094;
        /**
         * adSize (2130772024) and adSizes (2130772025) differ by one letter in name and by one in
         * value. Both are plain ints, so the compiler cannot catch a caller that uses the wrong
         * one.
         */
        public static final int adSize = 2130772024;
        public static final int adSizes = 2130772025;
        public static final int adUnitId = 2130772026;
        public static final int alertDialogButtonGroupStyle = 2130772130;
        public static final int alertDialogCenterButtons = 2130772131;
        public static final int alertDialogStyle = 2130772129;
        public static final int alertDialogTheme = 2130772132;
        public static final int allowStacking = 2130772158;
        public static final int alpha = 2130772195;
        public static final int arrowHeadLength = 2130772244;
        public static final int arrowShaftLength = 2130772245;
        public static final int autoCompleteTextViewStyle = 2130772137;
        /**
         * background, backgroundSplit and backgroundStacked are 2130772003, 2130772005 and
         * 2130772004, so sorting them by value puts backgroundStacked before backgroundSplit.
         * backgroundTint (2130772534) is far away near the top of Attr's range, so related names
         * do not mean nearby values.
         */
        public static final int background = 2130772003;
        public static final int backgroundSplit = 2130772005;
        public static final int backgroundStacked = 2130772004;
        public static final int backgroundTint = 2130772534;
        public static final int backgroundTintMode = 2130772535;
        public static final int barLength = 2130772246;
        public static final int borderlessButtonStyle = 2130772091;
        /**
         * Fields that share a prefix, such as this bsd_ group, are grouped by name only. The bsd_
         * values happen to run from 2130772151 to 2130772157 without gaps, but pv_progress is
         * 2130771988 while pv_autostart is 2130772333. No group can be walked by counting up from
         * its first member.
         */
        public static final int bsd_cancelable = 2130772155;
        public static final int bsd_canceledOnTouchOutside = 2130772156;
        public static final int bsd_dimAmount = 2130772157;
        public static final int bsd_inDuration = 2130772151;
        public static final int bsd_inInterpolator = 2130772152;
        public static final int bsd_outDuration = 2130772153;
        public static final int bsd_outInterpolator = 2130772154;
        public static final int buttonBarButtonStyle = 2130772088;
        public static final int buttonBarNegativeButtonStyle = 2130772135;
        public static final int buttonBarNeutralButtonStyle = 2130772136;
        public static final int buttonBarPositiveButtonStyle = 2130772134;
        public static final int buttonBarStyle = 2130772087;
        public static final int buttonGravity = 2130772523;
        public static final int buttonPanelSideLayout = 2130772027;
        public static final int buttonSize = 2130772383;
        public static final int buttonStyle = 2130772138;
        public static final int buttonStyleSmall = 2130772139;
        public static final int buttonTint = 2130772196;
        public static final int buttonTintMode = 2130772197;
        public static final int cardBackgroundColor = 2130772159;
        public static final int cardCornerRadius = 2130772160;
        public static final int cardElevation = 2130772161;
        public static final int cardMaxElevation = 2130772162;
        public static final int cardPreventCornerOverlap = 2130772164;
        public static final int cardUseCompatPadding = 2130772163;
        /**
         * cbd_ values do not follow declaration order: cbd_animDuration, declared first, is
         * 2130772177, while cbd_width, declared last, is 2130772170.
         */
        public static final int cbd_animDuration = 2130772177;
        public static final int cbd_boxSize = 2130772172;
        public static final int cbd_cornerRadius = 2130772173;
        public static final int cbd_height = 2130772171;
        public static final int cbd_strokeColor = 2130772175;
        public static final int cbd_strokeSize = 2130772174;
        public static final int cbd_tickColor = 2130772176;
        public static final int cbd_width = 2130772170;
        public static final int checkboxStyle = 2130772140;
        public static final int checkedTextViewStyle = 2130772141;
        public static final int circleCrop = 2130772320;
        public static final int closeIcon = 2130772374;
        public static final int closeItemLayout = 2130772021;
        public static final int collapseContentDescription = 2130772525;
        public static final int collapseIcon = 2130772524;
        /**
         * Field names must be unique within Attr, but may repeat in other nested classes. For
         * example, Attr.color and the Color class do not clash, because callers always qualify
         * the name with its class.
         */
        public static final int color = 2130772240;
        public static final int colorAccent = 2130772121;
        public static final int colorBackgroundFloating = 2130772128;
        public static final int colorButtonNormal = 2130772125;
        public static final int colorControlActivated = 2130772123;
        public static final int colorControlHighlight = 2130772124;
        public static final int colorControlNormal = 2130772122;
        /**
         * colorPrimary is a constant expression, but colorPrimaryDark on the next line is assigned
         * in the static block at the end of Attr. So "case Attr.colorPrimary" compiles in a switch
         * and "case Attr.colorPrimaryDark" does not. Only reading colorPrimaryDark runs Attr's
         * static initialiser.
         */
        public static final int colorPrimary = 2130772119;
        /**
         * This is a blank final, so Java requires the static block below to assign it exactly
         * once. Deleting that assignment, or adding a second one, is a compile error.
         */
        public static final int colorPrimaryDark;
        public static final int colorScheme = 2130772384;
        public static final int colorSwitchThumbNormal = 2130772126;
        public static final int commitIcon = 2130772379;
        public static final int contentDescription = 2130772325;
        public static final int contentInsetEnd = 2130772014;
        public static final int contentInsetEndWithActions = 2130772018;
        public static final int contentInsetLeft = 2130772015;
        public static final int contentInsetRight = 2130772016;
        public static final int contentInsetStart = 2130772013;
        public static final int contentInsetStartWithNavigation = 2130772017;
        public static final int contentPadding = 2130772165;
        public static final int contentPaddingBottom = 2130772169;
        public static final int contentPaddingLeft = 2130772166;
        public static final int contentPaddingRight = 2130772167;
        public static final int contentPaddingTop = 2130772168;
        public static final int controlBackground = 2130772127;
        public static final int cpd_inAnimDuration = 2130772191;
        public static final int cpd_inStepColors = 2130772193;
        public static final int cpd_inStepPercent = 2130772194;
        public static final int cpd_initialAngle = 2130772179;
        public static final int cpd_keepDuration = 2130772189;
        public static final int cpd_maxSweepAngle = 2130772180;
        public static final int cpd_minSweepAngle = 2130772181;
        public static final int cpd_outAnimDuration = 2130772192;
        public static final int cpd_padding = 2130772178;
        public static final int cpd_reverse = 2130772186;
        public static final int cpd_rotateDuration = 2130772187;
        public static final int cpd_strokeColor = 2130772183;
        public static final int cpd_strokeColors = 2130772185;
        public static final int cpd_strokeSecondaryColor = 2130772184;
        public static final int cpd_strokeSize = 2130772182;
        public static final int cpd_transformDuration = 2130772188;
        public static final int cpd_transformInterpolator = 2130772190;
        public static final int customNavigationLayout = 2130772006;
        public static final int defaultQueryHint = 2130772373;
        public static final int di_actionBackground = 2130772218;
        public static final int di_actionRipple = 2130772219;
        public static final int di_actionTextAppearance = 2130772220;
        public static final int di_actionTextColor = 2130772221;
        public static final int di_backgroundColor = 2130772209;
        public static final int di_cancelable = 2130772238;
        public static final int di_canceledOnTouchOutside = 2130772239;
        public static final int di_checkBoxStyle = 2130772389;
        public static final int di_cornerRadius = 2130772212;
        public static final int di_dimAmount = 2130772208;
        public static final int di_dividerColor = 2130772234;
        public static final int di_dividerHeight = 2130772235;
        public static final int di_elevation = 2130772210;
        public static final int di_inAnimation = 2130772236;
        public static final int di_itemHeight = 2130772390;
        public static final int di_itemTextAppearance = 2130772391;
        public static final int di_layoutDirection = 2130772213;
        public static final int di_maxElevation = 2130772211;
        public static final int di_maxHeight = 2130772215;
        public static final int di_maxWidth = 2130772214;
        public static final int di_messageTextAppearance = 2130772386;
        public static final int di_messageTextColor = 2130772387;
        public static final int di_negativeActionBackground = 2130772226;
        public static final int di_negativeActionRipple = 2130772227;
        public static final int di_negativeActionTextAppearance = 2130772228;
        public static final int di_negativeActionTextColor = 2130772229;
        public static final int di_neutralActionBackground = 2130772230;
        public static final int di_neutralActionRipple = 2130772231;
        public static final int di_neutralActionTextAppearance = 2130772232;
        public static final int di_neutralActionTextColor = 2130772233;
        public static final int di_outAnimation = 2130772237;
        public static final int di_positiveActionBackground = 2130772222;
        public static final int di_positiveActionRipple = 2130772223;
        public static final int di_positiveActionTextAppearance = 2130772224;
        public static final int di_positiveActionTextColor = 2130772225;
        public static final int di_radioButtonStyle = 2130772388;
        public static final int di_titleTextAppearance = 2130772216;
        public static final int di_titleTextColor = 2130772217;
        public static final int dialogPreferredPadding = 2130772080;
        public static final int dialogTheme = 2130772079;
        public static final int displayOptions = 2130771996;
        public static final int divider = 2130772002;
        public static final int dividerHorizontal = 2130772093;
        public static final int dividerPadding = 2130772303;
        public static final int dividerVertical = 2130772092;
        /**
         * The dp_ fields fall into three separate value runs. dp_animDuration through dp_yearMin
         * sit at the very bottom of Attr (2130771968 to 2130771984). dp_dayTextSize and the header
         * and label fields sit at 2130772198 to 2130772207. dp_yearTextSize and dp_yearItemHeight
         * sit at the top (2130772536, 2130772537).
         */
        public static final int dp_animDuration = 2130771968;
        public static final int dp_day = 2130771969;
        public static final int dp_dayMax = 2130771970;
        public static final int dp_dayMin = 2130771971;
        public static final int dp_dayTextSize = 2130772198;
        public static final int dp_fontFamily = 2130771972;
        public static final int dp_headerPrimaryColor = 2130772202;
        public static final int dp_headerPrimaryHeight = 2130772201;
        public static final int dp_headerPrimaryTextSize = 2130772205;
        public static final int dp_headerSecondaryColor = 2130772204;
        public static final int dp_headerSecondaryHeight = 2130772203;
        public static final int dp_headerSecondaryTextSize = 2130772206;
        public static final int dp_inInterpolator = 2130771973;
        public static final int dp_month = 2130771974;
        public static final int dp_monthMax = 2130771975;
        public static final int dp_monthMin = 2130771976;
        public static final int dp_outInterpolator = 2130771977;
        public static final int dp_selectionColor = 2130771978;
        public static final int dp_textColor = 2130771979;
        public static final int dp_textDisableColor = 2130772200;
        public static final int dp_textHeaderColor = 2130772207;
        public static final int dp_textHighlightColor = 2130771980;
        public static final int dp_textLabelColor = 2130772199;
        public static final int dp_textStyle = 2130771981;
        public static final int dp_year = 2130771982;
        public static final int dp_yearItemHeight = 2130772537;
        public static final int dp_yearMax = 2130771983;
        public static final int dp_yearMin = 2130771984;
        public static final int dp_yearTextSize = 2130772536;
        public static final int drawableSize = 2130772242;
        public static final int drawerArrowStyle = 2130771985;
        public static final int dropDownListViewStyle = 2130772111;
        public static final int dropdownListPreferredItemHeight = 2130772083;
        public static final int editTextBackground = 2130772100;
        public static final int editTextColor = 2130772099;
        public static final int editTextStyle = 2130772142;
        public static final int elevation = 2130772019;
        public static final int et_autoCompleteMode = 2130772276;
        public static final int et_dividerAnimDuration = 2130772274;
        public static final int et_dividerColor = 2130772270;
        public static final int et_dividerCompoundPadding = 2130772275;
        public static final int et_dividerErrorColor = 2130772271;
        public static final int et_dividerHeight = 2130772272;
        public static final int et_dividerPadding = 2130772273;
        public static final int et_error = 2130772260;
        public static final int et_helper = 2130772259;
        public static final int et_inputId = 2130772248;
        public static final int et_labelEllipsize = 2130772254;
        public static final int et_labelEnable = 2130772249;
        public static final int et_labelInAnim = 2130772255;
        public static final int et_labelOutAnim = 2130772256;
        public static final int et_labelPadding = 2130772250;
        public static final int et_labelTextAppearance = 2130772253;
        public static final int et_labelTextColor = 2130772252;
        public static final int et_labelTextSize = 2130772251;
        public static final int et_supportEllipsize = 2130772269;
        public static final int et_supportLines = 2130772268;
        public static final int et_supportMaxChars = 2130772258;
        public static final int et_supportMaxLines = 2130772267;
        public static final int et_supportMode = 2130772257;
        public static final int et_supportPadding = 2130772261;
        public static final int et_supportSingleLine = 2130772266;
        public static final int et_supportTextAppearance = 2130772265;
        public static final int et_supportTextColor = 2130772263;
        public static final int et_supportTextErrorColor = 2130772264;
        public static final int et_supportTextSize = 2130772262;
        public static final int expandActivityOverflowButtonDrawable = 2130772023;
        public static final int fab_animDuration = 2130772285;
        public static final int fab_backgroundAnimDuration = 2130772278;
        public static final int fab_backgroundColor = 2130772277;
        public static final int fab_elevation = 2130772280;
        public static final int fab_iconLineMorphing = 2130772282;
        public static final int fab_iconSize = 2130772283;
        public static final int fab_iconSrc = 2130772281;
        public static final int fab_interpolator = 2130772284;
        public static final int fab_radius = 2130772279;
        public static final int gapBetweenBars = 2130772243;
        public static final int goIcon = 2130772375;
        public static final int height = 2130771986;
        public static final int hideOnContentScroll = 2130772012;
        public static final int homeAsUpIndicator = 2130772085;
        public static final int homeLayout = 2130772007;
        /**
         * Attr.icon (2130772000) and Id.icon (2131689560) share a simple name but not a value, as
         * do Attr.title and Id.title, and Attr.showTitle and Id.showTitle. Statically importing
         * both members of such a pair makes unqualified uses ambiguous, so callers need the holder
         * prefix to choose one.
         */
        public static final int icon = 2130772000;
        public static final int iconifiedByDefault = 2130772371;
        public static final int imageAspectRatio = 2130772319;
        public static final int imageAspectRatioAdjust = 2130772318;
        public static final int imageButtonStyle = 2130772101;
        public static final int indeterminateProgressStyle = 2130772009;
        public static final int initialActivityCount = 2130772022;
        public static final int isLightTheme = 2130771987;
        public static final int itemPadding = 2130772011;
        /**
         * Attr.layout differs from the holder class Layout only in the case of its first letter.
         * Java is case-sensitive, so Attr.layout (2130772370) is an int field, AppResources.Layout
         * is a class, and neither can be written in place of the other.
         */
        public static final int layout = 2130772370;
        public static final int layoutManager = 2130772345;
        public static final int listChoiceBackgroundIndicator = 2130772118;
        public static final int listDividerAlertDialog = 2130772081;
        public static final int listItemLayout = 2130772031;
        public static final int listLayout = 2130772028;
        public static final int listMenuViewStyle = 2130772150;
        public static final int listPopupWindowStyle = 2130772112;
        public static final int listPreferredItemHeight = 2130772106;
        public static final int listPreferredItemHeightLarge = 2130772108;
        public static final int listPreferredItemHeightSmall = 2130772107;
        public static final int listPreferredItemPaddingLeft = 2130772109;
        public static final int listPreferredItemPaddingRight = 2130772110;
        public static final int lmd_animDuration = 2130772293;
        public static final int lmd_clockwise = 2130772299;
        public static final int lmd_curState = 2130772287;
        public static final int lmd_interpolator = 2130772294;
        public static final int lmd_layoutDirection = 2130772300;
        public static final int lmd_padding = 2130772288;
        public static final int lmd_paddingBottom = 2130772292;
        public static final int lmd_paddingLeft = 2130772289;
        public static final int lmd_paddingRight = 2130772291;
        public static final int lmd_paddingTop = 2130772290;
        public static final int lmd_state = 2130772286;
        public static final int lmd_strokeCap = 2130772297;
        public static final int lmd_strokeColor = 2130772296;
        public static final int lmd_strokeJoin = 2130772298;
        public static final int lmd_strokeSize = 2130772295;
        public static final int logo = 2130772001;
        public static final int logoDescription = 2130772528;
        public static final int lpd_inAnimDuration = 2130772315;
        public static final int lpd_keepDuration = 2130772313;
        public static final int lpd_maxLineWidth = 2130772304;
        public static final int lpd_minLineWidth = 2130772305;
        public static final int lpd_outAnimDuration = 2130772316;
        public static final int lpd_reverse = 2130772310;
        public static final int lpd_strokeColor = 2130772307;
        public static final int lpd_strokeColors = 2130772309;
        public static final int lpd_strokeSecondaryColor = 2130772308;
        public static final int lpd_strokeSize = 2130772306;
        public static final int lpd_transformDuration = 2130772312;
        public static final int lpd_transformInterpolator = 2130772314;
        public static final int lpd_travelDuration = 2130772311;
        public static final int lpd_verticalAlign = 2130772317;
        public static final int maxButtonHeight = 2130772522;
        public static final int measureWithLargestChild = 2130772301;
        public static final int multiChoiceItemLayout = 2130772029;
        public static final int navigationContentDescription = 2130772527;
        public static final int navigationIcon = 2130772526;
        public static final int navigationMode = 2130771995;
        public static final int nd_icon = 2130772330;
        public static final int nd_ripple = 2130772329;
        public static final int overlapAnchor = 2130772331;
        public static final int paddingBottomNoButtons = 2130772343;
        public static final int paddingEnd = 2130772532;
        public static final int paddingStart = 2130772531;
        public static final int paddingTopNoTitle = 2130772344;
        public static final int panelBackground = 2130772115;
        public static final int panelMenuListTheme = 2130772117;
        public static final int panelMenuListWidth = 2130772116;
        public static final int popupMenuStyle = 2130772097;
        public static final int popupTheme = 2130772020;
        public static final int popupWindowStyle = 2130772098;
        public static final int preserveIconSpacing = 2130772327;
        public static final int progressBarPadding = 2130772010;
        public static final int progressBarStyle = 2130772008;
        public static final int pv_autostart = 2130772333;
        public static final int pv_circular = 2130772334;
        public static final int pv_progress = 2130771988;
        public static final int pv_progressMode = 2130771989;
        public static final int pv_progressStyle = 2130772335;
        public static final int pv_secondaryProgress = 2130771990;
        public static final int queryBackground = 2130772381;
        public static final int queryHint = 2130772372;
        public static final int radioButtonStyle = 2130772143;
        public static final int ratingBarStyle = 2130772144;
        public static final int ratingBarStyleIndicator = 2130772145;
        public static final int ratingBarStyleSmall = 2130772146;
        public static final int rbd_animDuration = 2130772342;
        public static final int rbd_height = 2130772337;
        public static final int rbd_innerRadius = 2130772340;
        public static final int rbd_radius = 2130772339;
        public static final int rbd_strokeColor = 2130772341;
        public static final int rbd_strokeSize = 2130772338;
        public static final int rbd_width = 2130772336;
        public static final int rd_backgroundAnimDuration = 2130772350;
        public static final int rd_backgroundColor = 2130772349;
        public static final int rd_bottomLeftCornerRadius = 2130772361;
        public static final int rd_bottomPadding = 2130772367;
        public static final int rd_bottomRightCornerRadius = 2130772362;
        public static final int rd_cornerRadius = 2130772358;
        public static final int rd_delayClick = 2130772368;
        public static final int rd_delayRipple = 2130772369;
        public static final int rd_enable = 2130771991;
        public static final int rd_inInterpolator = 2130772354;
        public static final int rd_leftPadding = 2130772364;
        public static final int rd_maskType = 2130772356;
        public static final int rd_maxRippleRadius = 2130772351;
        public static final int rd_outInterpolator = 2130772355;
        public static final int rd_padding = 2130772363;
        public static final int rd_rightPadding = 2130772366;
        public static final int rd_rippleAnimDuration = 2130772353;
        public static final int rd_rippleColor = 2130772352;
        public static final int rd_rippleType = 2130772357;
        public static final int rd_style = 2130771992;
        public static final int rd_topLeftCornerRadius = 2130772359;
        public static final int rd_topPadding = 2130772365;
        public static final int rd_topRightCornerRadius = 2130772360;
        public static final int reverseLayout = 2130772347;
        public static final int sb_actionRipple = 2130772438;
        public static final int sb_actionText = 2130772437;
        public static final int sb_actionTextAppearance = 2130772436;
        public static final int sb_actionTextColor = 2130772435;
        public static final int sb_actionTextSize = 2130772434;
        public static final int sb_backgroundColor = 2130772414;
        public static final int sb_backgroundCornerRadius = 2130772415;
        public static final int sb_duration = 2130772439;
        public static final int sb_ellipsize = 2130772433;
        public static final int sb_height = 2130772421;
        public static final int sb_horizontalPadding = 2130772416;
        public static final int sb_inAnimation = 2130772440;
        public static final int sb_lines = 2130772432;
        public static final int sb_marginBottom = 2130772425;
        public static final int sb_marginStart = 2130772424;
        public static final int sb_maxHeight = 2130772423;
        public static final int sb_maxLines = 2130772431;
        public static final int sb_maxWidth = 2130772420;
        public static final int sb_minHeight = 2130772422;
        public static final int sb_minWidth = 2130772419;
        public static final int sb_outAnimation = 2130772441;
        public static final int sb_removeOnDismiss = 2130772442;
        public static final int sb_singleLine = 2130772430;
        public static final int sb_text = 2130772429;
        public static final int sb_textAppearance = 2130772428;
        public static final int sb_textColor = 2130772427;
        public static final int sb_textSize = 2130772426;
        public static final int sb_verticalPadding = 2130772417;
        public static final int sb_width = 2130772418;
        public static final int scopeUris = 2130772385;
        public static final int searchHintIcon = 2130772377;
        public static final int searchIcon = 2130772376;
        public static final int searchViewStyle = 2130772105;
        public static final int seekBarStyle = 2130772147;
        public static final int selectableItemBackground = 2130772089;
        public static final int selectableItemBackgroundBorderless = 2130772090;
        public static final int showAsAction = 2130772321;
        public static final int showDividers = 2130772302;
        public static final int showText = 2130772482;
        public static final int showTitle = 2130772032;
        public static final int singleChoiceItemLayout = 2130772030;
        public static final int sl_alwaysFillThumb = 2130772412;
        public static final int sl_baselineOffset = 2130772413;
        public static final int sl_discreteMode = 2130772407;
        public static final int sl_fontFamily = 2130772408;
        public static final int sl_interpolator = 2130772402;
        public static final int sl_maxValue = 2130772404;
        public static final int sl_minValue = 2130772403;
        public static final int sl_primaryColor = 2130772393;
        public static final int sl_secondaryColor = 2130772394;
        public static final int sl_stepValue = 2130772405;
        public static final int sl_textColor = 2130772411;
        public static final int sl_textSize = 2130772410;
        public static final int sl_textStyle = 2130772409;
        public static final int sl_thumbBorderSize = 2130772396;
        public static final int sl_thumbFocusRadius = 2130772398;
        public static final int sl_thumbRadius = 2130772397;
        public static final int sl_thumbTouchRadius = 2130772399;
        public static final int sl_trackCap = 2130772395;
        public static final int sl_trackSize = 2130772392;
        public static final int sl_transformAnimDuration = 2130772401;
        public static final int sl_travelAnimDuration = 2130772400;
        public static final int sl_value = 2130772406;
        public static final int spanCount = 2130772346;
        public static final int spinBars = 2130772241;
        public static final int spinnerDropDownItemStyle = 2130772084;
        public static final int spinnerStyle = 2130772148;
        public static final int splitTrack = 2130772481;
        public static final int spn_arrowAnimClockwise = 2130772458;
        public static final int spn_arrowAnimDuration = 2130772456;
        public static final int spn_arrowColor = 2130772453;
        public static final int spn_arrowInterpolator = 2130772457;
        public static final int spn_arrowPadding = 2130772455;
        public static final int spn_arrowSize = 2130772454;
        public static final int spn_arrowSwitchMode = 2130772459;
        public static final int spn_disableChildrenWhenDisabled = 2130772443;
        public static final int spn_dividerAnimDuration = 2130772463;
        public static final int spn_dividerColor = 2130772460;
        public static final int spn_dividerHeight = 2130772461;
        public static final int spn_dividerPadding = 2130772462;
        public static final int spn_label = 2130772450;
        public static final int spn_labelEllipsize = 2130772449;
        public static final int spn_labelEnable = 2130772444;
        public static final int spn_labelPadding = 2130772445;
        public static final int spn_labelTextAppearance = 2130772448;
        public static final int spn_labelTextColor = 2130772447;
        public static final int spn_labelTextSize = 2130772446;
        public static final int spn_popupItemAnimOffset = 2130772452;
        public static final int spn_popupItemAnimation = 2130772451;
        public static final int srcCompat = 2130772033;
        public static final int stackFromEnd = 2130772348;
        public static final int state_above_anchor = 2130772332;
        public static final int subMenuArrow = 2130772328;
        public static final int submitBackground = 2130772382;
        public static final int subtitle = 2130771997;
        public static final int subtitleTextAppearance = 2130772515;
        public static final int subtitleTextColor = 2130772530;
        public static final int subtitleTextStyle = 2130771999;
        public static final int suggestionRowLayout = 2130772380;
        public static final int sw_animDuration = 2130772470;
        public static final int sw_interpolator = 2130772471;
        public static final int sw_thumbColor = 2130772467;
        public static final int sw_thumbElevation = 2130772469;
        public static final int sw_thumbRadius = 2130772468;
        public static final int sw_trackCap = 2130772466;
        public static final int sw_trackColor = 2130772465;
        public static final int sw_trackSize = 2130772464;
        public static final int switchMinWidth = 2130772479;
        public static final int switchPadding = 2130772480;
        public static final int switchStyle = 2130772149;
        public static final int switchTextAppearance = 2130772478;
        public static final int textAllCaps = 2130772037;
        public static final int textAppearanceLargePopupMenu = 2130772076;
        public static final int textAppearanceListItem = 2130772113;
        public static final int textAppearanceListItemSmall = 2130772114;
        public static final int textAppearancePopupMenuHeader = 2130772078;
        public static final int textAppearanceSearchResultSubtitle = 2130772103;
        public static final int textAppearanceSearchResultTitle = 2130772102;
        public static final int textAppearanceSmallPopupMenu = 2130772077;
        public static final int textColorAlertDialogListItem = 2130772133;
        public static final int textColorSearchUrl = 2130772104;
        public static final int theme = 2130772533;
        public static final int thickness = 2130772247;
        public static final int thumbTextPadding = 2130772477;
        public static final int thumbTint = 2130772472;
        public static final int thumbTintMode = 2130772473;
        public static final int tickMark = 2130772034;
        public static final int tickMarkTint = 2130772035;
        public static final int tickMarkTintMode = 2130772036;
        public static final int title = 2130771993;
        public static final int titleMargin = 2130772516;
        public static final int titleMarginBottom = 2130772520;
        public static final int titleMarginEnd = 2130772518;
        public static final int titleMarginStart = 2130772517;
        public static final int titleMarginTop = 2130772519;
        public static final int titleMargins = 2130772521;
        public static final int titleTextAppearance = 2130772514;
        public static final int titleTextColor = 2130772529;
        public static final int titleTextStyle = 2130771998;
        public static final int toolbarNavigationButtonStyle = 2130772096;
        public static final int toolbarStyle = 2130772095;
        public static final int tooltipText = 2130772326;
        /**
         * tp_24Hour is a legal Java identifier because its digits come after a letter and an
         * underscore. A name that began with a digit would not compile.
         */
        public static final int tp_24Hour = 2130772505;
        public static final int tp_am = 2130772511;
        public static final int tp_animDuration = 2130772501;
        public static final int tp_backgroundColor = 2130772492;
        public static final int tp_fontFamily = 2130772496;
        public static final int tp_headerHeight = 2130772508;
        public static final int tp_hour = 2130772506;
        public static final int tp_inInterpolator = 2130772502;
        public static final int tp_leadingZero = 2130772513;
        public static final int tp_minute = 2130772507;
        public static final int tp_mode = 2130772504;
        public static final int tp_outInterpolator = 2130772503;
        public static final int tp_pm = 2130772512;
        public static final int tp_selectionColor = 2130772493;
        public static final int tp_selectionRadius = 2130772494;
        public static final int tp_textColor = 2130772499;
        public static final int tp_textHighlightColor = 2130772500;
        public static final int tp_textSize = 2130772498;
        public static final int tp_textStyle = 2130772497;
        public static final int tp_textTimeColor = 2130772509;
        public static final int tp_textTimeSize = 2130772510;
        public static final int tp_tickSize = 2130772495;
        public static final int tpi_centerCurrentTab = 2130772489;
        public static final int tpi_indicatorAtTop = 2130772487;
        public static final int tpi_indicatorColor = 2130772485;
        public static final int tpi_indicatorHeight = 2130772486;
        public static final int tpi_mode = 2130772490;
        public static final int tpi_tabPadding = 2130772483;
        public static final int tpi_tabRipple = 2130772484;
        public static final int tpi_tabSingleLine = 2130772488;
        public static final int track = 2130772474;
        public static final int trackTint = 2130772475;
        public static final int trackTintMode = 2130772476;
        public static final int tv_fontFamily = 2130771994;
        public static final int v_styleId = 2130772491;
        public static final int voiceIcon = 2130772378;
        public static final int windowActionBar = 2130772038;
        public static final int windowActionBarOverlay = 2130772040;
        public static final int windowActionModeOverlay = 2130772041;
        public static final int windowFixedHeightMajor = 2130772045;
        public static final int windowFixedHeightMinor = 2130772043;
        public static final int windowFixedWidthMajor = 2130772042;
        public static final int windowFixedWidthMinor = 2130772044;
        public static final int windowMinWidthMajor = 2130772046;
        public static final int windowMinWidthMinor = 2130772047;
        /**
         * This is the last field of Attr. Nothing in this file depends on declaration order, so a
         * new field can go anywhere in the list. A new field declared without an initialiser must
         * also get exactly one assignment in the static block below.
         */
        public static final int windowNoTitle = 2130772039;

        static {
            // This block runs once, when Attr is first initialised, for example on the first read
            // of Attr.colorPrimaryDark. Reading a literal-initialised field such as
            // Attr.colorPrimary does not trigger it, because that read became the number itself
            // when the caller was compiled.
            colorPrimaryDark = 2130772120;
        }
    }
    /**
     * Id values run from 2131689472 (action_bar_activity_content) to 2131689861 (textView), the
     * highest range of the four holders. Of Id's fields, 29 are blank finals set in the static
     * block at the end of the class; the rest are constant expressions with literals.
     */
    public static final class Id {
        /**
         * Every Id value is within about 16 million of Integer.MAX_VALUE (2147483647). For
         * accountName the headroom is 2147483647 minus 2131689603, which is 15794044. Arithmetic
         * that adds a large offset to one of these ids overflows to a negative int, and Java
         * raises no exception when it does.
         */
        public static final int accountName = 2131689603;
        public static final int accountPassword = 2131689604;
        public static final int action0 = 2131689765;
        public static final int action_bar = 2131689587;
        public static final int action_bar_activity_content = 2131689472;
        public static final int action_bar_container = 2131689586;
        public static final int action_bar_root = 2131689582;
        public static final int action_bar_spinner = 2131689473;
        public static final int action_bar_subtitle = 2131689553;
        public static final int action_bar_title = 2131689552;
        public static final int action_container = 2131689762;
        public static final int action_context_bar = 2131689588;
        public static final int action_divider = 2131689769;
        public static final int action_image = 2131689763;
        public static final int action_menu_divider = 2131689474;
        public static final int action_menu_presenter = 2131689475;
        public static final int action_mode_bar = 2131689584;
        public static final int action_mode_bar_stub = 2131689583;
        public static final int action_mode_close_button = 2131689554;
        public static final int action_text = 2131689764;
        public static final int actions = 2131689778;
        public static final int activity_chooser_view_content = 2131689555;
        public static final int add = 2131689499;
        public static final int adjust_height = 2131689527;
        public static final int adjust_width = 2131689528;
        public static final int afterRelease = 2131689539;
        public static final int alertTitle = 2131689575;
        public static final int alreadyMember = 2131689609;
        /**
         * always (2131689529), collapseActionView (2131689530), ifRoom (2131689531), never
         * (2131689532) and withText (2131689533) are all constant expressions, so any of them may
         * be a switch case label.
         */
        public static final int always = 2131689529;
        public static final int arrow_down = 2131689823;
        public static final int arrow_up = 2131689822;
        public static final int auto = 2131689544;
        public static final int beginning = 2131689523;
        public static final int bevel = 2131689521;
        public static final int bold = 2131689482;
        public static final int bold_italic = 2131689483;
        public static final int bottom = 2131689524;

        /**
         * The btn fields are blank finals, so they are not constant expressions and cannot be
         * switch case labels. Code that dispatches on one of these ids must compare with if and
         * else, or use a lookup. Their values do not follow the digit in the name: btn0 is
         * 2131689843, above btn9 at 2131689840.
         */
        public static final int btn0;
        /**
         * btn00 (2131689842) and btn30 (2131689844) lie between btn9 and btnCancelar in value.
         * They are interleaved with tableRow4 (2131689841) and tableRow5 (2131689845), so their
         * names give no value arithmetic either.
         */
        public static final int btn00;
        public static final int btn1;
        public static final int btn2;
        public static final int btn3;
        public static final int btn30;
        public static final int btn4;
        public static final int btn5;
        public static final int btn6;
        public static final int btn7;
        public static final int btn8;
        public static final int btn9;
        /**
         * btnAceptar, btnBorrar and btnCancelar are 2131689847, 2131689828 and 2131689846.
         * btnBorrar is the lowest of all the btn fields, below btn1 at 2131689830.
         */
        public static final int btnAceptar;
        public static final int btnBorrar;
        public static final int btnCancelar;

        public static final int buffer = 2131689486;
        public static final int butt = 2131689518;
        public static final int buttonPanel = 2131689562;
        public static final int cancel_action = 2131689766;

        /**
         * cb is set to 2131689666 in the static block. It lies just above text1 (2131689664) and
         * text2 (2131689665) in value and below main_tpi (2131689669), and all four are blank
         * finals.
         */
        public static final int cb;

        public static final int center = 2131689525;
        public static final int charCounter = 2131689513;
        public static final int checkbox = 2131689578;
        public static final int chronometer = 2131689774;
        public static final int collapseActionView = 2131689530;
        /**
         * Id.colorCircle (2131689671) and Layout.colorcircle (2130903091) differ only in the case
         * of one letter. Java treats them as unrelated names, and passing one where the other is
         * meant still compiles, because both are int.
         */
        public static final int colorCircle = 2131689671;
        public static final int colorName = 2131689672;
        public static final int contentPanel = 2131689565;

        public static final int custom = 2131689572;
        public static final int customPanel = 2131689571;
        public static final int dark = 2131689545;
        public static final int decor_content_parent = 2131689585;
        public static final int default_activity_button = 2131689558;
        public static final int determinate = 2131689487;
        public static final int disableHome = 2131689492;
        public static final int edit_query = 2131689589;
        public static final int end = 2131689509;
        public static final int end_padder = 2131689783;
        public static final int expand_activities_button = 2131689556;
        public static final int expanded_menu = 2131689577;

        public static final int fixed = 2131689548;
        public static final int forgotPW = 2131689607;
        public static final int helper = 2131689514;
        public static final int helperWithError = 2131689515;
        public static final int home = 2131689476;
        public static final int homeAsUp = 2131689493;
        public static final int hour = 2131689550;
        public static final int icon = 2131689560;
        public static final int icon_group = 2131689779;
        public static final int icon_only = 2131689541;
        /**
         * idDosPuntos is a constant expression (2131689825), while its value neighbours idHora
         * (2131689824), idMinuto (2131689826) and toggleAm (2131689827) are set in the static
         * block. Of these four, only idDosPuntos can be a switch case label.
         */
        public static final int idDosPuntos = 2131689825;
        /**
         * idGrid (2131689726) and idIconGrid (2131689729) are three apart. idMarcaColor is much
         * lower at 2131689663. All three are blank finals read at run time.
         */
        public static final int idGrid;
        public static final int idHora;
        public static final int idIconGrid;
        public static final int idMarcaColor;
        public static final int idMinuto;

        public static final int ifRoom = 2131689531;
        public static final int image = 2131689557;
        public static final int indeterminate = 2131689488;
        public static final int info = 2131689775;
        public static final int italic = 2131689484;
        public static final int item_touch_helper_previous_elevation = 2131689477;
        public static final int iv_icon = 2131689611;

        public static final int light = 2131689546;
        public static final int line1 = 2131689780;
        public static final int line3 = 2131689781;
        public static final int listMode = 2131689490;
        public static final int list_item = 2131689559;
        public static final int locale = 2131689506;
        public static final int ltr = 2131689507;
        /**
         * Id.main is a constant expression (2131689613), but main_tpi and main_vp, declared a few
         * lines below, are blank finals. The shared prefix does not place them near it in value:
         * they are 2131689669 and 2131689670.
         */
        public static final int main = 2131689613;
        public static final int main_toolbar = 2131689602;

        public static final int main_tpi;
        public static final int main_vp;

        public static final int marquee = 2131689510;
        public static final int match_parent = 2131689547;
        public static final int match_view = 2131689534;
        public static final int media_actions = 2131689768;
        public static final int middle = 2131689511;
        public static final int minute = 2131689551;
        public static final int miter = 2131689522;
        public static final int multi = 2131689516;
        public static final int multiply = 2131689500;
        public static final int name = 2131689608;
        public static final int never = 2131689532;
        public static final int none = 2131689494;
        public static final int normal = 2131689485;

        public static final int notification_background = 2131689777;
        public static final int notification_main_column = 2131689771;
        public static final int notification_main_column_container = 2131689770;
        public static final int oval = 2131689535;
        public static final int parentPanel = 2131689564;

        /**
         * Id.primaryColor and Id.primaryColorDark are different fields from Attr.colorPrimary,
         * Attr.colorPrimaryDark and Color.primary. They hold different values and live in
         * different nested classes, so one cannot stand in for another.
         */
        public static final int primaryColor;
        public static final int primaryColorDark;

        public static final int progress_circular = 2131689478;
        public static final int progress_horizontal = 2131689479;
        public static final int query = 2131689489;
        public static final int radio = 2131689580;
        /**
         * radioButton1 (2131689848) directly follows btnAceptar (2131689847) in value, yet unlike
         * btnAceptar it is a constant expression. Neighbouring values say nothing about how a
         * field is declared or initialised.
         */
        public static final int radioButton1 = 2131689848;
        public static final int rectangle = 2131689536;
        public static final int reset = 2131689610;
        public static final int right_icon = 2131689776;
        public static final int right_side = 2131689772;
        public static final int round = 2131689519;
        public static final int rtl = 2131689508;
        public static final int screen = 2131689501;
        public static final int scroll = 2131689549;
        public static final int scrollIndicatorDown = 2131689570;
        public static final int scrollIndicatorUp = 2131689566;
        public static final int scrollView = 2131689567;
        public static final int scroller = 2131689820;
        public static final int search_badge = 2131689591;
        public static final int search_bar = 2131689590;
        public static final int search_button = 2131689592;
        public static final int search_close_btn = 2131689597;
        public static final int search_edit_frame = 2131689593;
        public static final int search_go_btn = 2131689599;
        public static final int search_mag_icon = 2131689594;
        public static final int search_plate = 2131689595;
        public static final int search_src_text = 2131689596;
        public static final int search_voice_btn = 2131689600;
        public static final int select_dialog_listview = 2131689601;
        public static final int shortcut = 2131689579;
        public static final int showCustom = 2131689495;
        public static final int showHome = 2131689496;
        public static final int showTitle = 2131689497;
        public static final int signUp = 2131689606;
        public static final int single = 2131689517;
        public static final int spacer = 2131689563;
        public static final int split_action_bar = 2131689480;
        public static final int square = 2131689520;
        public static final int src_atop = 2131689502;
        public static final int src_in = 2131689503;
        public static final int src_over = 2131689504;
        public static final int standard = 2131689542;
        public static final int start = 2131689512;
        public static final int status_bar_latest_event_content = 2131689767;
        public static final int submenuarrow = 2131689581;
        public static final int submit = 2131689605;
        public static final int submit_area = 2131689598;
        public static final int tabMode = 2131689491;
        /**
         * tableRow1 to tableRow5 are 2131689829, 2131689833, 2131689837, 2131689841 and
         * 2131689845, a step of four. Each row value is followed by btn values; for example,
         * tableRow2 is followed by btn4, btn5 and btn6 at 2131689834 to 2131689836. Nothing here
         * holds that pattern in place, so row and button ids should be looked up by name, not
         * derived from each other.
         */
        public static final int tableRow1 = 2131689829;
        public static final int tableRow2 = 2131689833;
        public static final int tableRow3 = 2131689837;
        public static final int tableRow4 = 2131689841;
        public static final int tableRow5 = 2131689845;
        public static final int text = 2131689782;

        /**
         * text1 and text2 are blank finals (2131689664, 2131689665), while text, declared above,
         * is a constant expression (2131689782). The numeric suffix does not link them to text by
         * value.
         */
        public static final int text1;
        public static final int text2;

        public static final int textSpacerNoButtons = 2131689569;
        public static final int textSpacerNoTitle = 2131689568;

        /**
         * textView holds 2131689861, the largest value in Id, one above primaryColor (2131689860).
         */
        public static final int textView;

        public static final int time = 2131689773;
        public static final int title = 2131689561;
        public static final int titleDividerNoCustom = 2131689576;
        public static final int title_template = 2131689574;

        public static final int toggleAm;

        public static final int top = 2131689526;
        public static final int topPanel = 2131689573;
        public static final int touch = 2131689537;
        public static final int tracks = 2131689821;
        public static final int tv_title = 2131689612;
        public static final int untilRelease = 2131689540;
        public static final int up = 2131689481;
        public static final int useLogo = 2131689498;
        public static final int wave = 2131689538;
        public static final int wide = 2131689543;
        public static final int withText = 2131689533;
        public static final int wrap_content = 2131689505;

        static {
            // Assigns each of the 29 blank finals declared in Id exactly once, as Java requires. A
            // field declared without an initialiser that is missing here, or assigned twice, fails
            // to compile. The block runs on Id's first initialisation, such as the first read of
            // Id.btn0, and not on reads of literal fields like Id.action0, whose values are
            // already fixed in the caller.
            btn0 = 2131689843;
            btn00 = 2131689842;
            btn1 = 2131689830;
            btn2 = 2131689831;
            btn3 = 2131689832;
            btn30 = 2131689844;
            // btn4 is 2131689834, not btn3 plus one. btn3 is 2131689832, and 2131689833 belongs to
            // tableRow2. Code that computes a digit's id as btn1 plus (digit minus 1) gets
            // tableRow2 for digit 4, so each digit must be read by name.
            btn4 = 2131689834;
            btn5 = 2131689835;
            btn6 = 2131689836;
            btn7 = 2131689838;
            btn8 = 2131689839;
            btn9 = 2131689840;
            btnAceptar = 2131689847;
            btnBorrar = 2131689828;
            btnCancelar = 2131689846;
            cb = 2131689666;
            idGrid = 2131689726;
            idHora = 2131689824;
            idIconGrid = 2131689729;
            idMarcaColor = 2131689663;
            idMinuto = 2131689826;

            // Statement order in this block has no effect, because each statement stores a literal
            // and none reads another field.
            main_tpi = 2131689669;
            main_vp = 2131689670;
            primaryColor = 2131689860;
            primaryColorDark = 2131689859;
            text1 = 2131689664;
            text2 = 2131689665;
            textView = 2131689861;
            toggleAm = 2131689827;
        }

    }

    /**
     * Layout values run from 2130903040 (abc_action_bar_title_item) to 2130903165
     * (vertic_separator), between Attr and Color. The 32 entries from abc_action_bar_title_item to
     * action_item_vertical are contiguous, 2130903040 to 2130903071. The list then jumps to
     * calendar_item at 2130903086, so a position in the list cannot be turned into a value.
     */
    public static final class Layout {
        public static final int abc_action_bar_title_item = 2130903040;
        public static final int abc_action_bar_up_container = 2130903041;
        public static final int abc_action_bar_view_list_nav_layout = 2130903042;
        public static final int abc_action_menu_item_layout = 2130903043;
        public static final int abc_action_menu_layout = 2130903044;
        public static final int abc_action_mode_bar = 2130903045;
        public static final int abc_action_mode_close_item_material = 2130903046;
        public static final int abc_activity_chooser_view = 2130903047;
        public static final int abc_activity_chooser_view_list_item = 2130903048;
        public static final int abc_alert_dialog_button_bar_material = 2130903049;
        public static final int abc_alert_dialog_material = 2130903050;
        public static final int abc_alert_dialog_title_material = 2130903051;
        public static final int abc_dialog_title_material = 2130903052;
        public static final int abc_expanded_menu_layout = 2130903053;
        public static final int abc_list_menu_item_checkbox = 2130903054;
        public static final int abc_list_menu_item_icon = 2130903055;
        public static final int abc_list_menu_item_layout = 2130903056;
        public static final int abc_list_menu_item_radio = 2130903057;
        public static final int abc_popup_menu_header_item_layout = 2130903058;
        public static final int abc_popup_menu_item_layout = 2130903059;
        public static final int abc_screen_content_include = 2130903060;
        public static final int abc_screen_simple = 2130903061;
        public static final int abc_screen_simple_overlay_action_mode = 2130903062;
        public static final int abc_screen_toolbar = 2130903063;
        public static final int abc_search_dropdown_item_icons_2line = 2130903064;
        public static final int abc_search_view = 2130903065;
        public static final int abc_select_dialog_material = 2130903066;
        public static final int act_login = 2130903067;
        public static final int act_register = 2130903068;
        public static final int act_reset = 2130903069;


        public static final int action_item_horizontal = 2130903070;
        public static final int action_item_vertical = 2130903071;

        /**
         * calendar_item, color_grid, color_picker, color_picker2, gridview, icon_grid,
         * icon_picker2, reloj_numerico and theme_row2 are blank finals. Each gets its value in the
         * static block at the end of Layout; these declarations only reserve the names.
         */
        public static final int calendar_item;



        public static final int color_grid;
        public static final int color_picker;
        public static final int color_picker2;
        /**
         * colorcircle (2130903091) is a constant expression, even though color_picker2, one below
         * it in value at 2130903090, is set in the static block.
         */
        public static final int colorcircle = 2130903091;
        public static final int gridview;


        public static final int horiz_separator = 2130903114;



        public static final int icon_grid;
        public static final int icon_picker2;

        /**
         * The fifteen notification_ entries here take the contiguous values 2130903129 to
         * 2130903143. popup_horizontal follows at 2130903148, after a gap.
         */
        public static final int notification_action = 2130903129;
        public static final int notification_action_tombstone = 2130903130;
        public static final int notification_media_action = 2130903131;
        public static final int notification_media_cancel_action = 2130903132;
        public static final int notification_template_big_media = 2130903133;
        public static final int notification_template_big_media_custom = 2130903134;
        public static final int notification_template_big_media_narrow = 2130903135;
        public static final int notification_template_big_media_narrow_custom = 2130903136;
        public static final int notification_template_custom_big = 2130903137;
        public static final int notification_template_icon_group = 2130903138;
        public static final int notification_template_lines_media = 2130903139;
        public static final int notification_template_media = 2130903140;
        public static final int notification_template_media_custom = 2130903141;
        public static final int notification_template_part_chronometer = 2130903142;
        public static final int notification_template_part_time = 2130903143;


        public static final int popup_horizontal = 2130903148;
        public static final int popup_vertical = 2130903149;

        public static final int reloj_numerico;

        public static final int select_dialog_item_material = 2130903155;
        public static final int select_dialog_multichoice_material = 2130903156;
        public static final int select_dialog_singlechoice_material = 2130903157;
        public static final int support_simple_spinner_dropdown_item = 2130903161;
        /**
         * theme_row (2130903162) is a constant expression, but theme_row2 (2130903163) is a blank
         * final. Only theme_row can appear as a switch case label.
         */
        public static final int theme_row = 2130903162;

        public static final int theme_row2;

        public static final int vertic_separator = 2130903165;

        static {
            // Assigns the nine blank finals of Layout once each. Assignment order matches
            // declaration order, but either could change freely, because no statement reads
            // another field.
            calendar_item = 2130903086;

            color_grid = 2130903088;
            color_picker = 2130903089;
            color_picker2 = 2130903090;

            gridview = 2130903112;


            icon_grid = 2130903115;
            icon_picker2 = 2130903116;


            reloj_numerico = 2130903152;

            theme_row2 = 2130903163;
        }

    }

    /**
     * Color values run from 2131623936 to 2131624082, above Layout and below Id. The list is not
     * in name order: common_google_signin_btn_text_dark, the next two entries and the later abc_
     * entries come after the switch_thumb entries, near the end.
     */
    public static final class Color {
        public static final int abc_input_method_navigation_guard = 2131623937;
        public static final int abc_search_url_text_normal = 2131623938;
        public static final int abc_search_url_text_pressed = 2131623939;
        public static final int abc_search_url_text_selected = 2131623940;
        /**
         * accent and accent2 to accent7 take 2131623941 to 2131623947 in a row, and there is no
         * accent1. accent_material_dark follows at 2131623948, so a loop that counts one past
         * accent7 lands on an unrelated entry rather than failing.
         */
        public static final int accent = 2131623941;
        public static final int accent2 = 2131623942;
        public static final int accent3 = 2131623943;
        public static final int accent4 = 2131623944;
        public static final int accent5 = 2131623945;
        public static final int accent6 = 2131623946;
        public static final int accent7 = 2131623947;
        public static final int accent_material_dark = 2131623948;
        public static final int accent_material_light = 2131623949;
        public static final int background_floating_material_dark = 2131623951;
        public static final int background_floating_material_light = 2131623952;
        public static final int background_material_dark = 2131623953;
        public static final int background_material_light = 2131623954;
        public static final int bright_foreground_disabled_material_dark = 2131623957;
        public static final int bright_foreground_disabled_material_light = 2131623958;
        public static final int bright_foreground_inverse_material_dark = 2131623959;
        public static final int bright_foreground_inverse_material_light = 2131623960;
        public static final int bright_foreground_material_dark = 2131623961;
        public static final int bright_foreground_material_light = 2131623962;
        public static final int button_material_dark = 2131623963;
        public static final int button_material_light = 2131623964;
        public static final int cardview_dark_background = 2131623967;
        public static final int cardview_light_background = 2131623968;
        public static final int cardview_shadow_end_color = 2131623969;
        public static final int cardview_shadow_start_color = 2131623970;
        public static final int common_google_signin_btn_text_dark_default = 2131623972;
        public static final int common_google_signin_btn_text_dark_disabled = 2131623973;
        public static final int common_google_signin_btn_text_dark_focused = 2131623974;
        public static final int common_google_signin_btn_text_dark_pressed = 2131623975;
        public static final int common_google_signin_btn_text_light_default = 2131623976;
        public static final int common_google_signin_btn_text_light_disabled = 2131623977;
        public static final int common_google_signin_btn_text_light_focused = 2131623978;
        public static final int common_google_signin_btn_text_light_pressed = 2131623979;
        public static final int dim_foreground_disabled_material_dark = 2131623980;
        public static final int dim_foreground_disabled_material_light = 2131623981;
        public static final int dim_foreground_material_dark = 2131623982;
        public static final int dim_foreground_material_light = 2131623983;
        public static final int foreground_material_dark = 2131623987;
        public static final int foreground_material_light = 2131623988;
        public static final int highlighted_text_material_dark = 2131623998;
        public static final int highlighted_text_material_light = 2131623999;

        /**
         * The material_ entries take the contiguous values 2131624003 to 2131624014. Trailing
         * digits in these names are text, not values: material_grey_300 is 2131624009 and
         * material_grey_50 is 2131624010.
         */
        public static final int material_blue_grey_800 = 2131624003;
        public static final int material_blue_grey_900 = 2131624004;
        public static final int material_blue_grey_950 = 2131624005;
        public static final int material_deep_teal_200 = 2131624006;
        public static final int material_deep_teal_500 = 2131624007;
        public static final int material_grey_100 = 2131624008;
        public static final int material_grey_300 = 2131624009;
        public static final int material_grey_50 = 2131624010;
        public static final int material_grey_600 = 2131624011;
        public static final int material_grey_800 = 2131624012;
        public static final int material_grey_850 = 2131624013;
        public static final int material_grey_900 = 2131624014;

        /**
         * This field is declared after the material entries but holds the smallest number in
         * Color. Position in the file says nothing about the size of a value.
         */
        public static final int notification_action_color_filter = 2131623936;
        public static final int notification_icon_bg_color = 2131624016;
        public static final int notification_material_background_media_default_color = 2131624017;

        /**
         * primary and primary2 to primary7 are blank finals set to 2131624018 through 2131624024
         * in steps of one, and there is no primary1. primary plus 6 gives 2131624024, which is
         * primary7, but primary plus 7 gives 2131624025, which is primaryDark. An off-by-one index
         * therefore picks a dark entry without any error.
         */
        public static final int primary;
        public static final int primary2;
        public static final int primary3;
        public static final int primary4;
        public static final int primary5;
        public static final int primary6;
        public static final int primary7;

        /**
         * primaryDark through primaryDark7 continue straight on from primary7, at 2131624025 to
         * 2131624031. primary_dark_material_dark, seven lines down, holds the next value,
         * 2131624032.
         */
        public static final int primaryDark;
        public static final int primaryDark2;
        public static final int primaryDark3;
        public static final int primaryDark4;
        public static final int primaryDark5;
        public static final int primaryDark6;
        public static final int primaryDark7;
        public static final int primary_dark_material_dark = 2131624032;
        public static final int primary_dark_material_light = 2131624033;
        public static final int primary_material_dark = 2131624034;
        public static final int primary_material_light = 2131624035;
        public static final int primary_text_default_material_dark = 2131624036;
        public static final int primary_text_default_material_light = 2131624037;
        public static final int primary_text_disabled_material_dark = 2131624038;
        public static final int primary_text_disabled_material_light = 2131624039;
        public static final int ripple_material_dark = 2131624040;
        public static final int ripple_material_light = 2131624041;
        public static final int secondary_text_default_material_dark = 2131624043;
        public static final int secondary_text_default_material_light = 2131624044;
        public static final int secondary_text_disabled_material_dark = 2131624045;
        public static final int secondary_text_disabled_material_light = 2131624046;
        public static final int switch_thumb_disabled_material_dark = 2131624048;
        public static final int switch_thumb_disabled_material_light = 2131624049;
        public static final int switch_thumb_normal_material_dark = 2131624050;
        public static final int switch_thumb_normal_material_light = 2131624051;
        /**
         * switch_thumb_material_dark and switch_thumb_material_light (2131624081, 2131624082) are
         * the two highest values in Color, although they are declared mid-list after
         * switch_thumb_normal_material_dark and switch_thumb_normal_material_light at 2131624050
         * and 2131624051.
         */
        public static final int switch_thumb_material_dark = 2131624081;
        public static final int switch_thumb_material_light = 2131624082;
        public static final int common_google_signin_btn_text_dark = 2131624075;
        public static final int common_google_signin_btn_text_light = 2131624076;
        public static final int common_google_signin_btn_tint = 2131624077;
        /**
         * The abc_ entries from here to the end of the list run from 2131624054 to 2131624074
         * without gaps. They are separate from the four abc_ entries at the top of Color
         * (2131623937 to 2131623940).
         */
        public static final int abc_background_cache_hint_selector_material_dark = 2131624054;
        public static final int abc_background_cache_hint_selector_material_light = 2131624055;
        public static final int abc_btn_colored_borderless_text_material = 2131624056;
        public static final int abc_btn_colored_text_material = 2131624057;
        public static final int abc_color_highlight_material = 2131624058;
        public static final int abc_hint_foreground_material_dark = 2131624059;
        public static final int abc_hint_foreground_material_light = 2131624060;
        public static final int abc_primary_text_disable_only_material_dark = 2131624061;
        public static final int abc_primary_text_disable_only_material_light = 2131624062;
        public static final int abc_primary_text_material_dark = 2131624063;
        public static final int abc_primary_text_material_light = 2131624064;
        public static final int abc_search_url_text = 2131624065;
        public static final int abc_secondary_text_material_dark = 2131624066;
        public static final int abc_secondary_text_material_light = 2131624067;
        public static final int abc_tint_btn_checkable = 2131624068;
        public static final int abc_tint_default = 2131624069;
        public static final int abc_tint_edittext = 2131624070;
        public static final int abc_tint_seek_thumb = 2131624071;
        public static final int abc_tint_spinner = 2131624072;
        public static final int abc_tint_switch_thumb = 2131624073;
        public static final int abc_tint_switch_track = 2131624074;

        static {
            // Assigns the fourteen primary and primaryDark blank finals, each exactly once.
            // Reading Color.primary initialises Color and runs this block. Reading Color.accent
            // does not, because that value, 2131623941, was fixed in the caller when the caller
            // was compiled.
            primary = 2131624018;
            primary2 = 2131624019;
            primary3 = 2131624020;
            primary4 = 2131624021;
            primary5 = 2131624022;
            primary6 = 2131624023;
            primary7 = 2131624024;
            primaryDark = 2131624025;
            primaryDark2 = 2131624026;
            primaryDark3 = 2131624027;
            primaryDark4 = 2131624028;
            primaryDark5 = 2131624029;
            primaryDark6 = 2131624030;
            primaryDark7 = 2131624031;
        }
    }
}
