package me.dm7.barcodescanner.core;

public final class R {
	public static final class color {
		public static final int viewfinder_border = 2131361870;
		public static final int viewfinder_laser = 2131361871;
		public static final int viewfinder_mask = 2131361872;
	}
	public static final class id {
		public static final int camera_preview = 2131427450;
		public static final int view_finder_view = 2131427451;
	}
	public static final class integer {
		public static final int viewfinder_border_length = 2131099648;
		public static final int viewfinder_border_width = 2131099649;
	}
	public static final class layout {
		public static final int merge_camera_preview_view_finder = 2130903075;
	}
}
