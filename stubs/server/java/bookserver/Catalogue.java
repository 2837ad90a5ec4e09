/*
 * Part of the book-server stand-in (test side, stubs/server): the catalogue read from the data
 * files in stubs/server/data (on the class path under bookserver/): books.txt and books/<id>.properties
 * with books/<id>/chapters.txt and one text file per chapter, the page templates in pages/, fonts.txt,
 * hotsearch.txt, shelfrecom.txt, pics.txt, settings.txt and server.properties. "${files}" in any
 * value stands for the base URL of the files the server hands out under /files/.
 */
package bookserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

final class Catalogue {
	static final String RES = "bookserver/";

	static final class Chap {
		String id, title, time, text;
		boolean vip;
	}

	static final class Book {
		String id, title, writer, className, intro, img, endStatus, tags;
		int bookType, viewCnt, chapterPrice, bookPrice, priceType;
		boolean shelf, updated, finished;
		final List<Chap> chapters = new ArrayList<Chap>();
		int textNum;

		Chap Chapter(String cid) {
			for (Chap c : chapters)
				if (c.id.equals(cid))
					return c;
			return null;
		}

		String LastTime() {
			return chapters.isEmpty() ? "" : chapters.get(chapters.size() - 1).time;
		}
	}

	final String files;
	final List<Book> books = new ArrayList<Book>();
	final Map<String, Book> byId = new HashMap<String, Book>();
	final List<String[]> fonts = new ArrayList<String[]>();
	final List<String[]> shelfRecom = new ArrayList<String[]>();
	final List<String[]> pics = new ArrayList<String[]>();
	final List<String> hotWords = new ArrayList<String>();
	final LinkedHashMap<String, String> settings = new LinkedHashMap<String, String>();
	final Properties server = new Properties();

	Catalogue(String files) throws IOException {
		this.files = files;
		server.load(new StringReader(Text("server.properties")));
		for (String id : Lines("books.txt")) {
			Properties p = new Properties();
			p.load(new StringReader(Text("books/" + id + ".properties")));
			Book b = new Book();
			b.id = id;
			b.title = p.getProperty("title");
			b.writer = p.getProperty("writer");
			b.className = p.getProperty("classname");
			b.intro = p.getProperty("intro");
			b.img = Files(p.getProperty("img"));
			b.endStatus = p.getProperty("endstatus");
			b.finished = "true".equals(p.getProperty("finished"));
			b.tags = p.getProperty("tags");
			b.bookType = Integer.parseInt(p.getProperty("booktype", "2"));
			b.viewCnt = Integer.parseInt(p.getProperty("viewcnt", "0"));
			b.chapterPrice = Integer.parseInt(p.getProperty("chapterprice", "0"));
			b.bookPrice = Integer.parseInt(p.getProperty("bookprice", "0"));
			b.priceType = Integer.parseInt(p.getProperty("pricetype", "1"));
			b.shelf = "true".equals(p.getProperty("shelf"));
			b.updated = "true".equals(p.getProperty("updated"));
			for (String line : Lines("books/" + id + "/chapters.txt")) {
				String[] f = line.split("\\|");
				Chap c = new Chap();
				c.id = f[0];
				c.title = f[1];
				c.vip = "1".equals(f[2]);
				c.time = f[3];
				c.text = Text("books/" + id + "/" + c.id + ".txt").trim();
				b.textNum += c.text.replaceAll("\\s", "").length();
				b.chapters.add(c);
			}
			books.add(b);
			byId.put(id, b);
		}
		for (String line : Lines("fonts.txt"))
			fonts.add(Files(line).split("\\|"));
		for (String line : Lines("shelfrecom.txt"))
			shelfRecom.add(line.split("\\|"));
		for (String line : Lines("pics.txt"))
			pics.add(Files(line).split("\\|"));
		hotWords.addAll(Lines("hotsearch.txt"));
		for (String line : Lines("settings.txt")) {
			int eq = line.indexOf('=');
			settings.put(line.substring(0, eq), line.substring(eq + 1));
		}
	}

	String Files(String s) {
		return s == null ? null : s.replace("${files}", files);
	}

	String Setting(String key) {
		return Files(server.getProperty(key, ""));
	}

	/** The root element of pages/<name>.xml, or null when there is no such page. */
	Element Page(String name) throws IOException {
		if (!name.matches("[a-z0-9]+"))
			return null;
		byte[] data = Bytes("pages/" + name + ".xml");
		if (data == null)
			return null;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			return f.newDocumentBuilder().parse(new InputSource(new java.io.ByteArrayInputStream(data))).getDocumentElement();
		} catch (Exception ex) {
			throw new IOException("pages/" + name + ".xml: " + ex.getMessage(), ex);
		}
	}

	static byte[] Bytes(String path) throws IOException {
		InputStream in = Catalogue.class.getClassLoader().getResourceAsStream(RES + path);
		if (in == null)
			return null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	static String Text(String path) throws IOException {
		byte[] data = Bytes(path);
		if (data == null)
			throw new IOException("missing data file " + RES + path);
		return new String(data, StandardCharsets.UTF_8);
	}

	/** The non-empty lines of a data file that are not comments (#). */
	static List<String> Lines(String path) throws IOException {
		List<String> list = new ArrayList<String>();
		for (String line : Text(path).split("\r?\n")) {
			line = line.trim();
			if (!line.isEmpty() && !line.startsWith("#"))
				list.add(line);
		}
		return list;
	}
}
