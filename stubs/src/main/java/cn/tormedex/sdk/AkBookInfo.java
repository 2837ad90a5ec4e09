/*
 * Stand-in for the online book SDK (cn.tormedex.sdk), which can't be had: one chapter of a
 * book as the SDK hands it out (book id and title, chapter id, title and text).
 */
package cn.tormedex.sdk;

public class AkBookInfo {

	public String bookId = "";
	public String bookName = "";
	public String cId = "";
	public String cName = "";
	public String cContent = "";
}
