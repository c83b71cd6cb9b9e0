package com.fenvolin.jalbelor.hybrid;

public final class R {

    public static final class attr {
        public static final int chooser_stroke_width = 386007040;
        public static final int color_checked = 386007041;
        public static final int color_tick = 386007042;
        public static final int color_unchecked = 386007043;
        public static final int color_unchecked_stroke = 386007044;
        public static final int cropBorderColor = 386007045;
        public static final int cropBorderWidth = 386007046;
        public static final int cropFocusHeight = 386007047;
        public static final int cropFocusWidth = 386007048;
        public static final int cropMaskColor = 386007049;
        public static final int cropStyle = 386007050;
        public static final int duration = 386007051;
    }

    public static final class color {
        public static final int img_chooser_black = 386072576;
        public static final int img_chooser_default_theme = 386072577;
        public static final int img_chooser_status_bar = 386072578;
        public static final int img_chooser_theme_body = 386072579;
        public static final int img_chooser_top_bar = 386072580;
        public static final int img_chooser_transparent = 386072581;
    }

    public static final class drawable {
        public static final int img_chooser_back_ic = 386138112;
        public static final int img_chooser_btn_bg = 386138113;
        public static final int img_chooser_btn_gray = 386138114;
        public static final int img_chooser_button = 386138115;
        public static final int img_chooser_checkbox_checked = 386138116;
        public static final int img_chooser_checkbox_normal = 386138117;
        public static final int img_chooser_default_image = 386138118;
        public static final int img_chooser_grid_camera = 386138119;
        public static final int img_chooser_icon_red_checked = 386138120;
        public static final int img_chooser_loading = 386138121;
        public static final int img_chooser_selected_ic = 386138122;
        public static final int img_chooser_selector_back_press = 386138123;
        public static final int img_chooser_selector_grid_camera_bg = 386138124;
        public static final int img_chooser_selector_item_checked = 386138125;
        public static final int img_chooser_selector_item_checked_red = 386138126;
        public static final int img_chooser_shape_oval = 386138127;
        public static final int img_chooser_text_indicator = 386138128;
        public static final int img_chooser_txt = 386138129;
        public static final int plugin_loading = 386138130;
        public static final int plugin_loading_bg = 386138131;
        public static final int plugin_loading_icon = 386138132;
    }

    public static final class id {
        public static final int bottom_bar = 386203648;
        public static final int btn_back = 386203649;
        public static final int btn_dir = 386203650;
        public static final int btn_ok = 386203651;
        public static final int btn_preview = 386203652;
        public static final int camera = 386203653;
        public static final int cb_check = 386203654;
        public static final int circle = 386203655;
        public static final int content = 386203656;
        public static final int cv_crop_image = 386203657;
        public static final int footer_bar = 386203658;
        public static final int iv_cover = 386203659;
        public static final int iv_folder_check = 386203660;
        public static final int iv_thumb = 386203661;
        public static final int listView = 386203662;
        public static final int loading_message = 386203663;
        public static final int margin = 386203664;
        public static final int mask = 386203665;
        public static final int masker = 386203666;
        public static final int rectangle = 386203667;
        public static final int recycler = 386203668;
        public static final int top_bar = 386203669;
        public static final int tv_des = 386203670;
        public static final int tv_folder_name = 386203671;
        public static final int tv_image_count = 386203672;
        public static final int viewpager = 386203673;
    }

    public static final class layout {
        public static final int img_chooser_activity_image_crop = 386269184;
        public static final int img_chooser_activity_image_grid = 386269185;
        public static final int img_chooser_activity_image_preview = 386269186;
        public static final int img_chooser_adapter_camera_item = 386269187;
        public static final int img_chooser_adapter_folder_list_item = 386269188;
        public static final int img_chooser_adapter_image_list_item = 386269189;
        public static final int img_chooser_include_top_bar = 386269190;
        public static final int img_chooser_pop_folder = 386269191;
        public static final int plugin_loading_dialog = 386269192;
    }

    public static final class string {
        public static final int app_name = 386334720;
        public static final int img_chooser_all_images = 386334721;
        public static final int img_chooser_complete = 386334722;
        public static final int img_chooser_folder_image_count = 386334723;
        public static final int img_chooser_next = 386334724;
        public static final int img_chooser_origin = 386334725;
        public static final int img_chooser_origin_size = 386334726;
        public static final int img_chooser_photo_crop = 386334727;
        public static final int img_chooser_preview_count = 386334728;
        public static final int img_chooser_preview_image_count = 386334729;
        public static final int img_chooser_select_complete = 386334730;
        public static final int img_chooser_select_limit = 386334731;
        public static final int img_chooser_select_next = 386334732;
    }

    public static final class style {
        public static final int ImagePickerThemeFullScreen = 386400256;
        public static final int TransparentDialog = 386400257;
        public static final int img_chooser_imagePickerTheme = 386400258;
        public static final int img_chooser_popupwindow_anim_style = 386400259;
        public static final int img_chooser_superCheckboxTheme = 386400260;
    }

    public static final class anim {
        public static final int img_chooser_bottom_in = 385941504;
        public static final int img_chooser_bottom_out = 385941505;
        public static final int img_chooser_fade_in = 385941506;
        public static final int img_chooser_fade_out = 385941507;
        public static final int img_chooser_hide_to_bottom = 385941508;
        public static final int img_chooser_show_from_bottom = 385941509;
        public static final int img_chooser_top_in = 385941510;
        public static final int img_chooser_top_out = 385941511;
    }

    public static final class xml {
        public static final int chooser_provider_paths = 386531328;
    }

    public static final class styleable {
        public static final int img_chooser_cropImageView_cropBorderColor = 0;
        public static final int img_chooser_cropImageView_cropBorderWidth = 1;
        public static final int img_chooser_cropImageView_cropFocusHeight = 2;
        public static final int img_chooser_cropImageView_cropFocusWidth = 3;
        public static final int img_chooser_cropImageView_cropMaskColor = 4;
        public static final int img_chooser_cropImageView_cropStyle = 5;
        public static final int img_chooser_smoothCheckBox_chooser_stroke_width = 0;
        public static final int img_chooser_smoothCheckBox_color_checked = 1;
        public static final int img_chooser_smoothCheckBox_color_tick = 2;
        public static final int img_chooser_smoothCheckBox_color_unchecked = 3;
        public static final int img_chooser_smoothCheckBox_color_unchecked_stroke = 4;
        public static final int img_chooser_smoothCheckBox_duration = 5;
        public static final int[] img_chooser_cropImageView = {R.attr.cropBorderColor, R.attr.cropBorderWidth, R.attr.cropFocusHeight, R.attr.cropFocusWidth, R.attr.cropMaskColor, R.attr.cropStyle};
        public static final int[] img_chooser_smoothCheckBox = {R.attr.chooser_stroke_width, R.attr.color_checked, R.attr.color_tick, R.attr.color_unchecked, R.attr.color_unchecked_stroke, R.attr.duration};
    }
}
