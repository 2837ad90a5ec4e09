/*
 * Pages through a plain-text book file by byte offset, keeping readposbegin as the current page's
 * start and readposend as the offset just after its last shown character. BeginReadBook restores
 * the saved start, detects the charset and opens the file. GetNextContent decodes a window of
 * bytes from readposbegin, splits it into one-character words, each tied to the file offset just
 * after it, and wraps them into lines, moving readposend as words are used. ReadNext starts the
 * next page where the last one ended, while ReadPre decodes the window ending at the current start
 * and builds lines backwards from line feeds to find the earlier start. Bookmarks and progress
 * turn these offsets into percentages of the file length, and isvalidchar moves offsets off
 * partial or blank characters before reads.
 */
package com.dorvotra.read;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;

import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.BookInfo;
import com.dorvotra.entity.BookMark;
import com.dorvotra.entity.BookReadSetting;
import com.dorvotra.interfaces.IASKListener;
import com.dorvotra.popup.TXTProgressPopUp;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.MyLog;
import com.tormedex.util.FileUtils2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class TXTReadPageProvider extends ReadPageProvider {

	
	public TXTReadPageProvider(Context ctx, BookInfo bookinfo,
			CommandHelper callback) {
		super(ctx, bookinfo, callback);
	}



	private String TXTContent = "";
	private RandomAccessFile raf;

	/**
	 * Byte offsets into the file; readposend is 0 when no page has been laid out since the last
	 * reset.
	 */
	private Integer readposbegin = 0;
	private Integer readposend = 0;
	private File txtfile = null;
	private MappedByteBuffer m_mbBuf = null;
	/**
	 * Number of bytes decoded for one page.
	 */
	private Integer pagereadsize = 0;
	private String chartset = "UTF-8";
	/**
	 * File length in bytes, set once, and the divisor for progress and bookmark percentages.
	 */
	private long totallength =  0;
	@Override
	public void AdvanceReadNext() {

	}

	@Override
	public void BeginReadBook() {
		
		// The saved position is the byte offset that LogBookLastReadInfo writes.
		readposbegin = Integer.parseInt(bookinfo.getLastReadPostion());
		chartset = FileUtils2.detectCharset(new File(bookinfo.getBookPath()));
		txtfile = new File(bookinfo.getBookPath());
		if(this.totallength == 0)
			this.totallength = txtfile.length();
		
		// Allows three bytes per character, so 20 characters per line and 10 lines read 600 bytes.
		pagereadsize = application.getReadsetting().getLineWordCount()
				* application.getReadsetting().getDisplayLineCount() * 3;
		// Near the end the size is cut to the bytes left; GetNextContent and ReadPre compute it
		// again before reading.
		if(readposbegin+pagereadsize >= txtfile.length())	{
			pagereadsize = (int) (txtfile.length() - readposbegin);
			
		}
		
		try {
			// If opening fails raf stays null, so GetNextContent returns false and ReadPre reports
			// GETPRECONTENTFAIL; the first-page message is sent either way.
			raf = new RandomAccessFile(txtfile, "r"); 
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_FIRSTPAGELOADED);
		
	}

	@Override
	public Boolean ChangeToNext() {
		
		return null;
	}

	@Override
	public Boolean CheckGetNextPageWhenNextpageNotPrepare() {
		
		return false;
	}

	@Override
	public Boolean CheckHasBuy() {
		
		return true;
	}

	@Override
	public Boolean CheckHasNextPage() {
		// True while the page laid out last ended before the end of the file.
		return this.readposend < this.totallength;
	}

	@Override
	public void DrawTopInfo(Canvas canvas, Paint paint) {
		float drawpoint = BookReadSetting
				.GetFontDisplayPoint(paint, application
						.getReadsetting().getTopMargin(), application
						.getReadsetting().getInfoFontHeight());
		// The title is fitted into half the view width.
		String bookname = LeDuUtil.GetFortmatBookName(
				bookinfo.getBookTitle(),
				Float.valueOf(String
						.valueOf(width * 1.0 / 2)).floatValue(),
				paint, true);
		canvas.drawText(bookname, application.getReadsetting().getSideMargin(), drawpoint,paint);

		
	}

	@Override
	public Object GetCurrentDisplay() {
		
		return null;
	}
	public Boolean GetNextContent() {
		Vector<String> temp = new Vector<String>();
		Boolean b = false;
		try {
			if (raf != null) {
				pagereadsize = application.getReadsetting().getLineWordCount()
				* application.getReadsetting().getDisplayLineCount() * 3;
				// Moves the start forward past partial or blank characters so decoding begins on a
				// whole character.
				this.readposbegin = isvalidchar(this.readposbegin, true);
				raf.seek(this.readposbegin );
				byte[] buffer = new byte[pagereadsize ];
				int readcount = raf.read(buffer);
				// At end of file read returns -1; the max turns that into an empty string, no
				// lines are built and false is returned.
				String result = new String(buffer, 0, Math.max(readcount, 0), chartset);
				
				// character index -> file offset just after that character
				Map<Integer,Integer> biao = new HashMap<Integer,Integer>();
				
				// For each character index, the file offset just after it; in UTF-8 from offset
				// 1000, "a中" gives 0 -> 1001 and 1 -> 1004.
				for(int i = 0;i< result.length()-0 ;i++){
					try {
						biao.put(i, readposbegin+result.substring(0, i+1).getBytes(chartset).length);
					} catch (UnsupportedEncodingException e) {
						
						e.printStackTrace();
					}
				}

				this.GetSeekWord(7704, 7707);
				
				List<String> words = new ArrayList<String>();
				List<Integer> offet = new ArrayList<Integer>();
				// ASCII punctuation -> full-width form
				Map<String,String> biaodian = new HashMap<String,String>();
				
				biaodian.put("\"", "“");
				biaodian.put("'", "‘");
				biaodian.put(",", "，");
				biaodian.put(".", "。");
				biaodian.put(":", "：");
				biaodian.put(";", "；");
				biaodian.put("?", "？");
				biaodian.put("!", "！");
				biaodian.put("(", "（");
				biaodian.put(")", "）");
				biaodian.put("<", "《");
				biaodian.put(">", "》");

				// Turns the text into one-character words with their offsets; ideographic spaces,
				// byte order marks and replacement characters (such as a character cut off at the
				// end of the buffer) are dropped.
				for(int i = 0;i< result.length() -0 ;i++){
					char z = result.charAt(i);
					if(z < 128){
						
						switch(z){
						// Carriage returns are dropped, so CRLF line ends act like a single line
						// feed.
						case 0x000D:
							
							break;
						// A line feed becomes a "\n" marker with its offset, then two full-width
						// spaces with offset 0 that indent the next paragraph.
						case 0x000A:
							words.add("\n");
							offet.add(biao.get(i));
							words.add("　");
							offet.add(0);
							words.add("　");
							offet.add(0);
							break;
						// ASCII characters listed in the punctuation map are kept as full-width
						// forms; other characters below 128 are kept as they are.
						default :
							String word = result.substring(i,i+1);
							words.add(biaodian.containsKey(word)?biaodian.get(word):word);
							offet.add(biao.get(i));
							
						}
					}else if(z == 0x3000 ||z == 0xFEFF || z==0xFFFD){
						
					}else {
						
						String word = null;
						// When the page starts on a non-ASCII character right after a line feed in
						// the file, that line feed lies before the buffer, so the indent is added
						// here; in UTF-8, the first character's leading bytes decode to
						// replacement characters, which getprelastchar skips.
						if(i==0 && this.getprelastchar(biao.get(i)-1) == '\n')
						{
							words.add("　");
							offet.add(0);
							words.add("　");
							offet.add(0);
							word = result.substring(i,i+1);
						}else {
							word = result.substring(i,i+1);
						}
						words.add(word);
						offet.add(biao.get(i));
					}
					
				}
				
				
				// Wraps words into lines of getLineWordCount characters until getDisplayLineCount
				// lines are filled.
				String line = "";
				for(int i =0;i<words.size();i++){
					// readposend follows each word used, so when the loop stops it marks where the
					// next page starts.
					this.readposend = offet.get(i);
					// A page that starts on a line feed does not open with an empty line.
					if(i==0  &&  words.get(i).equalsIgnoreCase("\n")){
						continue;
					}
					if(words.get(i).equalsIgnoreCase("\n")){
						// A paragraph end emits the pending line unless it is empty or only the
						// indent.
						if(!line.trim().equalsIgnoreCase("") && !line.trim().equalsIgnoreCase("　　") )
							temp.add(line);
						line = "";
						if (temp.size() >= application.getReadsetting()
							.getDisplayLineCount())
							break;
						// An optional blank line separates paragraphs, but never right after
						// another blank line.
						if(application.getReadsetting().isDisplayblankline())
							if(!temp.isEmpty() && !temp.get(temp.size() - 1).equalsIgnoreCase("")) //如果上一行为空行，则跳过
								temp.add("");
						if (temp.size() >= application.getReadsetting()
							.getDisplayLineCount())
							break;
						line = "";
						continue;
					}
					line =line + words.get(i);
					if (line.length() >= application.getReadsetting()
							.getLineWordCount()) {
						temp.add(line);
						line = "";
						if (temp.size() >= application.getReadsetting()
								.getDisplayLineCount())
							break;
					}
					
				}
				
				// The last partial line is kept if the page still has room.
				if(temp.size()<application.getReadsetting().getDisplayLineCount() && !line.trim().equalsIgnoreCase(""))
					temp.add(line);
				
			} else {
				return false;
			}
			// Lines is replaced only when something was laid out; otherwise the old page stays and
			// false is returned.
			if (temp.size() > 0) {
				this.Lines = temp;
				
				MyLog.e("page_next:",this.readposbegin+"-"+this.readposend);
				b = true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
			
		return b;
	}

	@Override
	public float GetReadingProgress() {
		// Rounds to two decimals, e.g. readposend 1234 of 10000 gives 12.34; the end of the file
		// gives exactly 100.
		float p = Math.round((readposend*100*1.0f/totallength)*100)/100f;
		if(readposend == totallength){
			p = 100;
		}
		return p;
	}

	@Override
	public void GetThirdProviderBookChapters(String s, IASKListener listener) {
		

	}

	@Override
	public boolean IsAdvanceRead() {
		
		return false;
	}

	@Override
	public void JumpToBookMark(BookMark mark) {
		try {
			
			// The bookmark offset is read as a percentage of the file length, rounded back to the
			// byte it was made at. If the jump lands at or past the end, it steps back 1000 bytes
			// so a page can still be shown.
			this.readposbegin = (int) Math.round(Float.parseFloat(mark.getOffset()) * (double) totallength / 100);
			if(this.readposbegin >= totallength)
				this.readposbegin = (int) totallength - 1000;
			// With readposend at 0, ReadNext keeps this start instead of moving to the old page's
			// end, and a negative start becomes 0 in isvalidchar on the next read.
			this.readposend = 0;
		} catch (Exception e) {
					
		}	
		// Sent even when the offset could not be parsed, leaving the old position.
		callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_UPDATEREADVIEW);
		
	}

	@Override
	public void LogBookLastReadInfo() {
		// Saves only after a page has been laid out, storing its start as a byte offset.
		if(this.readposend > 0){
			bookinfo.setLastReadPostion(this.readposbegin.toString());
			bookinfo.setLastReadDate(new Date(System.currentTimeMillis()));
			bookinfo.UpdateElement(ctx);
		}

	}

	@Override
	public void MakeBookMark() {
		// The bookmark is saved off the UI thread; onPostExecute then reports the result through
		// callback.
		new AsyncTask<Object, Object, Boolean>() {
			protected Boolean doInBackground(Object... os) {
				Boolean r = false;
				try {
					BookMark mark = new BookMark();
					mark.setBookInfoID(String.valueOf(bookinfo.getObjectid()));
					mark.setBookID(bookinfo.getBookID());
					mark.setBookTitle(bookinfo.getBookTitle());
					mark.setChapterID("");
					mark.setChapterTitle("");
					// The bookmark stores the start as a percentage of the length, the unit that
					// JumpToBookMark reads.
					mark.setOffset(String.valueOf(readposbegin*100f/totallength));
					// e.g. readposbegin 2000 of 8000 bytes stores "25.0".
					mark.setOffset_keywords(TXTReadPageProvider.this.firsttwolines);
					mark.setReadDate(LeDuUtil.getDateString(new Date()));
					
					r = mark.UpdateElement(ctx);
				} catch (Exception e) {

				}

				return r;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (result) {
					callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_MAKEBOOKMARKSUCCESS);

				} else {

					callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_MAKEBOOKMARKFAIL);					
				}

			}
		}.execute();
	}

	@Override
	public void OnBookPageDisplay() {
		
		

	}

	@Override
	public Boolean ReadNext() {
		// After a page was laid out its end becomes the new start; after a reset the start stays.
		if(this.readposend > 0)
			this.readposbegin = this.readposend;
		this.readposend = 0;
		return this.GetNextContent();
		
	}

	@Override
	public void ReadPre() {
		// The current page start becomes the end of the window read backwards.
		this.readposend = this.readposbegin;
		if(this.readposend < 0) 
			this.readposend = 0;
		Vector<String> temp = new Vector<String>();
		pagereadsize = application.getReadsetting().getLineWordCount()
		* application.getReadsetting().getDisplayLineCount() * 3;
		
			try{
				
		if (raf != null) {
				 
			// The window covers the bytes before the old start, e.g. end 5000 with size 600 reads
			// from 4400 to 5000; near the file start it begins at 0 and is shorter.
			readposbegin = readposend - pagereadsize;
			readposbegin = isvalidchar(readposbegin, true);
			if(readposbegin < 0) {
				readposbegin = 0;
				this.pagereadsize = this.readposend;
			}
			else
				this.pagereadsize = this.readposend - readposbegin;
			// Kept so the page can start at the window's start if all of it is used.
			int blockbegin = readposbegin;
			raf.seek(readposbegin );
			byte[] buffer = new byte[pagereadsize ];
			raf.read(buffer);
			String result = new String(buffer,chartset);
			
			// character index -> file offset just after that character
			Map<Integer,Integer> biao = new HashMap<Integer,Integer>();
			
			for(int i = 0;i< result.length();i++){
				try {
					biao.put(i, readposbegin+result.substring(0, i+1).getBytes(chartset).length);
				} catch (UnsupportedEncodingException e) {
					
					e.printStackTrace();
				}
			}
			
			List<String> words = new ArrayList<String>();
			List<Integer> offet = new ArrayList<Integer>();
			// ASCII punctuation -> full-width form
			Map<String,String> biaodian = new HashMap<String,String>();
			
			biaodian.put("\"", "“");
			biaodian.put("'", "‘");
			biaodian.put(",", "，");
			biaodian.put(".", "。");
			biaodian.put(":", "：");
			biaodian.put(";", "；");
			biaodian.put("?", "？");
			biaodian.put("!", "！");
			biaodian.put("(", "（");
			biaodian.put(")", "）");
			biaodian.put("<", "《");
			biaodian.put(">", "》");

			// Same word split as GetNextContent, but without the indent check for the first
			// character.
			for(int i = 0;i< result.length() ;i++){
				char z = result.charAt(i);
				if(z < 128){
					
					switch(z){
					case 0x000D:
						
						break;
					case 0x000A:
						words.add("\n");
						offet.add(biao.get(i));
						words.add("　");
						offet.add(0);
						words.add("　");
						offet.add(0);
						break;
					default :
						String word = result.substring(i,i+1);
						words.add(biaodian.containsKey(word)?biaodian.get(word):word);
						offet.add(biao.get(i));
						
					}
				}else if(z == 0x3000 ||z == 0xFEFF || z==0xFFFD){
					
				}else {
					
					words.add(result.substring(i,i+1));
					offet.add(biao.get(i));
				}
				
			}
			
			
			// Words from lineend on are already laid out; each paragraph spans from after its line
			// feed up to lineend.
			int lineend = words.size();
			// walk paragraphs backwards, building lines from the end of the buffer
			for (int i = words.size()-1; i >=0 ; i--) {
				if (words.get(i).equalsIgnoreCase("\n")) {
					// Adds a blank separator unless the following line is already blank; when
					// nothing is built yet it checks the last line of the page held in Lines.
					if(temp.size() == 0 && Lines.get(Lines.size()-1).equalsIgnoreCase("")
							|| temp.size() > 0 && !temp.get(0).equalsIgnoreCase("")){
						if(application.getReadsetting().isDisplayblankline())
							temp.insertElementAt("",0);
					}
					
					Integer k = 0;
					String tem = "";
					// The paragraph's lines are inserted at k, counting from 0, so they keep their
					// order and go in front of the later lines.
					for (int j = i+1; j < lineend; j++) {
						tem = tem + words.get(j);
						if (tem.length() >= application.getReadsetting()
								.getLineWordCount()) {
							if(!tem.equalsIgnoreCase("　　"))
							{
									temp.insertElementAt(tem, k);
									k++;
									tem = "";
							}
							
						}
					}
					if(!tem.equalsIgnoreCase("") && !tem.equalsIgnoreCase("　　")){
						temp.insertElementAt(tem, k);					
					}
					// A page filled exactly starts right after this line feed.
					if(temp.size()==application.getReadsetting().getDisplayLineCount()){
						this.readposbegin = offet.get(i);
						break;
					}else if(temp.size() > application.getReadsetting().getDisplayLineCount()){
						// Drops the earliest extra lines; lines count one character per word, so
						// two dropped 20-character lines give skipped 40 and offet.get(i + 40) is
						// the offset after the 40th word past the line feed, where the first kept
						// line starts.
						int skipped = 0;
						for(int j = 0;j < temp.size() - application.getReadsetting().getDisplayLineCount();j++){
							skipped += temp.get(j).length();
						}
						Vector<String> temp2 = new Vector<String>();
						for(int j = temp.size() - application.getReadsetting().getDisplayLineCount();j < temp.size();j++){
							temp2.add(temp.get(j));
						}
						temp = temp2;
						this.readposbegin = offet.get(i + skipped);
						break;
					}
					// Here readposbegin holds a word index, not a file offset. lineend bounds the
					// leftover words before the first line feed that the next block lays out,
					// which sets the page start again once they are laid out.
					this.readposbegin = i;
					lineend = i;
				}
			}
			
				String tem = "";
				int k = 0;
				// If the page is still short, the words before the first line feed in the window
				// are laid out and placed in front.
				if(temp.size()<application.getReadsetting().getDisplayLineCount()){
					for(int i =0;i < lineend;i++){
						
						tem = tem + words.get(i);
						if (tem.length() >= application.getReadsetting()
								.getLineWordCount()) {
							temp.insertElementAt(tem, k);
							k++;
							tem = "";
						}
						
							
					}
					if(!tem.equalsIgnoreCase(""))					
						temp.insertElementAt(tem, k);	
					// Trims extra lines, or handles a short page; an exact fill starts at the
					// window's start.
					if(temp.size()!=application.getReadsetting().getDisplayLineCount()){
						if(temp.size()>application.getReadsetting().getDisplayLineCount()){
							int skipped = 0;
							for(int j = 0;j < temp.size() - application.getReadsetting().getDisplayLineCount();j++){
								skipped += temp.get(j).length();
							}
							Vector<String> temp2 = new Vector<String>();
							for(int j = temp.size() - application.getReadsetting().getDisplayLineCount();j < temp.size();j++){
								temp2.add(temp.get(j));
							}
							temp = temp2;
							
							this.readposbegin = offet.get(skipped);
						}
						else if(temp.size()<application.getReadsetting().getDisplayLineCount())
						{
							// A window that began within the first 100 bytes would give a short
							// page, so the first page is laid out from offset 0 forward instead.
							if(blockbegin < 100){
								this.readposbegin = 0;
								this.readposend = 0;
								if(this.GetNextContent()){
									this.isonchangeprepage = false;
									callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_SHOWPAGEONDOWNLOADFINSH);
									return ;
								}else{
									this.isonchangeprepage = false;
									callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_GETPRECONTENTFAIL);
									return ;
								}
							}
							// The whole block was laid out, so the page starts at the block's start.
							this.readposbegin = blockbegin;
						}
						
					}
					else
						this.readposbegin = isvalidchar(this.readposend - this.pagereadsize, true);
				}
				// Cleared on every path that reaches this point, whether or not lines were built.
				this.isonchangeprepage = false;
				if (temp.size() > 0) {
				this.Lines = temp;
				
				callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_SHOWPAGEONDOWNLOADFINSH);
				MyLog.e("page_pre:",this.readposbegin+"-"+this.readposend);
				} else {
				callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_GETPRECONTENTFAIL);
				}
			} else{
				callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_GETPRECONTENTFAIL);

			}
			}catch (Exception e){
				e.printStackTrace();
				
				callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_GETPRECONTENTFAIL);
			}
			
	}

	@Override
	public void ShowBuyPopup() {
		

	}

	@Override
	public void ShowChapterBookMarkList() {
		// Any open progress popup is hidden before a new one is shown with the current progress.
		TXTProgressPopUp.HidePopup();
		new TXTProgressPopUp(ctx, callback,
				String.valueOf(bookinfo.getObjectid()),this.GetReadingProgress());
		TXTProgressPopUp.instance.ShowPopupFormButtom(((Activity) ctx)
				.getWindow().getDecorView());		
	}

	@Override
	public void UpdateBuyStatus(int i, Boolean b) {
		

	}

	@Override
	public void UpdateCurrentLines() {
		// Saves the settings, then lays the page out again from its current start so new line
		// sizes apply.
		application.getReadsetting().UpdateSetting(ctx);
		this.readposend = 0;
		this.GetNextContent();

	}
	
	// last meaningful character before the given offset, falling back to the last decoded character
	private char getprelastchar(int offset){
		// Starts as an ideographic space; if no character survives the skips, the last decoded
		// character is returned.
		char a = '　';
		byte[] buffer = new byte[10];
		String result = "";
		try {
			File fileforcharset = new File(bookinfo.getBookPath());
			RandomAccessFile rf = new RandomAccessFile(fileforcharset, "r");
			// Reads ten bytes starting at isvalidchar(offset - 10, false), which ends just before
			// the given offset unless isvalidchar moves it.
			int i = this.isvalidchar(offset-10, false);
			try {
				rf.seek(i);
				rf.read(buffer);
			} finally {
				rf.close();
			}
			result =new String(buffer,chartset);
			if(result!=null && result.length()>0){
				for(i=result.length();i>0;i--){
					a = result.substring(i-1, i).charAt(0);
					if(a == 0XFFFD)continue;
					if(a == 0X3000)continue;
					if(a == 0XFEFF)continue;
					if(result.substring(i-1, i).equalsIgnoreCase(""))continue;
					if(result.substring(i-1, i).equalsIgnoreCase("　"))continue;
					return a;
					
				}
						
			}
		}catch(Exception e){}
		a = result.substring(result.length()-1, result.length()).charAt(0);
		return a;
	}
	/**
	 * Decodes the bytes from start up to end, or returns "" if reading fails.
	 */
	private String GetSeekWord(Integer start,Integer end)
	{
		byte[] buffer = new byte[end-start];
		String result = "";
		try {
			File fileforcharset = new File(bookinfo.getBookPath());
			RandomAccessFile rf = new RandomAccessFile(fileforcharset, "r");
			try {
				rf.seek(start);
				rf.read(buffer);
			} finally {
				rf.close();
			}
			result =new String(buffer,chartset);
		}catch(Exception e){}
		
		return result;
		
	}
	// moves the offset forwards (isstart) or backwards until it no longer lands on a broken or blank character
	private Integer isvalidchar(Integer offset,Boolean isstart){
		// Negative offsets are clamped to 0, which is the start of the file.
		if(offset < 0)
			return 0;

			char a;
			byte[] buffer = new byte[100];
			String result = "";
			try {
				File fileforcharset = new File(bookinfo.getBookPath());
				RandomAccessFile rf = new RandomAccessFile(fileforcharset, "r");
				try {
					rf.seek(offset);
					rf.read(buffer);
				} finally {
					rf.close();
				}
				result =new String(buffer,chartset);
				// e.g. in UTF-8, an offset inside a three-byte character decodes first to a
				// replacement character, so it moves one byte at a time until it reaches a whole
				// character; an ideographic space moves three bytes.
				if(isstart)
					a = result.substring(0, 1).charAt(0);
				else
					a = result.substring(result.length()-1, result.length()).charAt(0);
				if (a == 0XFFFD || a == 0X3000 || a == 0XFEFF) {
						
						
						// Steps over the whole character (a replacement character one byte) and checks
						// again. A long run of such characters recurses once per character.
						int step = a == 0XFFFD ? 1 : String.valueOf(a).getBytes(chartset).length;
						offset = isvalidchar(isstart?offset+step:offset-step,isstart);
					}
						
			}catch(Exception e){}
			
		return offset;
	}

}
