package com.lorritia.promotion;

public final class R {
	public static final class attr {
		public static final int height_ratio=0x7f010011;
		public static final int reference_point=0x7f010013;
		public static final int width_ratio=0x7f010012;
	}
	
	public static final class color {
		public static final int bg_bigad_activity=0x7f04000c;
		public static final int bg_navigation_bar=0x7f04000a;
		public static final int bg_walls_activity=0x7f04000b;
	}
	
	public static final class dimen {
		public static final int h_listview_divider_width=0x7f08000c;
		public static final int listview_content_margin_to_icon=0x7f08000b;
		public static final int listview_item_height_of_wall=0x7f08000a;
		public static final int lv_padding_of_walls_activity=0x7f080007;
		public static final int lv_spacing_of_walls_activity=0x7f080008;
		public static final int navigation_bar_height=0x7f080005;
		public static final int promotion_standard_margin=0x7f080000;
		public static final int promotion_standard_padding=0x7f080001;
		public static final int promotion_standard_small_margin=0x7f080002;
		public static final int promotion_standard_small_padding=0x7f080003;
		public static final int promotion_wall_item_padding=0x7f080004;
		public static final int text_size_of_bigad_activity_title=0x7f080009;
		public static final int text_size_of_walls_activity_title=0x7f080006;
	}
	
	public static final class drawable {
		public static final int btn_back=0x7f020006;
		public static final int btn_download=0x7f020007;
		public static final int img_crack=0x7f020042;
		public static final int img_default=0x7f020043;
		public static final int img_icon_default=0x7f020044;
		public static final int img_icon_default_dark=0x7f020045;
	}
	
	public static final class id {
		public static final int btn_back=0x7f050008;
		public static final int btn_download=0x7f05000d;
		public static final int height=0x7f050006;
		public static final int img_web_icon=0x7f05002a;
		public static final int layout_bigad_root=0x7f050009;
		public static final int layout_screen_shot=0x7f05000f;
		public static final int layout_top_graphic=0x7f05000a;
		public static final int layout_web_icon=0x7f05000b;
		public static final int lv_walls=0x7f050020;
		public static final int progressbar_web_icon=0x7f05002b;
		public static final int tag_index=0x7f050007;
		public static final int tv_app_description=0x7f05000e;
		public static final int tv_app_name=0x7f05000c;
		public static final int width=0x7f050005;
	}
	
	public static final class layout {
		public static final int activity_bigad=0x7f030000;
		public static final int activity_walls=0x7f030003;
		public static final int hlistview_item_screen_shot=0x7f030004;
		public static final int layout_progress_dialog=0x7f030008;
		public static final int layout_web_framelayout=0x7f03000a;
		public static final int listview_item_wall=0x7f03000b;
	}

	public static final class string {
		public static final int app_name=0x7f060024;
		public static final int bigad_activity_title=0x7f060027;
		public static final int description=0x7f060028;
		public static final int msg_dialog_message_of_network_error=0x7f06002a;
		public static final int msg_dialog_positive_button_of_network_error=0x7f06002b;
		public static final int msg_dialog_title_of_network_error=0x7f060029;
		public static final int msg_google_playt_download=0x7f060025;
		public static final int walls_activity_title=0x7f060026;
	}
	
	public static final class style {
		public static final int AppBaseTheme=0x7f090000;
		public static final int AppTheme=0x7f090001;
	}
	
	public static final class styleable {
		public static final int[] WebFrameLayout=new int[] { 0x7f010011, 0x7f010012, 0x7f010013 };
		public static final int WebFrameLayout_height_ratio=0;
		public static final int WebFrameLayout_reference_point=2;
		public static final int WebFrameLayout_width_ratio=1;
	}
}
