package com.library.images;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class color {
        public static final int cwzx_black=0x7f050001;
        public static final int cwzx_dark_green=0x7f050005;
        public static final int cwzx_gray=0x7f050002;
        public static final int cwzx_green=0x7f050003;
        public static final int cwzx_read=0x7f050000;
        public static final int cwzx_white=0x7f050004;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int cwzx_white=0x7f020109;
        public static final int ic_launcher=0x7f020055;
        public static final int ic_pulltorefresh_arrow=0x7f020056;
        public static final int ic_pulltorefresh_arrow_up=0x7f020057;
        public static final int no_photo=0x7f020071;
    }
    public static final class id {
        public static final int action_settings=0x7f090131;
        public static final int pull_to_load_image=0x7f090114;
        public static final int pull_to_load_progress=0x7f090113;
        public static final int pull_to_load_text=0x7f090115;
        public static final int pull_to_refresh_header=0x7f090112;
        public static final int pull_to_refresh_image=0x7f09010a;
        public static final int pull_to_refresh_progress=0x7f09010b;
        public static final int pull_to_refresh_text=0x7f09010c;
        public static final int pull_to_refresh_updated_at=0x7f090116;
    }
    public static final class layout {
        public static final int activity_main=0x7f030008;
        public static final int main=0x7f030033;
        public static final int refresh_footer=0x7f03004a;
        public static final int refresh_header=0x7f03004b;
    }
    public static final class menu {
        public static final int main=0x7f0b0000;
    }
    public static final class string {
        public static final int action_settings=0x7f070001;
        public static final int app_name=0x7f070000;
        public static final int hello_world=0x7f070002;
        public static final int pull_to_refresh_footer_pull_label=0x7f070004;
        public static final int pull_to_refresh_footer_refreshing_label=0x7f070008;
        public static final int pull_to_refresh_footer_release_label=0x7f070003;
        public static final int pull_to_refresh_pull_label=0x7f070005;
        public static final int pull_to_refresh_refreshing_label=0x7f070007;
        public static final int pull_to_refresh_release_label=0x7f070006;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
}
