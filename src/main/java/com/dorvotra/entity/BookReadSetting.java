/*
 * Holds the reader's display settings and derives page layout metrics from the page size: margins,
 * font size, glyph width and height, word gap, characters per line and lines per page. SetDefault
 * chooses a display font size that fits the page height and then works out the other metrics.
 * UpdateSetting works out the same metrics from the font sizes already stored, so the page size
 * must be set first, through SetDefault or SetPagePara. Both methods build a Paint through
 * setDisplayFont and measure a sample character. The color getters map pageBackgroundPic to fixed
 * palettes.
 */
package com.dorvotra.entity;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.dorvotra.base.CustumApplication;
import com.dorvotra.utility.LeDuUtil;

import java.io.File;

public class BookReadSetting {
	private Integer pagewidth = 0;
	private Integer pageheight = 0;
	/**
	 * Base unit for vertical spacing, recomputed as 20 * pageheight / 1280 with integer division;
	 * for example a height of 1920 gives 30 and a height of 1000 gives 15.
	 */
	private Integer topmargin = 20;
	private Integer pageTurnType = 1;
	/**
	 * Index that chooses the palette in the color getters and the result of GetBackgroundDrawType;
	 * a null value would throw when those switches unbox it.
	 */
	private Integer pageBackgroundPic = 3; // 背景
	/**
	 * Mapped to a line gap factor by getDisplayLineGapSetting; the factor also depends on
	 * displayblankline.
	 */
	private Integer displayLineGapType = 1;
	/**
	 * Pixel gap between characters, derived by SetDefault and UpdateSetting from displayFontSize.
	 */
	private Integer displayWordGap = 0;
	/**
	 * Characters per line, set as floor((usable width + gap) / (glyph width + gap)).
	 */
	private Integer lineWordCount = 0;
	private boolean pageTypeOnlyByFirstPos = true; //根据第一个Book的Pos
	private boolean pageTurnVerticalWhenCurlAndMidClick = true;

	private String displayFontName = "";
	private String displayFontPathString = "";

	private Integer displayFontSize = 0;
	private Integer infoFontSize = 0;
	private float displayFontWidth = 0;
	private float displayFontHeight = 0;
	private float infoFontWidth = 0;
	private float infoFontHeight = 0;
	// 显示空行
	private boolean displayblankline = true;

	private Boolean displayBatteryByPercent = false;

	// 是否全屏阅读
	private Boolean fullscreenwhenread = false;
	// 显示阅读器信息
	private Boolean displayTopReadInfo = true;
	private Boolean displayFootReadInfo = true;

	private Integer displayLineCount = 0;
	private float displayBlankLineSetting = 1.5f;

	// 屏幕亮度设置
	private Boolean isSystemBrightness = false;
	private int brightness = 60;
	// 阅读时亮屏
	private Boolean isBrightWhenRead = true;

	private Boolean isTurnPageByVolume = true;
	private Boolean isFullScreenNextPage = false;

	private Boolean isfromsave = false;

	public BookReadSetting() {

	}

	/**
	 * Returns a baseline y that centers the font's box within a band of height maxheight that
	 * starts at y; (bottom - top) / 2 - bottom is the offset from the box center to the baseline.
	 * For example top -40, bottom 10, y 100 and maxheight 60 give 25 - 10 + 100 + 30 = 145. A null
	 * maxheight throws when it is unboxed.
	 */
	public static float GetFontDisplayPoint(Paint p, float y, Float maxheight) {
		Paint.FontMetrics fm = p.getFontMetrics();
		return (fm.bottom - fm.top) / 2f - fm.bottom + y + maxheight / 2f;
	}

	/**
	 * Restores the default flags and then calls SetDefault with the current page size, which
	 * replaces the 50 and 30 font sizes set here with computed sizes. Clearing the font path makes
	 * setDisplayFont look for the bundled font file again.
	 */
	public void ClearSetting(Context ctx) {
		this.setPageBackgroundPic(3);
		this.setPageTurnType(1);
		this.setIsSystemBrightness(false);
		this.setBrightness(60);
		this.setDisplayFontSize(50);
		this.setInfoFontSize(30);
		this.setDisplayFontPathString("");
		this.SetDisplayLineGapType(1);
		this.setIsBrightWhenRead(true);
		this.setIsTurnPageByVolume(true);
		this.setIsFullScreenNextPage(false);
		this.setFullscreenwhenread(false);
		this.setDisplayTopReadInfo(true);
		this.setDisplayFootReadInfo(true);
		this.setDisplayBatteryByPercent(false);
		this.setDisplayblankline(true);
		this.setIsfromsave(false);
		this.SetDefault(ctx, pagewidth, pageheight);
	}

	/**
	 * Background indices 3 and 4 give draw type 2, and every other index gives 1.
	 */
	public int GetBackgroundDrawType() {
		switch (this.pageBackgroundPic) {
			case 3:
			case 4:
				return 2;
			default:
				return 1;
		}
	}

	/**
	 * Any index outside 1 to 11 keeps the initial color.
	 */
	public String GetBannerBackgroundColor() {
		String bgColor = "#000000";
		switch (pageBackgroundPic) {
			case 1:
				bgColor = "#57574F";
				break;
			case 2:
				bgColor = "#829373";
				break;
			case 3:
				bgColor = "#513E1E";
				break;
			case 4:
				bgColor = "#684B45";
				break;
			case 5:
				bgColor = "#869599";
				break;
			case 6:
				bgColor = "#3CB49C";
				break;
			case 7:
				bgColor = "#21727D";
				break;
			case 8:
				bgColor = "#8EB2DB";
				break;
			case 9:
				bgColor = "#187C63";
				break;
			case 10:
				bgColor = "#3B3427";
				break;
			case 11:
				bgColor = "#000000";
				break;
			default:
				break;
		}
		return bgColor;
	}

	public String GetBannerTextColor() {
		String bgColor = "#000000";
		switch (pageBackgroundPic) {
			case 1:
				bgColor = "#ffffff";
				break;
			case 2:
				bgColor = "#ffffff";
				break;
			case 3:
				bgColor = "#ffffff";
				break;
			case 4:
				bgColor = "#ffffff";
				break;
			case 5:
				bgColor = "#384042";
				break;
			case 6:
				bgColor = "#ffffff";
				break;
			case 7:
				bgColor = "#ffffff";
				break;
			case 8:
				bgColor = "#FFFFFF";
				break;
			case 9:
				bgColor = "#ffffff";
				break;
			case 10:
				bgColor = "#87A483";
				break;
			case 11:
				bgColor = "#ffffff";
				break;
			default:
				break;
		}
		return bgColor;
	}

	/**
	 * This returns the same table as GetDisplayTextColor, and an unmatched index keeps the initial
	 * color.
	 */
	public String GetDispayInfoColor() {
		String bgColor = "#000000";
		switch (pageBackgroundPic) {
			case 1:
				bgColor = "#57574F";
				break;
			case 2:
				bgColor = "#000000";
				break;
			case 3:
				bgColor = "#513E1E";
				break;
			case 4:
				bgColor = "#684B45";
				break;
			case 5:
				bgColor = "#869599";
				break;
			case 6:
				bgColor = "#FFFFFF";
				break;
			case 7:
				bgColor = "#FFFFFF";
				break;
			case 8:
				bgColor = "#FFFFFF";
				break;
			case 9:
				bgColor = "#FFFFFF";
				break;
			case 10:
				bgColor = "#3B3427";
				break;
			case 11:
				bgColor = "#000000";
				break;
			default:
				break;
		}
		return bgColor;
	}

	public String GetDisplayTextColor() {
		String bgColor = "#000000";
		switch (pageBackgroundPic) {
			case 1:
				bgColor = "#57574F";
				break;
			case 2:
				bgColor = "#000000";
				break;
			case 3:
				bgColor = "#513E1E";
				break;
			case 4:
				bgColor = "#684B45";
				break;
			case 5:
				bgColor = "#869599";
				break;
			case 6:
				bgColor = "#FFFFFF";
				break;
			case 7:
				bgColor = "#FFFFFF";
				break;
			case 8:
				bgColor = "#FFFFFF";
				break;
			case 9:
				bgColor = "#FFFFFF";
				break;
			case 10:
				bgColor = "#3B3427";
				break;
			case 11:
				bgColor = "#000000";
				break;
			default:
				break;
		}
		return bgColor;
	}

	// 根据页面宽高设置其它参数,默认
	public void SetDefault(Context _ctx, Integer _pagewidth, Integer _pageheight) {
		CustumApplication ctx = (CustumApplication) _ctx.getApplicationContext();
		pagewidth = _pagewidth;
		pageheight = _pageheight;
		topmargin = 20 * pageheight / 1280;
		// Target glyph height when both info bars are shown is (height - 5 margins) / (17 + 15 *
		// gap factor); for example 1280 with margin 20 and factor 0.6 gives 1180 / 26, truncated
		// to 45.
		int displatlen = pageheight;
		// 目标字高
		Integer fontsize = (int) ((displatlen - topmargin * 5) / (17 + 15 * this.getDisplayLineGapSetting()));

		// With both bars hidden the target uses 4 margins over 16 units, with only the top bar
		// shown 5 margins over 16, and with only the foot bar shown the check below gives 4
		// margins over 16.
		if (!this.displayFootReadInfo || !this.displayTopReadInfo) {
			if (!this.displayTopReadInfo && !this.displayFootReadInfo) {
				fontsize = (int) ((displatlen - topmargin * 4) / (16 + 15 * this.getDisplayLineGapSetting()));
			} else if (this.displayTopReadInfo) {
				fontsize = (int) ((displatlen - topmargin * 5) / (16 + 15 * this.getDisplayLineGapSetting()));
			}
			if (this.displayFootReadInfo) {
				fontsize = (int) ((displatlen - topmargin * 4) / (16 + 15 * this.getDisplayLineGapSetting()));
			}
		}

		// Starting differ at 90 means a size is only taken when its glyph height is within 90 of
		// the target. If none qualifies, bestsize stays at 90.
		int differ = 90;
		int bestsize = 90;
		// Sizes are tried in descending order, and the strict less-than keeps the larger size when
		// two sizes are equally close to the target.
		Paint displayTextPaint = new Paint();
		displayTextPaint = this.setDisplayFont(_ctx, displayTextPaint);
		displayTextPaint.setAntiAlias(true);
		// 选取字高最接近目标字高的字号
		for (int trysize = 90; trysize >= 30; trysize--) {
			displayTextPaint.setTextSize(trysize);
			Rect rect0 = new Rect();
			displayTextPaint.getTextBounds("乐", 0, 1, rect0);
			Integer maxlen0 = rect0.height();
			if (Math.abs(maxlen0 - fontsize) < differ) {
				differ = Math.abs(maxlen0 - fontsize);
				bestsize = trysize;
			}
		}

		// The width is measured as the advance of the sample character, and the height as its
		// bounding box height.
		this.displayFontSize = bestsize;

		displayTextPaint.setTextSize(this.displayFontSize);
		Rect rect1 = new Rect();
		displayTextPaint.getTextBounds("乐", 0, 1, rect1);
		this.displayFontWidth = displayTextPaint.measureText("乐");
		this.displayFontHeight = rect1.height();

		// 设置信息字体大小
		int infoFontSize = this.displayFontSize * 3 / 5;
		// Info size is three fifths of the display size with integer division; 45 gives 27.
		this.infoFontSize = infoFontSize;
		displayTextPaint.setTextSize(infoFontSize);
		displayTextPaint.getTextBounds("乐", 0, 1, rect1);
		this.infoFontWidth = displayTextPaint.measureText("乐");
		this.infoFontHeight = rect1.height();

		// Integer arithmetic first gives size * -4 * size / 2400, truncated toward zero, plus size
		// / 3, and the cast then truncates the result of subtracting 6.5. For size 45 this is -3 +
		// 15 - 6.5 = 5.5, which becomes 5.
		this.displayWordGap = (int) (this.displayFontSize * -4 * this.displayFontSize / 2400
				+ this.displayFontSize / 3 - 6.5);
		// 如果字间距越大时，每行的字数越多，则字间距需要调整，保证字符数不能太多
		int minwordgap = Math.max(this.displayWordGap - 2, 2);
		// Trial gaps run from max(gap - 2, 2) up to but not including min(10, gap + 2); when that
		// range is empty it becomes two wide. A gap of 5 tries 3 to 6.
		int maxwordgap = Math.min(10, this.displayWordGap + 2);
		if (maxwordgap < minwordgap) {
			maxwordgap = minwordgap + 2;
		}

		// The leftover is the space that remains after whole characters fit; the width gets one
		// extra gap because n characters have only n - 1 gaps between them.
		int bestleftover = (int) ((pagewidth - getSideMargin() * 2 + this.displayWordGap)
				% (this.displayFontWidth + this.displayWordGap));
		int settingwordgap = this.displayWordGap;
		// Each trial is compared with the leftover of the formula gap, which stays fixed, and
		// trials ascend, so the largest trial gap that beats it is kept. The trial glyph width
		// comes from the application-wide setting that ctx.getReadsetting() returns.
		for (int trygap = minwordgap; trygap < maxwordgap; trygap++) {
			int leftovernow = (int) ((pagewidth - getSideMargin() * 2 + trygap)
					% (ctx.getReadsetting().getDisplayFontWidth() + trygap));
			if (leftovernow < bestleftover) {
				settingwordgap = trygap;
			}
		}
		this.displayWordGap = settingwordgap;

		// Example: width 720 and height 1280 give a side margin of 28.125 and a usable width of
		// 663.75; with gap 5 and glyph width 45, (663.75 + 5) / 50 = 13.375, so 13 characters fit.
		this.lineWordCount = (int) Math
				.floor((pagewidth - getSideMargin() * 2 + this.displayWordGap) / (this.displayFontWidth + this.displayWordGap));
	}

	public void SetDisplayLineGapType(int newgaptype) {
		this.displayLineGapType = newgaptype;
	}

	// 设置页面参数
	public void SetPagePara(Integer _pagewidth, Integer _pageheight) {
		pagewidth = _pagewidth;
		pageheight = _pageheight;
	}

	/**
	 * Recomputes the metrics from the stored displayFontSize and infoFontSize without choosing new
	 * sizes; pagewidth and pageheight must already be set.
	 */
	public void UpdateSetting(Context _ctx) {
		CustumApplication ctx = (CustumApplication) _ctx.getApplicationContext();
		topmargin = 20 * pageheight / 1280;
		Paint displayTextPaint = new Paint();
		displayTextPaint = this.setDisplayFont(_ctx, displayTextPaint);
		displayTextPaint.setAntiAlias(true);
		displayTextPaint.setTextSize(this.displayFontSize);
		Rect rect1 = new Rect();
		displayTextPaint.getTextBounds("乐", 0, 1, rect1);
		this.displayFontWidth = displayTextPaint.measureText("乐");
		this.displayFontHeight = rect1.height();

		// 设置信息字体大小
		displayTextPaint.setTextSize(this.infoFontSize);
		displayTextPaint.getTextBounds("乐", 0, 1, rect1);
		this.infoFontWidth = displayTextPaint.measureText("乐");
		this.infoFontHeight = rect1.height();

		// Same gap formula and trial search as SetDefault, so a change to one should be mirrored
		// in the other.
		this.displayWordGap = (int) (this.displayFontSize * -4 * this.displayFontSize / 2400
				+ this.displayFontSize / 3 - 6.5);
		// 如果字间距越大时，每行的字数越多，则字间距需要调整，保证字符数不能太多
		int minwordgap = Math.max(this.displayWordGap - 2, 2);
		int maxwordgap = Math.min(10, this.displayWordGap + 2);
		if (maxwordgap < minwordgap) {
			maxwordgap = minwordgap + 2;
		}

		int bestleftover = (int) ((pagewidth - getSideMargin() * 2 + this.displayWordGap)
				% (this.displayFontWidth + this.displayWordGap));
		int settingwordgap = this.displayWordGap;
		for (int trygap = minwordgap; trygap < maxwordgap; trygap++) {
			int leftovernow = (int) ((pagewidth - getSideMargin() * 2 + trygap)
					% (ctx.getReadsetting().getDisplayFontWidth() + trygap));
			if (leftovernow < bestleftover) {
				settingwordgap = trygap;
			}
		}
		this.displayWordGap = settingwordgap;

		this.lineWordCount = (int) Math
				.floor((pagewidth - getSideMargin() * 2 + this.displayWordGap) / (this.displayFontWidth + this.displayWordGap));
	}

	public int getBrightness() {
		return brightness;
	}

	public Boolean getDisplayBatteryByPercent() {
		return displayBatteryByPercent;
	}

	public float getDisplayBlankLineSetting() {
		return displayBlankLineSetting;
	}

	public float getDisplayFontHeight() {
		return displayFontHeight;
	}

	public String getDisplayFontName() {
		return displayFontName;
	}

	public String getDisplayFontPathString() {
		return displayFontPathString;
	}

	/**
	 * The context argument is not used.
	 */
	public Integer getDisplayFontSize(Context ctx) {
		return displayFontSize;
	}

	public float getDisplayFontWidth() {
		return displayFontWidth;
	}

	public Boolean getDisplayFootReadInfo() {
		return displayFootReadInfo;
	}

	public Integer getDisplayLineCount() {
		// Usable height subtracts 5 margins when the top bar is shown and 4 otherwise, plus three
		// fifths of the info glyph height for each bar that is shown.
		float displayHeight = pageheight;
		// 计算正文的行数
		if (this.displayTopReadInfo && this.displayFootReadInfo) {
			displayHeight = pageheight - topmargin * 5 - 6f * this.getInfoFontHeight() / 5f;
		} else if (!this.displayTopReadInfo && !this.displayFootReadInfo) {
			displayHeight = pageheight - topmargin * 4;
		} else {
			if (this.displayTopReadInfo) {
				displayHeight = pageheight - topmargin * 5 - 3f * this.getInfoFontHeight() / 5f;
			}
			if (this.displayFootReadInfo) {
				displayHeight = pageheight - topmargin * 4 - 3f * this.getInfoFontHeight() / 5f;
			}
		}

		// n lines have n - 1 gaps, so one gap is added to the height before dividing. For example
		// height 1156, glyph 40 and factor 0.6 give (1156 + 24) / 64 = 18.4, so 18 lines fit.
		int displaylinecount = (int) Math
				.floor((displayHeight + this.getDisplayLineGapSetting() * this.displayFontHeight * 1.0)
						/ (this.displayFontHeight + this.getDisplayLineGapSetting() * this.displayFontHeight));

		return displaylinecount;
	}

	public float getDisplayLineGap() {
		return this.getDisplayLineGapSetting() * this.displayFontHeight;
	}

	/**
	 * With blank lines shown, types 1, 2 and 3 give 0.6, 0.3 and 0.8. Without them, types 2 and 3
	 * give 0.7 and 1.2. Every other case gives 1.
	 */
	public float getDisplayLineGapSetting() {
		float linegapsetting = 1;
		if (displayblankline) {
			switch (this.displayLineGapType) {
				case 1:
					linegapsetting = 0.6f;
					break;
				case 2:
					linegapsetting = 0.3f;
					break;
				case 3:
					linegapsetting = 0.8f;
					break;
				default:
					break;
			}
		} else {
			switch (this.displayLineGapType) {
				case 2:
					linegapsetting = 0.7f;
					break;
				case 3:
					linegapsetting = 1.2f;
					break;
				default:
					break;
			}
		}
		return linegapsetting;
	}

	public Integer getDisplayLineGapType() {
		return displayLineGapType;
	}

	public Boolean getDisplayTopReadInfo() {
		return displayTopReadInfo;
	}

	public Integer getDisplayWordGap() {
		return displayWordGap;
	}

	/**
	 * Two margins, plus the info glyph height when the foot bar is shown.
	 */
	public float getDownMargin() {
		return this.displayFootReadInfo ? this.topmargin + this.infoFontHeight + this.topmargin : this.topmargin * 2;
	}

	public Boolean getFullscreenwhenread() {
		return fullscreenwhenread;
	}

	public float getInfoFontHeight() {
		return infoFontHeight;
	}

	public Integer getInfoFontSize() {
		return infoFontSize;
	}

	public float getInfoFontWidth() {
		return infoFontWidth;
	}

	public Boolean getIsBrightWhenRead() {
		return isBrightWhenRead;
	}

	public Boolean getIsFullScreenNextPage() {
		return isFullScreenNextPage;
	}

	public Boolean getIsSystemBrightness() {
		return isSystemBrightness;
	}

	public Boolean getIsTurnPageByVolume() {
		return isTurnPageByVolume;
	}

	public Boolean getIsfromsave() {
		return isfromsave;
	}

	public Integer getLineWordCount() {
		return lineWordCount;
	}

	public Integer getPageBackgroundPic() {
		return pageBackgroundPic;
	}

	public Integer getPageTurnType() {
		return pageTurnType;
	}

	/**
	 * 2.5 top margins scaled by the page aspect ratio; 720 by 1280 with margin 20 gives 28.125.
	 * The arithmetic is in double, so a zero height gives infinity or NaN rather than an
	 * exception.
	 */
	public float getSideMargin() {
		return (float) (2.5 * this.topmargin * pagewidth / pageheight);
	}

	public float getTopMargin() {
		return this.topmargin;
	}

	/**
	 * Three margins plus the info glyph height when the top bar is shown, otherwise two margins.
	 */
	public float getUpMargin() {
		return this.displayTopReadInfo ? this.topmargin + this.infoFontHeight + this.topmargin * 2 : this.topmargin * 2;
	}

	public boolean isDisplayblankline() {
		return displayblankline;
	}

	public boolean isPageTurnVerticalWhenCurlAndMidClick() {
		return pageTurnVerticalWhenCurlAndMidClick;
	}

	public boolean isPageTypeOnlyByFirstPos() {
		return pageTypeOnlyByFirstPos;
	}

	public void setBrightness(int brightness) {
		this.brightness = brightness;
	}

	public void setDisplayBatteryByPercent(Boolean displayBatteryByPercent) {
		this.displayBatteryByPercent = displayBatteryByPercent;
	}

	/**
	 * An empty path looks for font/ycqh.ttf in the app folder and, if the file exists, stores that
	 * path so later calls load it directly. "default" keeps the named system typeface, and any
	 * other value is loaded as a file. If the file load throws, the outer catch leaves the paint's
	 * typeface unchanged, as does a null path. The same Paint is returned.
	 */
	public Paint setDisplayFont(Context ctx, Paint p) {
		Typeface type = Typeface.create("宋体", Typeface.NORMAL);
		try {
			if (this.displayFontPathString.equalsIgnoreCase("")) {
				try {
					String tmppath = LeDuUtil.GetAppFold(ctx) + "/font/ycqh.ttf";
					File fobj = new File(tmppath);
					if (fobj.exists()) {
						String fontPath = tmppath;
						this.displayFontPathString = fontPath;
						fontPath = this.displayFontPathString;
						type = Typeface.createFromFile(fontPath);
					}
				} catch (Exception e) {
				}
			} else if (!this.displayFontPathString.equalsIgnoreCase("default")) {
				String fontPath = this.displayFontPathString;
				type = Typeface.createFromFile(fontPath);
			}

			if (type != null) {
				p.setTypeface(type);
			}
		} catch (Exception e) {

		}
		return p;
	}

	public void setDisplayFontName(String displayFontName) {
		this.displayFontName = displayFontName;
	}

	public void setDisplayFontPathString(String displayFontPathString) {
		this.displayFontPathString = displayFontPathString;
	}

	public void setDisplayFontSize(Integer displayFontSize) {
		this.displayFontSize = displayFontSize;
	}

	public void setDisplayFootReadInfo(Boolean displayFootReadInfo) {
		this.displayFootReadInfo = displayFootReadInfo;
	}

	public void setDisplayTopReadInfo(Boolean displayTopReadInfo) {
		this.displayTopReadInfo = displayTopReadInfo;
	}

	public void setDisplayblankline(boolean displayblankline) {
		this.displayblankline = displayblankline;
	}

	public void setFullscreenwhenread(Boolean fullscreenwhenread) {
		this.fullscreenwhenread = fullscreenwhenread;
	}

	public void setInfoFontSize(int setsize) {
		this.infoFontSize = setsize;
	}

	public void setIsBrightWhenRead(Boolean isBrightWhenRead) {
		this.isBrightWhenRead = isBrightWhenRead;
	}

	public void setIsFullScreenNextPage(Boolean isFullScreenNextPage) {
		this.isFullScreenNextPage = isFullScreenNextPage;
	}

	public void setIsSystemBrightness(Boolean isSystemBrightness) {
		this.isSystemBrightness = isSystemBrightness;
	}

	public void setIsTurnPageByVolume(Boolean isTurnPageByVolume) {
		this.isTurnPageByVolume = isTurnPageByVolume;
	}

	public void setIsfromsave(Boolean isfromsave) {
		this.isfromsave = isfromsave;
	}

	public void setPageBackgroundPic(Integer pageBackgroundPic) {
		this.pageBackgroundPic = pageBackgroundPic;
	}

	public void setPageTurnType(Integer pageTurnType) {
		this.pageTurnType = pageTurnType;
	}

	public void setPageTurnVerticalWhenCurlAndMidClick(boolean pageTurnVerticalWhenCurlAndMidClick) {
		this.pageTurnVerticalWhenCurlAndMidClick = pageTurnVerticalWhenCurlAndMidClick;
	}

	public void setPageTypeOnlyByFirstPos(boolean pageTypeOnlyByFirstPos) {
		this.pageTypeOnlyByFirstPos = pageTypeOnlyByFirstPos;
	}

}
