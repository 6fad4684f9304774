package androidx.viewpager;

public final class R {
  private R() {
  }

  public static final class attr {
    public static final int alpha = 2130968622;
    public static final int font = 2130969191;
    public static final int fontProviderAuthority = 2130969193;
    public static final int fontProviderCerts = 2130969194;
    public static final int fontProviderFetchStrategy = 2130969196;
    public static final int fontProviderFetchTimeout = 2130969197;
    public static final int fontProviderPackage = 2130969198;
    public static final int fontProviderQuery = 2130969199;
    public static final int fontStyle = 2130969201;
    public static final int fontVariationSettings = 2130969202;
    public static final int fontWeight = 2130969203;
    public static final int ttcIndex = 2130970151;

    private attr() {
    }
  }

  public static final class color {
    public static final int notification_action_color_filter = 2131100724;
    public static final int notification_icon_bg_color = 2131100725;
    public static final int ripple_material_light = 2131100739;
    public static final int secondary_text_default_material_light = 2131100741;

    private color() {
    }
  }

  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 2131165337;
    public static final int compat_button_inset_vertical_material = 2131165338;
    public static final int compat_button_padding_horizontal_material = 2131165339;
    public static final int compat_button_padding_vertical_material = 2131165340;
    public static final int compat_control_corner_material = 2131165341;
    public static final int compat_notification_large_icon_max_height = 2131165342;
    public static final int compat_notification_large_icon_max_width = 2131165343;
    public static final int notification_action_icon_size = 2131166381;
    public static final int notification_action_text_size = 2131166382;
    public static final int notification_big_circle_margin = 2131166383;
    public static final int notification_content_margin_start = 2131166384;
    public static final int notification_large_icon_height = 2131166385;
    public static final int notification_large_icon_width = 2131166386;
    public static final int notification_main_column_padding_top = 2131166387;
    public static final int notification_media_narrow_margin = 2131166388;
    public static final int notification_right_icon_size = 2131166389;
    public static final int notification_right_side_padding_top = 2131166390;
    public static final int notification_small_icon_background_padding = 2131166391;
    public static final int notification_small_icon_size_as_large = 2131166392;
    public static final int notification_subtext_size = 2131166393;
    public static final int notification_top_pad = 2131166394;
    public static final int notification_top_pad_large_text = 2131166395;

    private dimen() {
    }
  }

  public static final class drawable {
    public static final int notification_action_background = 2131231415;
    public static final int notification_bg = 2131231416;
    public static final int notification_bg_low = 2131231417;
    public static final int notification_bg_low_normal = 2131231418;
    public static final int notification_bg_low_pressed = 2131231419;
    public static final int notification_bg_normal = 2131231420;
    public static final int notification_bg_normal_pressed = 2131231421;
    public static final int notification_icon_background = 2131231422;
    public static final int notification_template_icon_bg = 2131231424;
    public static final int notification_template_icon_low_bg = 2131231425;
    public static final int notification_tile_bg = 2131231426;
    public static final int notify_panel_notification_icon_bg = 2131231427;

    private drawable() {
    }
  }

  public static final class id {
    public static final int action_container = 2131296325;
    public static final int action_divider = 2131296327;
    public static final int action_image = 2131296330;
    public static final int action_text = 2131296346;
    public static final int actions = 2131296350;
    public static final int async = 2131296385;
    public static final int blocking = 2131296424;
    public static final int chronometer = 2131296655;
    public static final int forever = 2131297090;
    public static final int icon = 2131297174;
    public static final int icon_group = 2131297180;
    public static final int info = 2131297277;
    public static final int italic = 2131297283;
    public static final int line1 = 2131297461;
    public static final int line3 = 2131297462;
    public static final int normal = 2131297851;
    public static final int notification_background = 2131297859;
    public static final int notification_main_column = 2131297861;
    public static final int notification_main_column_container = 2131297862;
    public static final int right_icon = 2131298009;
    public static final int right_side = 2131298010;
    public static final int tag_transition_group = 2131298313;
    public static final int tag_unhandled_key_event_manager = 2131298314;
    public static final int tag_unhandled_key_listeners = 2131298315;
    public static final int text = 2131298319;
    public static final int text2 = 2131298320;
    public static final int time = 2131298355;
    public static final int title = 2131298357;

    private id() {
    }
  }

  public static final class integer {
    public static final int status_bar_notification_info_maxnum = 2131361873;

    private integer() {
    }
  }

  public static final class layout {
    public static final int notification_action = 2131493411;
    public static final int notification_action_tombstone = 2131493412;
    public static final int notification_template_custom_big = 2131493420;
    public static final int notification_template_icon_group = 2131493421;
    public static final int notification_template_part_chronometer = 2131493425;
    public static final int notification_template_part_time = 2131493426;

    private layout() {
    }
  }

  public static final class string {
    public static final int status_bar_notification_info_overflow = 2131888065;

    private string() {
    }
  }

  public static final class style {
    public static final int TextAppearance_Compat_Notification = 2131952244;
    public static final int TextAppearance_Compat_Notification_Info = 2131952245;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131952247;
    public static final int TextAppearance_Compat_Notification_Time = 2131952250;
    public static final int TextAppearance_Compat_Notification_Title = 2131952252;
    public static final int Widget_Compat_NotificationActionContainer = 2131952671;
    public static final int Widget_Compat_NotificationActionText = 2131952672;

    private style() {
    }
  }

  public static final class styleable {
    public static final int ColorStateListItem_alpha = 0x00000003;
    public static final int ColorStateListItem_android_alpha = 0x00000001;
    public static final int ColorStateListItem_android_color = 0x00000000;
    public static final int ColorStateListItem_android_lStar = 0x00000002;
    public static final int ColorStateListItem_lStar = 0x00000004;
    public static final int FontFamilyFont_android_font = 0x00000000;
    public static final int FontFamilyFont_android_fontStyle = 0x00000002;
    public static final int FontFamilyFont_android_fontVariationSettings = 0x00000004;
    public static final int FontFamilyFont_android_fontWeight = 0x00000001;
    public static final int FontFamilyFont_android_ttcIndex = 0x00000003;
    public static final int FontFamilyFont_font = 0x00000005;
    public static final int FontFamilyFont_fontStyle = 0x00000006;
    public static final int FontFamilyFont_fontVariationSettings = 0x00000007;
    public static final int FontFamilyFont_fontWeight = 0x00000008;
    public static final int FontFamilyFont_ttcIndex = 0x00000009;
    public static final int FontFamily_fontProviderAuthority = 0x00000000;
    public static final int FontFamily_fontProviderCerts = 0x00000001;
    public static final int FontFamily_fontProviderFallbackQuery = 0x00000002;
    public static final int FontFamily_fontProviderFetchStrategy = 0x00000003;
    public static final int FontFamily_fontProviderFetchTimeout = 0x00000004;
    public static final int FontFamily_fontProviderPackage = 0x00000005;
    public static final int FontFamily_fontProviderQuery = 0x00000006;
    public static final int FontFamily_fontProviderSystemFontFamily = 0x00000007;
    public static final int GradientColorItem_android_color = 0x00000000;
    public static final int GradientColorItem_android_offset = 0x00000001;
    public static final int GradientColor_android_centerColor = 0x00000007;
    public static final int GradientColor_android_centerX = 0x00000003;
    public static final int GradientColor_android_centerY = 0x00000004;
    public static final int GradientColor_android_endColor = 0x00000001;
    public static final int GradientColor_android_endX = 0x0000000a;
    public static final int GradientColor_android_endY = 0x0000000b;
    public static final int GradientColor_android_gradientRadius = 0x00000005;
    public static final int GradientColor_android_startColor = 0x00000000;
    public static final int GradientColor_android_startX = 0x00000008;
    public static final int GradientColor_android_startY = 0x00000009;
    public static final int GradientColor_android_tileMode = 0x00000006;
    public static final int GradientColor_android_type = 0x00000002;
    public static final int[] ColorStateListItem = {
      16843173, 16843551, 16844359, 2130968622,
      2130969332
    };
    public static final int[] FontFamily = {
      2130969193, 2130969194, 2130969195, 2130969196,
      2130969197, 2130969198, 2130969199, 2130969200
    };
    public static final int[] FontFamilyFont = {
      16844082, 16844083, 16844095, 16844143,
      16844144, 2130969191, 2130969201, 2130969202,
      2130969203, 2130970151
    };
    public static final int[] GradientColor = {
      16843165, 16843166, 16843169, 16843170,
      16843171, 16843172, 16843265, 16843275,
      16844048, 16844049, 16844050, 16844051
    };
    public static final int[] GradientColorItem = {
      16843173, 16844052
    };

    private styleable() {
    }
  }
}
