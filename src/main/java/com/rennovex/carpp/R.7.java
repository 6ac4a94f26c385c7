package com.rennovex.carpp;

public final class R {

	public static final class styleable {
		public static final int[] AnimDownloadProgressButton = new int[] {
				0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025 };
		public static final int AnimDownloadProgressButton_progressbtn_backgroud_color = 1;
		public static final int AnimDownloadProgressButton_progressbtn_backgroud_second_color = 2;
		public static final int AnimDownloadProgressButton_progressbtn_radius = 0;
		public static final int AnimDownloadProgressButton_progressbtn_text_color = 3;
		public static final int AnimDownloadProgressButton_progressbtn_text_covercolor = 4;
		public static final int[] AppPanel = new int[] { 0x7f010040,
				0x7f010041 };
		public static final int AppPanel_dot_count = 0;
		public static final int AppPanel_dot_selected = 1;
		public static final int[] BQMMMessageView = new int[] { 0x7f010026 };
		public static final int BQMMMessageView_isleftview = 0;
		public static final int[] CircleImageView = new int[] { 0x7f01002e,
				0x7f01002f };
		public static final int CircleImageView_border_color = 1;
		public static final int CircleImageView_border_width = 0;
		public static final int[] CustomSpinner = new int[] { 0x7f010033,
				0x7f010034 };
		public static final int CustomSpinner_spTextColor = 1;
		public static final int CustomSpinner_spinnerMode = 0;
		public static final int[] CustomTheme = new int[] { 0x7f01001b };
		public static final int CustomTheme_gifMoviewViewStyle = 0;
		public static final int[] Emojicon = new int[] { 0x7f01003c,
				0x7f01003d, 0x7f01003e, 0x7f01003f };
		public static final int Emojicon_emojiconSize = 0;
		public static final int Emojicon_emojiconTextLength = 2;
		public static final int Emojicon_emojiconTextStart = 1;
		public static final int Emojicon_emojiconUseSystemDefault = 3;
		public static final int[] GifMoviewView = new int[] { 0x7f010019,
				0x7f01001a };
		public static final int GifMoviewView_gif = 0;
		public static final int GifMoviewView_paused = 1;
		public static final int[] MaskLayout = new int[] { 0x7f010036,
				0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b };
		public static final int MaskLayout_content_margin = 1;
		public static final int MaskLayout_content_marginBottom = 5;
		public static final int MaskLayout_content_marginLeft = 2;
		public static final int MaskLayout_content_marginRight = 3;
		public static final int MaskLayout_content_marginTop = 4;
		public static final int MaskLayout_foreground = 0;
		public static final int[] MultiDirectionSlidingDrawer = new int[] {
				0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b,
				0x7f01002c, 0x7f01002d };
		public static final int MultiDirectionSlidingDrawer_allowSingleTap = 5;
		public static final int MultiDirectionSlidingDrawer_animateOnClick = 6;
		public static final int MultiDirectionSlidingDrawer_bottomOffset = 3;
		public static final int MultiDirectionSlidingDrawer_content = 2;
		public static final int MultiDirectionSlidingDrawer_direction = 0;
		public static final int MultiDirectionSlidingDrawer_handle = 1;
		public static final int MultiDirectionSlidingDrawer_topOffset = 4;
		public static final int[] ProgressTextView = new int[] { 0x7f01001c,
				0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020 };
		public static final int ProgressTextView_progress = 4;
		public static final int ProgressTextView_reachBarColor = 0;
		public static final int ProgressTextView_reachTextColor = 1;
		public static final int ProgressTextView_unReachBarColor = 2;
		public static final int ProgressTextView_unReachTextColor = 3;
		public static final int[] PullToRefresh = new int[] { 0x7f010000,
				0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
				0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
				0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
				0x7f010010, 0x7f010011, 0x7f010012 };
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableBottom = 18;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		public static final int[] QueryView = new int[] { 0x7f010035 };
		public static final int QueryView_qvTag = 0;
		public static final int[] SwitchButton = new int[] { 0x7f010031,
				0x7f010032 };
		public static final int SwitchButton_bmHeight = 1;
		public static final int SwitchButton_bmWidth = 0;
		public static final int[] pickerview = new int[] { 0x7f010013,
				0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018 };
		public static final int pickerview_pickerview_dividerColor = 4;
		public static final int pickerview_pickerview_gravity = 0;
		public static final int pickerview_pickerview_lineSpacingMultiplier = 5;
		public static final int pickerview_pickerview_textColorCenter = 3;
		public static final int pickerview_pickerview_textColorOut = 2;
		public static final int pickerview_pickerview_textSize = 1;
		public static final int[] swipelistviewstyle = new int[] { 0x7f010030 };
		public static final int swipelistviewstyle_right_width = 0;
	}

	public static final class xml {
		public static final int mimetypes = 0x7f050000;
	}
}
