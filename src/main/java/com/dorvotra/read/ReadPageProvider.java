/*
 * Splits chapter text into a scrolling window of lines and renders that window as a page bitmap
 * for the reader view; subclasses supply the text, purchase checks and chapter loading. ReadBook
 * must run first: it stores the page size and the Handler that later methods post messages to.
 * PageBeginLine and PageEndLine mark the shown range [begin, end) of Lines and are shared by
 * HasNextPage, HasPrePage, TurnToPrePage, GetPreNextDisplayText and updatePage; setting both to 0
 * marks the start of a chapter. In advance-read mode the window moves through Lines a page at a
 * time; otherwise modes 1 to 4 each draw all of Lines.
 */
package com.dorvotra.read;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.widget.Toast;

import com.melroro.R;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.db.LocalData;
import com.dorvotra.entity.BookInfo;
import com.dorvotra.entity.BookReadSetting;
import com.dorvotra.popup.PushCPPopUp;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.MyLog;
import com.dorvotra.utility.imageloader.ImageSizeUtil;

import java.util.Vector;

/**
 * Template for chapter readers: the concrete class fills Lines and answers the abstract hooks,
 * while this class does the paging arithmetic and the drawing.
 */
public abstract class ReadPageProvider implements IPageProvider {

    protected Context ctx;
    protected BookInfo bookinfo;
    protected Handler callback;
    protected Integer width;
    protected Integer height;
    /**
     * Read only to build the page tag in updatePage, as in 第0页.
     */
    private int pageindex=0;
    /**
     * Eleven background drawables chosen by loadBitmap with a 1-based setting value, so setting 1
     * selects the first entry.
     */
    private int[] mBitmapIds = new int[]{
            R.drawable.theme_bg1,
            R.drawable.theme_bg2,
            R.drawable.theme_bg3,
            R.drawable.theme_bg4,
            R.drawable.theme_bg5,
            R.drawable.theme_bg6,
            R.drawable.theme_bg7,
            R.drawable.theme_bg8,
            R.drawable.theme_bg9,
            R.drawable.theme_bg10,
            R.drawable.theme_bg11
    };


    protected Boolean isprechapterready;
    protected float batteryprogress=0;//百分比
    protected String firsttwolines = "";
    /**
     * Set when a previous-chapter request starts, so repeated back-swipes on the first page do not
     * call ReadPre again.
     */
    protected Boolean isonchangeprepage = false;
    protected CommandHelper helper = null;
    protected CustumApplication application = null;
    /**
     * Holds the most recent bitmap from loadBitmap, which is also the bitmap the text of the
     * current page is drawn onto.
     */
    private Bitmap pagepic = null;
    /**
     * When HasNextPage finds this set at the end of Lines, it resets the window, clears the flag
     * and calls ChangeToNext.
     */
    protected Boolean isnextchapterready = false;
    protected Boolean isgetprefinish = false;
    protected Boolean isgetpreon = false;

    public ReadPageProvider(Context ctx, BookInfo bookinfo,
                            CommandHelper helper) {
        this.ctx = ctx;
        // The cast requires the app's Application class to be CustumApplication; the reading
        // settings are read through it on every draw.
        application = (CustumApplication) this.ctx.getApplicationContext();
        this.bookinfo = bookinfo;
        this.helper = helper;
    }

    /**
     * Called by ReadBook once the size and Handler are stored.
     */
    public abstract void BeginReadBook();

    public abstract void AdvanceReadNext();

    /**
     * Called by updatePage for mode 2 when not in advance-read mode, before Lines is drawn as one
     * page.
     */
    public abstract Boolean ReadNext();

    public abstract void ReadPre();

    /**
     * HasNextPage returns this answer when not in advance-read mode and the window has reached the
     * end of Lines.
     */
    public abstract Boolean CheckHasNextPage();

    /**
     * updatePage draws nothing when this is false and shows the buy popup instead.
     */
    public abstract Boolean CheckHasBuy();

    /**
     * 切换到下一章
     */
    public abstract Boolean ChangeToNext();

    /**
     * Drawn in the footer with a percent sign appended.
     */
    public abstract float GetReadingProgress();

    /**
     * Wrapped text of the loaded chapter; each entry is one display row, and an empty string is a
     * blank spacer row.
     */
    protected Vector<String> Lines = new Vector<String>();
    /**
     * First index of the shown range; 0 together with PageEndLine 0 means a fresh chapter.
     */
    private int PageBeginLine = 0;
    /**
     * One past the last index of the shown range.
     */
    protected int PageEndLine = 0;

    /**
     * Reports whether a forward turn can proceed; once the window covers the end of Lines the
     * answer depends on the read mode.
     */
    @Override
    public boolean HasNextPage() {
        if (PageEndLine >= Lines.size()) {
            if (IsAdvanceRead()) {
                if(isnextchapterready){
                    PageBeginLine = 0;
                    PageEndLine = 0;
                    isnextchapterready = false;
                    // The result of ChangeToNext is ignored and the method falls through to return
                    // true, with the window already reset to 0,0.
                    ChangeToNext();
                }else{
                    // The next chapter is not ready yet, so the answer comes from
                    // CheckGetNextPageWhenNextpageNotPrepare.
                    return CheckGetNextPageWhenNextpageNotPrepare();
                }
            } else {
                return CheckHasNextPage();
            }
        }
        return true;
    }


    @Override
    public void TurnToPrePage() {
        // On the first page the previous chapter is requested only once. While isonchangeprepage
        // is set, later calls just post READVIEW_MESSAGE_GETPRECONTENTBUSY instead of calling ReadPre again.
        if (PageBeginLine <= 0) {
            if (isonchangeprepage) {
                callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_GETPRECONTENTBUSY);
            } else {
                PageBeginLine = 0;
                PageEndLine = 0;
                isonchangeprepage = true;
                callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_GETPRECONTENTSTART);
                ReadPre();
            }
        } else {
            // Not on the first page: the window is not moved here; the view is only told to show
            // the page.
            callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_SHOWPAGEONDOWNLOADFINSH);
        }
    }

    /**
     * True only when PageBeginLine is greater than 0; a previous chapter is never considered here,
     * because TurnToPrePage handles that case.
     */
    @Override
    public boolean HasPrePage() {
        if (PageBeginLine > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void Alert_NoNextPage() {
        // noNextType selects the toast; for Other no message is shown.
        switch (noNextType){
            case BusyGetNext:
                CustomToAst.ShowToast(ctx,"正在获取下一章节数据，请稍后翻页");
                break;
            case OnLineNull:
                CustomToAst.ShowToast(ctx,"网络中断或者网络不佳，无法获取章节数据，请稍后再试");
                break;
            case OnLineOver:{
                CustomToAst.ShowToast(ctx,"已经到了最后一章或者完结了");
                break;
            }
        }
    }

    @Override
    public void Alert_NoPrePage() {
        MyLog.e("alert","没有上一页");
        Toast.makeText(ctx,"没有上一页",500).show();
    }

    @Override
    public BookInfo GetCurrentBookInfo() {
        return bookinfo;
    }

    @Override
    public void ShowSettingView() {

    }

    /**
     * 按翻页方式取出当前页要显示的行
     */
    @SuppressWarnings("unused")
    public Vector<String> GetPreNextDisplayText(Integer mode,
                                                Integer dbPageBeginLine, Integer dbPageEndLine, Integer height,
                                                Float upMargin, Float fontMargin, Float lineGap) {
        // Builds the lines for one page depending on mode: 1 is the previous page, 2 is the next
        // page, 3 redraws the current range and 4 refetches from the current begin line. It
        // updates PageBeginLine and PageEndLine as a side effect, with PageEndLine treated as
        // exclusive. height, upMargin, fontMargin and lineGap are not used in the
        // shown logic.
        Vector<String> pagelines = new Vector<String>();
        Integer iLineCount = application.getReadsetting().getDisplayLineCount();

        Integer displayLineCount = 0;
        Integer pagelinecount = 0;
        switch (mode) {
            case 1: {
                // PREViOUS PAGE
                // 上页
                Float preBeginWH = height - upMargin;
                Integer preBeginLine = 0;
                // updatePage passes its current PageBeginLine in dbPageEndLine, so this starts one
                // row above the current page; for example, with begin 25 and 10 rows per page the
                // loop prepends rows 24 down to 15.
                preBeginLine = dbPageEndLine;
                preBeginLine--;
                PageEndLine = preBeginLine;
                displayLineCount = iLineCount;
                // Rows are inserted at the front so that they stay in reading order while walking
                // backwards.
                while (pagelines.size() < displayLineCount) {
                    if (preBeginLine < 0)
                        break;

                    pagelines.insertElementAt(Lines.get(preBeginLine), 0);
                    preBeginLine--;
                }

                // After the loop preBeginLine points one row above the last row gathered (14 in
                // the example); a non-blank row there is not part of the page, so begin moves to
                // 15, while a blank one is kept inside the range.
                PageBeginLine = Math.max(preBeginLine, 0);
                if (preBeginLine >= 0 && preBeginLine < Lines.size()) {
                    String preline = Lines.get(preBeginLine);
                    if (preline.equalsIgnoreCase("")) {
                    } else {
                        PageBeginLine++;
                    }

                }

                // Turns PageEndLine back into an exclusive bound, so the example window becomes
                // [15, 25).
                PageEndLine++;

                // Fewer rows than a page means the walk reached the top of Lines, and the page is
                // rebuilt from row 0 instead.
                if (pagelines.size() < application.getReadsetting()
                        .getDisplayLineCount()) {

                    // 如果拿行不够数
                    pagelines = new Vector<String>();
                    for (int i = 0; i < application.getReadsetting()
                            .getDisplayLineCount(); i++) {
                        if (i < Lines.size()) {
                            String tl = Lines.get(i);
                            // A blank row at index 0 is left out so the first page does not open
                            // with a spacer.
                            if (i == 0 && tl.equalsIgnoreCase("")) {

                            } else {
                                pagelines.add(tl);
                            }
                        }
                    }
                    PageBeginLine = 0;
                    // End is set to the number of rows gathered, not to the last index read.
                    PageEndLine = pagelines.size();

                }

                break;
            }
            case 2: {
                // NEXT PAGE
                Integer preBeginLine = 0;
                // updatePage passes its current PageEndLine in dbPageBeginLine, so the new page
                // starts right after the old one.
                preBeginLine = dbPageBeginLine;
                PageBeginLine = preBeginLine;

                while (pagelines.size() < iLineCount && preBeginLine < Lines.size()) {
                    String preline = Lines.get(preBeginLine);

                    // Only a blank row at the start of the page is skipped; it still counts as
                    // consumed, so begin stays on it and the end moves past it.
                    if (pagelinecount == 0 && preline.equalsIgnoreCase("")) {

                    } else {
                        pagelines.add(preline);
                    }


                    preBeginLine++;

                    pagelinecount++;

                }

                // With begin 25, 10 rows per page and a blank row 25, rows 26 to 35 are shown and
                // the end becomes 36.
                PageEndLine = preBeginLine;
                break;
            }
            // Redraws the existing range, clipped to Lines.size() in case Lines has become
            // shorter.
            case 3: {
                // READ THIS PAGE
                for (int preBeginLine = PageBeginLine; preBeginLine < PageEndLine; preBeginLine++) {
                    if (preBeginLine < Lines.size()) {
                        pagelines.add(Lines.get(preBeginLine));
                    }
                }
                break;
            }
            // If Lines became shorter than the old begin, the last full page is shown instead; for
            // example, with size 40 and 10 rows per page the window becomes [30, 40).
            case 4: {
                // 从当前起始行重新取一页
                if (PageBeginLine >= Lines.size()) {
                    PageEndLine = Lines.size();
                    PageBeginLine = Math.max(0, PageEndLine - application.getReadsetting().getDisplayLineCount());
                    int index = PageBeginLine;
                    while (index < PageEndLine) {
                        pagelines.add(Lines.get(index));
                        index++;
                    }
                } else {

                    int i=0;
                    while (i < application.getReadsetting()
                            .getDisplayLineCount()) {
                        if(PageBeginLine+i>=Lines.size()){
                            break;
                        }
                        pagelines.add(Lines.get(PageBeginLine+ i));
                        // Here PageEndLine ends up one past the last added line
                        // (exclusive), as in modes 1 and 2. It is left
                        // unchanged if nothing was added.
                        PageEndLine = PageBeginLine+ i + 1;
                        i++;
                    }

                }
                break;
            }


        }

        return pagelines;
    }


    /**
     * Stores the page size and Handler first, because TurnToPrePage and updatePage post to
     * callback and the subclass start-up may use width and height.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void ReadBook(Integer width, Integer height, Handler callback) {
        this.width = width;
        this.height = height;
        this.callback = callback;
        BeginReadBook();
    }

    /**
     * Wraps txt into rows of at most ccount characters, breaking at every newline; with ccount 2,
     * "abcde" becomes ab, cd, e.
     */
    protected Vector<String> GetContentLines(String txt,
                                             int ccount) {
        Vector<String> resultlines = new Vector<String>();
        try {
            int startIndex = 0;

            // 当前行字数
            int currentlen = 0;
            String currentText = "";

            while (startIndex < txt.length()) {
                char tc = txt.charAt(startIndex);
                String ptxt = String.valueOf(tc);

                // A newline closes the current row even when it is empty, so consecutive newlines
                // give empty rows; when blank lines are enabled an extra empty spacer row follows
                // each break.
                if (tc == '\n') {
                    resultlines.add(currentText);

                    if (application.getReadsetting().isDisplayblankline()) {
                        resultlines.add("");
                    }
                    currentlen = 0;
                    ptxt = "";
                } else if (currentlen < ccount) {
                    ptxt = currentText + ptxt;
                    currentlen++;
                } else {
                    // The row is full: it is stored and the current character starts the next row
                    // with length 1.
                    resultlines.add(currentText);

                    currentlen = 1;
                }
                currentText = ptxt;
                startIndex++;

            }

            // Text after the last newline is kept only if non-empty, so a trailing newline adds no
            // extra row. A null txt throws inside the try and an empty vector is returned, and any
            // other failure returns the rows gathered so far.
            if (currentText.length() > 0) {
                resultlines.add(currentText);
            }
        } catch (Exception ex) {

        }
        return resultlines;
    }

    @Override
    public void ShowBookBuy() {
        ShowBuyPopup();
    }

    /**
     * Maps full-width characters to their half-width forms: the ideographic space U+3000 becomes
     * an ASCII space.
     */
    public String ToDBC(String input) {
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                // The offset 65248 is 0xFEE0, so for example U+FF21 (full-width A) becomes U+0041
                // (A); U+FF00 and U+FF5F lie outside the range and are left unchanged.
                c[i] = (char) (c[i] - 65248);
            }
        }
        String returnString = new String(c);
        return returnString;
    }

    /**
     * Expected as a percentage from 0 to 100; it is drawn as text or used to size the fill of the
     * battery icon.
     */
    public void SetBatteryProgress(float progress){
        batteryprogress = progress;
    }

    /**
     * Renders one page: it picks the rows for the given mode, lays them out, draws footer and
     * header info, hands the bitmaps to page and then fires banner, popup and guide side effects.
     */
    @Override
    public void updatePage(ReadPage page, int width, int height, int mode, Boolean isbegin) {
        // Without a purchase the page keeps its old textures, because drawing stops here.
        if (!CheckHasBuy()) {
            ShowBuyPopup();
            return;
        }

        pagepic = loadBitmap(width, height, application.getReadsetting()
                .getPageBackgroundPic());
        Bitmap bmp = pagepic;
        // A second, text-free copy of the background, later given to the page as texture 2.
        Bitmap navimg = loadBitmap(width, height, application.getReadsetting()
                .getPageBackgroundPic());
        Canvas canvas = new Canvas(bmp); // 创建画布
        Paint textpaint = new Paint();
        textpaint.setColor(Color.parseColor(application.getReadsetting()
                .GetDisplayTextColor()));
        textpaint = application.getReadsetting().setDisplayFont(ctx,
                textpaint);
        textpaint.setTextSize(application.getReadsetting()
                .getDisplayFontSize(ctx));
        textpaint.setAntiAlias(true);
        // Captured before isbegin can reset the window, so it reflects whether the window was
        // already at the start of a chapter, as HasNextPage and TurnToPrePage leave it.
        Boolean isbeginning = PageBeginLine == 0 && PageEndLine == 0;
        if(isbegin) {
            PageBeginLine = 0;
            PageEndLine = 0;
        }
        // Mode 4 calls UpdateCurrentLines before any rows are picked.
        if (mode == 4) {
            UpdateCurrentLines();
        }
        Vector<String> displaydate = new Vector<String>();
        if(IsAdvanceRead()){
            displaydate = GetPreNextDisplayText(mode,
                    PageEndLine,
                    PageBeginLine, height,
                    application.getReadsetting().getUpMargin(),
                    application.getReadsetting().getDisplayFontHeight(),
                    application.getReadsetting().getDisplayLineGap());
        } else {
            // Without advance reading the whole of Lines is one page, and displaydate refers to
            // Lines itself; mode 2 refills it through ReadNext first and only moves the end.
            if (mode == 2) {
                ReadNext();
                displaydate = Lines;
                PageEndLine = Lines.size();
            }else if(mode == 1){
                displaydate = Lines;
                PageBeginLine = 0;
                PageEndLine = Lines.size();
            }else if(mode == 3){

                displaydate = Lines;
                PageBeginLine = 0;
                PageEndLine = Lines.size();
            }else if(mode==4){

                displaydate = Lines;
                PageBeginLine = 0;
                PageEndLine = Lines.size();
            }
            MyLog.e("txt",String.valueOf(mode)+":"+String.valueOf(Lines.size()));
        }
        float ftprogress = GetReadingProgress();
        MyLog.e("read",String.valueOf(displaydate.size()));
        if (PageBeginLine == 0) {
            OnBookPageDisplay();
        }


        // 记录最后阅读位置
        try {
            // Failures while saving the reading position are swallowed so the page still gets
            // drawn.
            LogBookLastReadInfo();
        }catch (Exception ex){

        }

        Integer displayid = 0;
        Integer blankcount = 0;
        float tempgap = application.getReadsetting().getDisplayLineGap();
        float tempblankgap = 0;
        // With blank rows shown, tempgap becomes the space after each text row and tempblankgap
        // the height of a blank row, fitted so the page keeps roughly its normal total height.
        if (application.getReadsetting().isDisplayblankline()) {

            for (int i = 0; i < displaydate.size(); i++) {
                if (displaydate.get(i).equalsIgnoreCase("")) {
                    blankcount++;
                }
            }
            // Height the blank rows would use as ordinary rows, with a line gap on both sides of
            // each.
            float ssum = blankcount
                    * application.getReadsetting()
                    .getDisplayFontHeight()
                    + 2 * blankcount
                    * application.getReadsetting().getDisplayLineGap();

            // Height the blank rows should actually take, scaled from the font height by the
            // blank-line setting.
            float current = blankcount
                    * application.getReadsetting()
                    .getDisplayBlankLineSetting()
                    * application.getReadsetting()
                    .getDisplayFontHeight();

            // Counts the text lines between the blank ones, used as the number of gaps to spread
            // the leftover height over. If displaydate is empty or all blank this is zero or
            // negative, and the gap spreading below is then skipped.
            Integer linecount = displaydate.size() - 2 * blankcount - 1;

            // If the height saved by the blank rows adds no more than half a line gap to each text
            // gap, it is spread over those gaps; for example, with font height 40, gap 10, setting
            // 0.5, 20 rows and 1 blank, ssum is 60, current is 20, linecount is 17, and each gap
            // grows by about 2.35.
            if (linecount > 0 && (ssum - current) / linecount <= application
                    .getReadsetting().getDisplayLineGap() * 0.5) {
                tempgap = tempgap + (ssum - current) / linecount;

                tempblankgap = application.getReadsetting()
                        .getDisplayBlankLineSetting()
                        * application.getReadsetting()
                        .getDisplayFontHeight();
            } else {
                // Otherwise the gaps are widened by half and the blank rows absorb what is left of
                // the normal page height.
                tempgap = 1.5f * tempgap;
                float totalheight = (displaydate.size() * application.getReadsetting()
                        .getDisplayFontHeight() + (displaydate.size() - 1)
                        * application.getReadsetting()
                        .getDisplayLineGap());
                float textheight = (displaydate.size() - blankcount) * application.getReadsetting()
                        .getDisplayFontHeight();
                float gapheight = linecount * tempgap;
                float tempblanks = totalheight - textheight - gapheight;
                // With no blank rows this divides a float by zero, which gives no exception, and
                // the result is never used because no row is blank.
                tempblankgap = tempblanks / blankcount;
            }
        }
        // Rebuilt on each draw from the first two rows, blank rows included.
        firsttwolines = "";
        float tempcurrentheight = 0;
        for (int i = 0; i < displaydate.size(); i++) {

            String tp = displaydate.get(i);
            displayid++;
            if (displayid <= 2) {
                firsttwolines = firsttwolines + tp;
            }
            if (!application.getReadsetting().isDisplayblankline()) {
                for (int tw = 0; tw < tp.length(); tw++) {
                    float temppos = application.getReadsetting()
                            .getSideMargin();
                    // Each character sits on a fixed grid: x equals the side margin plus tw times
                    // the font width plus the word gap, so tw 0 gives the side margin, the same as
                    // the branch above.
                    if (tw >= 1) {
                        temppos = application.getReadsetting()
                                .getSideMargin()
                                + tw
                                * application.getReadsetting()
                                .getDisplayFontWidth()
                                + application.getReadsetting()
                                .getDisplayWordGap()
                                * tw;
                    }

                    canvas.drawText(String.valueOf(tp.charAt(tw)),
                            temppos, BookReadSetting.GetFontDisplayPoint(
                                    textpaint, application
                                            .getReadsetting()
                                            .getUpMargin()
                                            + tempcurrentheight,
                                    application.getReadsetting()
                                            .getDisplayFontHeight()),
                            textpaint);
                }
            } else {
                if (!tp.equalsIgnoreCase("")) {
                    for (int tw = 0; tw < tp.length(); tw++) {
                        float temppos = application.getReadsetting()
                                .getSideMargin();
                        if (tw >= 1) {
                            temppos = application.getReadsetting()
                                    .getSideMargin()
                                    + tw
                                    * application.getReadsetting()
                                    .getDisplayFontWidth()
                                    + application.getReadsetting()
                                    .getDisplayWordGap()
                                    * tw;
                        }

                        canvas.drawText(String.valueOf(tp.charAt(tw)),
                                temppos, BookReadSetting
                                        .GetFontDisplayPoint(
                                                textpaint,
                                                application
                                                        .getReadsetting()
                                                        .getUpMargin()
                                                        + tempcurrentheight,
                                                application
                                                        .getReadsetting()
                                                        .getDisplayFontHeight()),
                                textpaint);
                    }
                }
            }
            if (application.getReadsetting().isDisplayblankline()) {
                if (tp.equalsIgnoreCase("")) {
                    // A blank row takes back the gap added after the row before it and adds
                    // tempblankgap, so a text row followed by a blank advances by the font height
                    // plus tempblankgap.
                    tempcurrentheight = tempcurrentheight + tempblankgap
                            - tempgap;

                } else {
                    tempcurrentheight = tempcurrentheight + tempgap
                            + application.getReadsetting()
                            .getDisplayFontHeight();
                }
            } else {
                // Without blank rows each row advances by the font height plus the unchanged line
                // gap.
                tempcurrentheight = tempcurrentheight
                        + tempgap
                        + application.getReadsetting()
                        .getDisplayFontHeight();
            }
        }

        //信息

        Paint journeypaint = new Paint();
        journeypaint.setColor(Color.parseColor(application.getReadsetting().GetDisplayTextColor()));
        journeypaint = application.getReadsetting().setDisplayFont(ctx, journeypaint);
        journeypaint.setTextSize(application.getReadsetting().getInfoFontSize());
        journeypaint.setAntiAlias(true);
        if (application.getReadsetting().getDisplayFootReadInfo()) {
            // The footer baseline is measured from the bottom margin, using the info font height.
            float displayheight = BookReadSetting.GetFontDisplayPoint(journeypaint, height - application.getReadsetting().getDownMargin() + application.getReadsetting().getTopMargin(), application.getReadsetting().getInfoFontHeight());

            String time = LeDuUtil.getHourString() + " | ";

            if (application.getReadsetting().getDisplayBatteryByPercent()) {
                // Time and battery text are right-aligned against the side margin by subtracting
                // their measured width.
                String bettypercent = time + String.valueOf(batteryprogress) + "%";
                canvas.drawText(bettypercent,
                        width - application.getReadsetting().getSideMargin() - journeypaint.measureText(bettypercent),
                        displayheight,
                        journeypaint);
            } else {
                // Integer arithmetic scales the icon from a 720-pixel-wide design; for width 1080
                // the body is 75 and the cap 9.
                float temwidth = width * 50 / 720;
                float tempheight = application.getReadsetting().getInfoFontHeight();

                float temps = width * 6 / 720;
                Paint betterypaint = new Paint();
                betterypaint.setColor(Color.parseColor(application.getReadsetting().GetDispayInfoColor()));
                betterypaint.setAntiAlias(true);
                betterypaint.setStrokeWidth(1);
                betterypaint.setStyle(Paint.Style.STROKE);
                float batterytop = (height - application.getReadsetting().getDownMargin() + application.getReadsetting().getTopMargin());
                canvas.drawRect(width - application.getReadsetting().getSideMargin() - temwidth, batterytop, width - application.getReadsetting().getSideMargin() - temps, batterytop + tempheight, betterypaint);
                betterypaint.setStyle(Paint.Style.FILL);
                // The filled cap takes the middle half of the icon height, between the body and
                // the side margin.
                canvas.drawRect(width - application.getReadsetting().getSideMargin() - temps, batterytop + tempheight / 4, width - application.getReadsetting().getSideMargin(), batterytop + tempheight * 3 / 4, betterypaint);
                // The fill is inset 2 pixels; for width 1080 at 50 percent it is (75 - 9 - 4) * 50
                // / 100 = 31 pixels wide.
                canvas.drawRect(width - application.getReadsetting().getSideMargin() - temwidth + 2, batterytop + 2, width - application.getReadsetting().getSideMargin() - temwidth + 2 + (temwidth - temps - 2 * 2) * batteryprogress / 100, batterytop + tempheight - 2, betterypaint);

                // The time is drawn just left of the battery icon.
                canvas.drawText(time,
                        width - application.getReadsetting().getSideMargin() - journeypaint.measureText(time) - temwidth,
                        displayheight,
                        journeypaint);
            }

            // The reading progress goes at the left edge, on the same baseline.
            canvas.drawText(String.valueOf(ftprogress) + "%",
                    application.getReadsetting().getSideMargin(),
                    displayheight,
                    journeypaint);
        }

        if (application.getReadsetting().getDisplayTopReadInfo()) {
            DrawTopInfo(canvas, journeypaint);
        }


        // Texture 1 holds the page with its text and footer; texture 2 holds only the background.
        page.setTexture(bmp, 1);
        page.setTexture(navimg, 2);
        page.setTag("第"+String.valueOf(pageindex)+"页");
        // bannerchangetype 0 posts the banner message on every draw; 1 posts it only at the start
        // of a chapter.
        Integer bannertype= (Integer) application.GetSettingInt().GetSettingValue(ctx,"bannerchangetype", 0);
        if(bannertype==0){
            callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_BUYREADPROBLEM);
        }
        try {
            if(isbeginning) {

                if(bannertype==1){
                    callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_BUYREADPROBLEM);
                }
                // The push popup appears when the chapter count is a multiple of the setting
                // before it is incremented; with a setting of 3 this happens at counts 0, 3, 6 and
                // so on.
                if (application.getPushCPChapter() > 0 && application.getReadChapterCount() % application.getPushCPChapter() == 0) {
                    new PushCPPopUp(ctx, callback, null);
                }
                application.setReadChapterCount(application.getReadChapterCount() + 1);

            }
        }catch (Exception ex){

        }

        try {
            // The guide activity starts on each draw while the showreadnav flag is false, and
            // errors here are swallowed.
            boolean hasRead = LocalData.getInstance(ctx).GetBoolData("showreadnav", false);
            if(!hasRead) {
                Intent intent = new Intent(ctx, ReadNav.class);
                ctx.startActivity(intent);
            }
        }catch (Exception ex){

        }
    }

    /**
     * Builds a white ARGB_4444 bitmap of the page size and covers it with the chosen background,
     * either tiled or stretched.
     */
    private Bitmap loadBitmap(int width, int height, int model) {
        // model is 1-based, so a value outside 1 to 11 indexes past mBitmapIds.
        int index = model - 1;
        Bitmap result = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_4444);
        result.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(result);
        Bitmap bmp;

        if (application.getReadsetting().GetBackgroundDrawType() == 1) {
            bmp = BitmapFactory.decodeResource(ctx.getResources(), mBitmapIds[index]);
            // Tile counts are rounded up so that the right and bottom edges are covered; a width
            // of 1080 with a 256-pixel tile needs 5 columns.
            Integer rowSize = (int) Math.ceil(1.0f * width / bmp.getWidth());
            Integer colSize = (int) Math.ceil(1.0f * height / bmp.getHeight());
            for (Integer i = 0; i < rowSize; i++){
                for (Integer j = 0; j < colSize; j++) {
                    canvas.drawBitmap(bmp, i * bmp.getWidth(), j * bmp.getHeight(), null);
                }
            }
        } else {
            bmp = ImageSizeUtil.readBitMap(ctx, mBitmapIds[index]);
            Matrix matrix = new Matrix();
            // Scales each axis on its own, so the image is stretched to fill the page exactly,
            // without keeping its aspect ratio.
            matrix.postScale(width / (float)bmp.getWidth(), height / (float)bmp.getHeight()); // 长和宽放大缩小的比例
            Bitmap re = Bitmap.createBitmap(bmp,0,0,bmp.getWidth(),bmp.getHeight(),matrix,true);
            canvas.drawBitmap(re, 0, 0, null);
            // Both source and scaled bitmaps can be recycled because their pixels have already
            // been drawn into result.
            bmp.recycle();
            re.recycle();
        }
        pagepic = result;
        return result;
    }

    // 显示购买弹窗
    public abstract void ShowBuyPopup();

    //绘制顶部信息
    public abstract void DrawTopInfo(Canvas canvas, Paint journeypaint);

    //是否按页分段读取
    public abstract boolean IsAdvanceRead();

    public abstract void LogBookLastReadInfo();

    /**
     * Chooses the message shown by Alert_NoNextPage; it starts as Other, which shows nothing.
     */
    protected NoNextTypeEnum noNextType = NoNextTypeEnum.Other;

    /**
     * Reasons a forward turn cannot proceed: end of the book, no network data, a fetch still
     * running, or none of these.
     */
    public enum NoNextTypeEnum {
        OnLineOver,
        OnLineNull,
        BusyGetNext,
        Other
    }
}
