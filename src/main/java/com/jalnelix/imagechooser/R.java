package com.jalnelix.imagechooser;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}
        public static final int img_chooser_bottom_in = 0x17010000;
        public static final int img_chooser_bottom_out = 0x17010001;
        public static final int img_chooser_fade_in = 0x17010002;
        public static final int img_chooser_fade_out = 0x17010003;
        public static final int img_chooser_hide_to_bottom = 0x17010004;
        public static final int img_chooser_show_from_bottom = 0x17010005;
        public static final int img_chooser_top_in = 0x17010006;
        public static final int img_chooser_top_out = 0x17010007;
    }

    public static final class attr {
        private attr() {}
        public static final int chooser_stroke_width = 0x17020000;
        public static final int color_checked = 0x17020001;
        public static final int color_tick = 0x17020002;
        public static final int color_unchecked = 0x17020003;
        public static final int color_unchecked_stroke = 0x17020004;
        public static final int cropBorderColor = 0x17020005;
        public static final int cropBorderWidth = 0x17020006;
        public static final int cropFocusHeight = 0x17020007;
        public static final int cropFocusWidth = 0x17020008;
        public static final int cropMaskColor = 0x17020009;
        public static final int cropStyle = 0x1702000a;
        public static final int duration = 0x1702000b;
    }

    public static final class color {
        private color() {}
        public static final int img_chooser_black = 0x17030000;
        public static final int img_chooser_default_theme = 0x17030001;
        public static final int img_chooser_status_bar = 0x17030002;
        public static final int img_chooser_theme_body = 0x17030003;
        public static final int img_chooser_top_bar = 0x17030004;
        public static final int img_chooser_transparent = 0x17030005;
    }

    public static final class drawable {
        private drawable() {}
        public static final int img_chooser_back_ic = 0x17040000;
        public static final int img_chooser_btn_bg = 0x17040001;
        public static final int img_chooser_btn_gray = 0x17040002;
        public static final int img_chooser_button = 0x17040003;
        public static final int img_chooser_checkbox_checked = 0x17040004;
        public static final int img_chooser_checkbox_normal = 0x17040005;
        public static final int img_chooser_default_image = 0x17040006;
        public static final int img_chooser_grid_camera = 0x17040007;
        public static final int img_chooser_icon_red_checked = 0x17040008;
        public static final int img_chooser_loading = 0x17040009;
        public static final int img_chooser_selected_ic = 0x1704000a;
        public static final int img_chooser_selector_back_press = 0x1704000b;
        public static final int img_chooser_selector_grid_camera_bg = 0x1704000c;
        public static final int img_chooser_selector_item_checked = 0x1704000d;
        public static final int img_chooser_selector_item_checked_red = 0x1704000e;
        public static final int img_chooser_shape_oval = 0x1704000f;
        public static final int img_chooser_text_indicator = 0x17040010;
        public static final int img_chooser_txt = 0x17040011;
    }

    public static final class id {
        private id() {}
        public static final int bottom_bar = 0x17050000;
        public static final int btn_back = 0x17050001;
        public static final int btn_dir = 0x17050002;
        public static final int btn_ok = 0x17050003;
        public static final int btn_preview = 0x17050004;
        public static final int camera = 0x17050005;
        public static final int cb_check = 0x17050006;
        public static final int circle = 0x17050007;
        public static final int content = 0x17050008;
        public static final int cv_crop_image = 0x17050009;
        public static final int footer_bar = 0x1705000a;
        public static final int iv_cover = 0x1705000b;
        public static final int iv_folder_check = 0x1705000c;
        public static final int iv_thumb = 0x1705000d;
        public static final int listView = 0x1705000e;
        public static final int margin = 0x17050010;
        public static final int mask = 0x17050011;
        public static final int masker = 0x17050012;
        public static final int rectangle = 0x17050013;
        public static final int recycler = 0x17050014;
        public static final int top_bar = 0x17050015;
        public static final int tv_des = 0x17050016;
        public static final int tv_folder_name = 0x17050017;
        public static final int tv_image_count = 0x17050018;
        public static final int viewpager = 0x17050019;
    }

    public static final class layout {
        private layout() {}
        public static final int img_chooser_activity_image_crop = 0x17060000;
        public static final int img_chooser_activity_image_grid = 0x17060001;
        public static final int img_chooser_activity_image_preview = 0x17060002;
        public static final int img_chooser_adapter_camera_item = 0x17060003;
        public static final int img_chooser_adapter_folder_list_item = 0x17060004;
        public static final int img_chooser_adapter_image_list_item = 0x17060005;
        public static final int img_chooser_include_top_bar = 0x17060006;
        public static final int img_chooser_pop_folder = 0x17060007;
    }

    public static final class string {
        private string() {}
        public static final int app_name = 0x17070000;
        public static final int img_chooser_all_images = 0x17070001;
        public static final int img_chooser_complete = 0x17070002;
        public static final int img_chooser_folder_image_count = 0x17070003;
        public static final int img_chooser_next = 0x17070004;
        public static final int img_chooser_origin = 0x17070005;
        public static final int img_chooser_origin_size = 0x17070006;
        public static final int img_chooser_photo_crop = 0x17070007;
        public static final int img_chooser_preview_count = 0x17070008;
        public static final int img_chooser_preview_image_count = 0x17070009;
        public static final int img_chooser_select_complete = 0x1707000a;
        public static final int img_chooser_select_limit = 0x1707000b;
        public static final int img_chooser_select_next = 0x1707000c;
    }

    public static final class style {
        private style() {}
        public static final int ImagePickerThemeFullScreen = 0x17080000;
        public static final int img_chooser_imagePickerTheme = 0x17080002;
        public static final int img_chooser_popupwindow_anim_style = 0x17080003;
        public static final int img_chooser_superCheckboxTheme = 0x17080004;
    }

    public static final class styleable {
        private styleable() {}
        public static final int[] img_chooser_cropImageView = {
            0x17020005, 0x17020006, 0x17020007, 0x17020008,
            0x17020009, 0x1702000a
        };
        public static final int img_chooser_cropImageView_cropBorderColor = 0;
        public static final int img_chooser_cropImageView_cropBorderWidth = 1;
        public static final int img_chooser_cropImageView_cropFocusHeight = 2;
        public static final int img_chooser_cropImageView_cropFocusWidth = 3;
        public static final int img_chooser_cropImageView_cropMaskColor = 4;
        public static final int img_chooser_cropImageView_cropStyle = 5;

        public static final int[] img_chooser_smoothCheckBox = {
            0x17020000, 0x17020001, 0x17020002, 0x17020003,
            0x17020004, 0x1702000b
        };
        public static final int img_chooser_smoothCheckBox_chooser_stroke_width = 0;
        public static final int img_chooser_smoothCheckBox_color_checked = 1;
        public static final int img_chooser_smoothCheckBox_color_tick = 2;
        public static final int img_chooser_smoothCheckBox_color_unchecked = 3;
        public static final int img_chooser_smoothCheckBox_color_unchecked_stroke = 4;
        public static final int img_chooser_smoothCheckBox_duration = 5;
    }

    public static final class xml {
        private xml() {}
        public static final int chooser_provider_paths = 0x170a0000;
    }
}
