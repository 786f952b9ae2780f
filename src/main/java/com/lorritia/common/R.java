package com.lorritia.common;

/**
 * 由于没办法直接引入R所以只好模拟一次R.
 * */
public final class R {
		
	public static final class string {
		public static final int msg_no_camera = 0x7f06001a;
		public static final int msg_no_camera_app = 0x7f06001b;
		public static final int msg_no_album_app = 0x7f06001c;
		public static final int msg_save_image_error = 0x7f06001d;
		public static final int msg_google_rating = 0x7f06001f;
		public static final int msg_google_download = 0x7f060020;
		public static final int msg_google_feedback = 0x7f060021;
		public static final int msg_google_recommend = 0x7f060022;
		public static final int msg_format_not_support = 0x7f060023;

		public static final int msg_save_to_album = 0x7f06001e;
	}

}
