/*
 * Stand-in for the online book SDK (cn.tormedex.sdk), which can't be had: one entry of a
 * book's table of contents. payStatus 0 is a free chapter, 1 a VIP chapter.
 */
package cn.tormedex.sdk;

public class AkChapterInfo {

	public String chapterId = "";
	public String chapterName = "";
	public int payStatus = 0;
}
