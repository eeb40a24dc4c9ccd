package org.vv.children.story;

public final class R {
    public static final class style {
        public static final int AppBaseTheme=0x7f060001;
        public static final int AppTheme=0x7f060002;
        public static final int StyleBarTitle=0x7f060000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int back=0x7f050001;
        public static final int dlg_cancel=0x7f05000d;
        public static final int dlg_exit=0x7f05000c;
        public static final int dlg_exit_tip=0x7f05000b;
        public static final int dlg_support=0x7f05000e;
        public static final int tip0=0x7f050002;
        public static final int tip1=0x7f050003;
        public static final int tip2=0x7f050004;
        public static final int tip3=0x7f050005;
        public static final int tip4=0x7f050006;
        public static final int tip5=0x7f050007;
        public static final int tip6=0x7f050008;
        public static final int tip7=0x7f050009;
        public static final int tip8=0x7f05000a;
    }
    public static final class layout {
        public static final int ad=0x7f030000;
        public static final int catelog_list_item=0x7f030001;
        public static final int content=0x7f030002;
        public static final int main=0x7f030003;
        public static final int story=0x7f030004;
        public static final int story_list_item=0x7f030005;
        public static final int welcome=0x7f030006;
    }
    public static final class id {
        public static final int adView=0x7f080000;
        public static final int btn_back=0x7f080005;
        public static final int btn_day=0x7f080004;
        public static final int btn_font_big=0x7f080007;
        public static final int btn_font_small=0x7f080008;
        public static final int ib_play=0x7f080006;
        public static final int iv_bg=0x7f08000e;
        public static final int iv_download=0x7f080015;
        public static final int iv_nav_bar=0x7f080010;
        public static final int iv_story_img=0x7f080013;
        public static final int linearLayout1=0x7f080002;
        public static final int linearLayout3=0x7f08000a;
        public static final int ll_ad=0x7f08000c;
        public static final int ll_moon=0x7f08000d;
        public static final int lv_story=0x7f080012;
        public static final int pager=0x7f080011;
        public static final int scrollView1=0x7f080009;
        public static final int tv_app_title=0x7f080003;
        public static final int tv_catelog_name=0x7f080001;
        public static final int tv_content=0x7f08000b;
        public static final int tv_story_name=0x7f080014;
        public static final int tv_tip=0x7f08000f;
    }
    public static final class drawable {
        public static final int ats=0x7f020000;
        public static final int backward=0x7f020001;
        public static final int backward_press=0x7f020002;
        public static final int bg=0x7f020003;
        public static final int bg1=0x7f020004;
        public static final int bg2=0x7f020005;
        public static final int bg3=0x7f020006;
        public static final int bg4=0x7f020007;
        public static final int bookshelf_header_bg=0x7f020008;
        public static final int btn_back=0x7f020009;
        public static final int btn_download=0x7f02000a;
        public static final int btn_font_big=0x7f02000b;
        public static final int btn_font_small=0x7f02000c;
        public static final int btn_moon=0x7f02000d;
        public static final int btn_pause=0x7f02000e;
        public static final int btn_play=0x7f02000f;
        public static final int btn_sun=0x7f020010;
        public static final int button=0x7f020011;
        public static final int cygs=0x7f020012;
        public static final int download=0x7f020013;
        public static final int download_press=0x7f020014;
        public static final int go_previous=0x7f020015;
        public static final int hegs=0x7f020016;
        public static final int ic_font_big_normal=0x7f020017;
        public static final int ic_font_big_press=0x7f020018;
        public static final int ic_font_small_normal=0x7f020019;
        public static final int ic_font_small_press=0x7f02001a;
        public static final int ic_launcher=0x7f02001b;
        public static final int ic_moon_normal=0x7f02001c;
        public static final int ic_moon_press=0x7f02001d;
        public static final int ic_pause_normal=0x7f02001e;
        public static final int ic_pause_press=0x7f02001f;
        public static final int ic_play_normal=0x7f020020;
        public static final int ic_play_press=0x7f020021;
        public static final int ic_sun_normal=0x7f020022;
        public static final int ic_sun_press=0x7f020023;
        public static final int ic_title=0x7f020024;
        public static final int klcy=0x7f020025;
        public static final int mjcs=0x7f020026;
        public static final int mm_title_back=0x7f020027;
        public static final int mm_title_back_focused=0x7f020028;
        public static final int mm_title_back_normal=0x7f020029;
        public static final int mm_title_back_pressed=0x7f02002a;
        public static final int mrgs=0x7f02002b;
        public static final int pause=0x7f02002c;
        public static final int play=0x7f02002d;
        public static final int segs=0x7f02002e;
        public static final int sqthjc=0x7f02002f;
        public static final int stop=0x7f020030;
        public static final int toolbar=0x7f020031;
        public static final int xdth=0x7f020032;
        public static final int yegs=0x7f020033;
        public static final int ysyy=0x7f020034;
    }
    public static final class color {
        public static final int blue=0x7f070005;
        public static final int dark_blue=0x7f07000a;
        public static final int dark_gray=0x7f07000f;
        public static final int dark_green=0x7f07000b;
        public static final int dark_orange=0x7f07000d;
        public static final int dark_purple=0x7f07000c;
        public static final int dark_red=0x7f07000e;
        public static final int green=0x7f070006;
        public static final int light_blue=0x7f070000;
        public static final int light_green=0x7f070001;
        public static final int light_orange=0x7f070003;
        public static final int light_purple=0x7f070002;
        public static final int light_red=0x7f070004;
        public static final int light_transparent=0x7f070012;
        public static final int orange=0x7f070008;
        public static final int purple=0x7f070007;
        public static final int red=0x7f070009;
        public static final int transparent=0x7f070011;
        public static final int white=0x7f070010;
    }
    public static final class attr {
    }
    public static final class anim {
        public static final int scale_big=0x7f040000;
        public static final int view_move_left_hide=0x7f040001;
        public static final int view_move_left_show=0x7f040002;
        public static final int view_move_right_hide=0x7f040003;
        public static final int view_move_right_show=0x7f040004;
        public static final int vv_alpha_in=0x7f040005;
        public static final int vv_cycle=0x7f040006;
        public static final int vv_shake=0x7f040007;
    }
}
