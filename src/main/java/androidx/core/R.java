package androidx.core;

public final class R {
  private R() {
  }

  public static final class attr {
    public static final int alpha = 2130837543;
    public static final int font = 2130837626;
    public static final int fontProviderAuthority = 2130837628;
    public static final int fontProviderCerts = 2130837629;
    public static final int fontProviderFetchStrategy = 2130837630;
    public static final int fontProviderFetchTimeout = 2130837631;
    public static final int fontProviderPackage = 2130837632;
    public static final int fontProviderQuery = 2130837633;
    public static final int fontStyle = 2130837634;
    public static final int fontVariationSettings = 2130837635;
    public static final int fontWeight = 2130837636;
    public static final int ttcIndex = 2130837820;

    private attr() {
    }
  }

  public static final class color {
    public static final int notification_action_color_filter = 2130968646;
    public static final int notification_icon_bg_color = 2130968647;
    public static final int ripple_material_light = 2130968657;
    public static final int secondary_text_default_material_light = 2130968659;

    private color() {
    }
  }

  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 2131034187;
    public static final int compat_button_inset_vertical_material = 2131034188;
    public static final int compat_button_padding_horizontal_material = 2131034189;
    public static final int compat_button_padding_vertical_material = 2131034190;
    public static final int compat_control_corner_material = 2131034191;
    public static final int compat_notification_large_icon_max_height = 2131034192;
    public static final int compat_notification_large_icon_max_width = 2131034193;
    public static final int notification_action_icon_size = 2131034203;
    public static final int notification_action_text_size = 2131034204;
    public static final int notification_big_circle_margin = 2131034205;
    public static final int notification_content_margin_start = 2131034206;
    public static final int notification_large_icon_height = 2131034207;
    public static final int notification_large_icon_width = 2131034208;
    public static final int notification_main_column_padding_top = 2131034209;
    public static final int notification_media_narrow_margin = 2131034210;
    public static final int notification_right_icon_size = 2131034211;
    public static final int notification_right_side_padding_top = 2131034212;
    public static final int notification_small_icon_background_padding = 2131034213;
    public static final int notification_small_icon_size_as_large = 2131034214;
    public static final int notification_subtext_size = 2131034215;
    public static final int notification_top_pad = 2131034216;
    public static final int notification_top_pad_large_text = 2131034217;

    private dimen() {
    }
  }

  public static final class drawable {
    public static final int notification_action_background = 2131099787;
    public static final int notification_bg = 2131099788;
    public static final int notification_bg_low = 2131099789;
    public static final int notification_bg_low_normal = 2131099790;
    public static final int notification_bg_low_pressed = 2131099791;
    public static final int notification_bg_normal = 2131099792;
    public static final int notification_bg_normal_pressed = 2131099793;
    public static final int notification_icon_background = 2131099794;
    public static final int notification_template_icon_bg = 2131099795;
    public static final int notification_template_icon_low_bg = 2131099796;
    public static final int notification_tile_bg = 2131099797;
    public static final int notify_panel_notification_icon_bg = 2131099799;

    private drawable() {
    }
  }

  public static final class id {
    public static final int action_container = 2131165197;
    public static final int action_divider = 2131165199;
    public static final int action_image = 2131165200;
    public static final int action_text = 2131165206;
    public static final int actions = 2131165207;
    public static final int async = 2131165228;
    public static final int blocking = 2131165231;
    public static final int chronometer = 2131165240;
    public static final int forever = 2131165262;
    public static final int icon = 2131165268;
    public static final int icon_group = 2131165269;
    public static final int info = 2131165272;
    public static final int italic = 2131165281;
    public static final int line1 = 2131165284;
    public static final int line3 = 2131165285;
    public static final int normal = 2131165294;
    public static final int notification_background = 2131165295;
    public static final int notification_main_column = 2131165296;
    public static final int notification_main_column_container = 2131165297;
    public static final int right_icon = 2131165306;
    public static final int right_side = 2131165307;
    public static final int tag_transition_group = 2131165342;
    public static final int tag_unhandled_key_event_manager = 2131165343;
    public static final int tag_unhandled_key_listeners = 2131165344;
    public static final int text = 2131165346;
    public static final int text2 = 2131165347;
    public static final int time = 2131165350;
    public static final int title = 2131165351;

    private id() {
    }
  }

  public static final class integer {
    public static final int status_bar_notification_info_maxnum = 2131230724;

    private integer() {
    }
  }

  public static final class layout {
    public static final int notification_action = 2131296287;
    public static final int notification_action_tombstone = 2131296288;
    public static final int notification_template_custom_big = 2131296289;
    public static final int notification_template_icon_group = 2131296290;
    public static final int notification_template_part_chronometer = 2131296291;
    public static final int notification_template_part_time = 2131296292;

    private layout() {
    }
  }

  public static final class string {
    public static final int status_bar_notification_info_overflow = 2131492964;

    private string() {
    }
  }

  public static final class style {
    public static final int TextAppearance_Compat_Notification = 2131558637;
    public static final int TextAppearance_Compat_Notification_Info = 2131558638;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131558639;
    public static final int TextAppearance_Compat_Notification_Time = 2131558640;
    public static final int TextAppearance_Compat_Notification_Title = 2131558641;
    public static final int Widget_Compat_NotificationActionContainer = 2131558749;
    public static final int Widget_Compat_NotificationActionText = 2131558750;

    private style() {
    }
  }

  public static final class styleable {
    /**
     * This symbol is the offset where the {@link androidx.core.R.attr#alpha} attribute's value can be found in the {@link #ColorStateListItem} array.
     */
    public static final int ColorStateListItem_alpha = 2;
    /**
     * This symbol is the offset where the {@link android.R.attr#alpha} attribute's value can be found in the {@link #ColorStateListItem} array.
     */
    public static final int ColorStateListItem_android_alpha = 1;
    /**
     * This symbol is the offset where the {@link android.R.attr#color} attribute's value can be found in the {@link #ColorStateListItem} array.
     */
    public static final int ColorStateListItem_android_color = 0;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#font} attribute's value can be found in the {@link #FontFamilyFont} array.
     *
     * @attr name android:font
     */
    public static final int FontFamilyFont_android_font = 0;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#fontStyle} attribute's value can be found in the {@link #FontFamilyFont} array.
     *
     * @attr name android:fontStyle
     */
    public static final int FontFamilyFont_android_fontStyle = 2;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#fontVariationSettings} attribute's value can be found in the {@link #FontFamilyFont} array.
     *
     * @attr name android:fontVariationSettings
     */
    public static final int FontFamilyFont_android_fontVariationSettings = 4;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#fontWeight} attribute's value can be found in the {@link #FontFamilyFont} array.
     *
     * @attr name android:fontWeight
     */
    public static final int FontFamilyFont_android_fontWeight = 1;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#ttcIndex} attribute's value can be found in the {@link #FontFamilyFont} array.
     *
     * @attr name android:ttcIndex
     */
    public static final int FontFamilyFont_android_ttcIndex = 3;
    /**
     * <p>This symbol is the offset where the {@link androidx.core.R.attr#font} attribute's value can be found in the {@link #FontFamilyFont} array.
     *
     * @attr name androidx.core:font
     */
    public static final int FontFamilyFont_font = 5;
    /**
     * <p>This symbol is the offset where the {@link androidx.core.R.attr#fontStyle} attribute's value can be found in the {@link #FontFamilyFont} array.
     *
     * @attr name androidx.core:fontStyle
     */
    public static final int FontFamilyFont_fontStyle = 6;
    /**
     * <p>This symbol is the offset where the {@link androidx.core.R.attr#fontVariationSettings} attribute's value can be found in the {@link #FontFamilyFont} array.
     *
     * @attr name androidx.core:fontVariationSettings
     */
    public static final int FontFamilyFont_fontVariationSettings = 7;
    /**
     * <p>This symbol is the offset where the {@link androidx.core.R.attr#fontWeight} attribute's value can be found in the {@link #FontFamilyFont} array.
     *
     * @attr name androidx.core:fontWeight
     */
    public static final int FontFamilyFont_fontWeight = 8;
    /**
     * <p>This symbol is the offset where the {@link androidx.core.R.attr#ttcIndex} attribute's value can be found in the {@link #FontFamilyFont} array.
     *
     * @attr name androidx.core:ttcIndex
     */
    public static final int FontFamilyFont_ttcIndex = 9;
    /**
     * <p>This symbol is the offset where the {@link androidx.core.R.attr#fontProviderAuthority} attribute's value can be found in the {@link #FontFamily} array.
     *
     * @attr name androidx.core:fontProviderAuthority
     */
    public static final int FontFamily_fontProviderAuthority = 0;
    /**
     * <p>This symbol is the offset where the {@link androidx.core.R.attr#fontProviderCerts} attribute's value can be found in the {@link #FontFamily} array.
     *
     * @attr name androidx.core:fontProviderCerts
     */
    public static final int FontFamily_fontProviderCerts = 1;
    /**
     * <p>This symbol is the offset where the {@link androidx.core.R.attr#fontProviderFetchStrategy} attribute's value can be found in the {@link #FontFamily} array.
     *
     * @attr name androidx.core:fontProviderFetchStrategy
     */
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    /**
     * <p>This symbol is the offset where the {@link androidx.core.R.attr#fontProviderFetchTimeout} attribute's value can be found in the {@link #FontFamily} array.
     *
     * @attr name androidx.core:fontProviderFetchTimeout
     */
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    /**
     * <p>This symbol is the offset where the {@link androidx.core.R.attr#fontProviderPackage} attribute's value can be found in the {@link #FontFamily} array.
     *
     * @attr name androidx.core:fontProviderPackage
     */
    public static final int FontFamily_fontProviderPackage = 4;
    /**
     * <p>This symbol is the offset where the {@link androidx.core.R.attr#fontProviderQuery} attribute's value can be found in the {@link #FontFamily} array.
     *
     * @attr name androidx.core:fontProviderQuery
     */
    public static final int FontFamily_fontProviderQuery = 5;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#color} attribute's value can be found in the {@link #GradientColorItem} array.
     *
     * @attr name android:color
     */
    public static final int GradientColorItem_android_color = 0;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#offset} attribute's value can be found in the {@link #GradientColorItem} array.
     *
     * @attr name android:offset
     */
    public static final int GradientColorItem_android_offset = 1;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#centerColor} attribute's value can be found in the {@link #GradientColor} array.
     *
     * @attr name android:centerColor
     */
    public static final int GradientColor_android_centerColor = 7;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#centerX} attribute's value can be found in the {@link #GradientColor} array.
     *
     * @attr name android:centerX
     */
    public static final int GradientColor_android_centerX = 3;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#centerY} attribute's value can be found in the {@link #GradientColor} array.
     *
     * @attr name android:centerY
     */
    public static final int GradientColor_android_centerY = 4;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#endColor} attribute's value can be found in the {@link #GradientColor} array.
     *
     * @attr name android:endColor
     */
    public static final int GradientColor_android_endColor = 1;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#endX} attribute's value can be found in the {@link #GradientColor} array.
     *
     * @attr name android:endX
     */
    public static final int GradientColor_android_endX = 10;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#endY} attribute's value can be found in the {@link #GradientColor} array.
     *
     * @attr name android:endY
     */
    public static final int GradientColor_android_endY = 11;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#gradientRadius} attribute's value can be found in the {@link #GradientColor} array.
     *
     * @attr name android:gradientRadius
     */
    public static final int GradientColor_android_gradientRadius = 5;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#startColor} attribute's value can be found in the {@link #GradientColor} array.
     *
     * @attr name android:startColor
     */
    public static final int GradientColor_android_startColor = 0;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#startX} attribute's value can be found in the {@link #GradientColor} array.
     *
     * @attr name android:startX
     */
    public static final int GradientColor_android_startX = 8;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#startY} attribute's value can be found in the {@link #GradientColor} array.
     *
     * @attr name android:startY
     */
    public static final int GradientColor_android_startY = 9;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#tileMode} attribute's value can be found in the {@link #GradientColor} array.
     *
     * @attr name android:tileMode
     */
    public static final int GradientColor_android_tileMode = 6;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#type} attribute's value can be found in the {@link #GradientColor} array.
     *
     * @attr name android:type
     */
    public static final int GradientColor_android_type = 2;
    /**
     * Attributes that can be used with a ColorStateListItem.
     *
     * @see #ColorStateListItem_alpha
     * @see #ColorStateListItem_android_alpha
     * @see #ColorStateListItem_android_color
     */
    public static final int[] ColorStateListItem = {
        0x010101a5, 0x0101031f, 0x7f020027
    };
    /**
     * Attributes that can be used with a FontFamily.
     *
     * @see #FontFamily_fontProviderAuthority
     * @see #FontFamily_fontProviderCerts
     * @see #FontFamily_fontProviderFetchStrategy
     * @see #FontFamily_fontProviderFetchTimeout
     * @see #FontFamily_fontProviderPackage
     * @see #FontFamily_fontProviderQuery
     */
    public static final int[] FontFamily = {
        0x7f02007c, 0x7f02007d, 0x7f02007e, 0x7f02007f, 0x7f020080, 0x7f020081
    };
    /**
     * Attributes that can be used with a FontFamilyFont.
     *
     * @see #FontFamilyFont_android_font
     * @see #FontFamilyFont_android_fontStyle
     * @see #FontFamilyFont_android_fontVariationSettings
     * @see #FontFamilyFont_android_fontWeight
     * @see #FontFamilyFont_android_ttcIndex
     * @see #FontFamilyFont_font
     * @see #FontFamilyFont_fontStyle
     * @see #FontFamilyFont_fontVariationSettings
     * @see #FontFamilyFont_fontWeight
     * @see #FontFamilyFont_ttcIndex
     */
    public static final int[] FontFamilyFont = {
        0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f02007a,
        0x7f020082, 0x7f020083, 0x7f020084, 0x7f02013c
    };
    /**
     * Attributes that can be used with a GradientColor.
     *
     * @see #GradientColor_android_centerColor
     * @see #GradientColor_android_centerX
     * @see #GradientColor_android_centerY
     * @see #GradientColor_android_endColor
     * @see #GradientColor_android_endX
     * @see #GradientColor_android_endY
     * @see #GradientColor_android_gradientRadius
     * @see #GradientColor_android_startColor
     * @see #GradientColor_android_startX
     * @see #GradientColor_android_startY
     * @see #GradientColor_android_tileMode
     * @see #GradientColor_android_type
     */
    public static final int[] GradientColor = {
        0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2,
        0x010101a3, 0x010101a4, 0x01010201, 0x0101020b,
        0x01010510, 0x01010511, 0x01010512, 0x01010513
    };
    /**
     * Attributes that can be used with a GradientColorItem.
     *
     * @see #GradientColorItem_android_color
     * @see #GradientColorItem_android_offset
     */
    public static final int[] GradientColorItem = {
        0x010101a5, 0x01010514
    };

    private styleable() {
    }
  }
}
