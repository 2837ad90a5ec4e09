/*
 * Applies text substitutions read from the XML asset conf/replace.xml. applyReplacements loads the
 * rules on first use through loadRules, then runs each rule over the string in document order, so
 * a later rule sees the output of earlier ones. loadRules builds a fresh list and id map and
 * installs them only after the whole file has parsed. If loading fails, the fields keep their
 * previous values (null on the first load), and the next applyReplacements call tries again.
 */
package com.tormedex.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 正文替换
 */
public class ReplaceConfig {

    // 查找并替换字符串
    public static String applyReplacements(Context ctx, String str) {
        if (rules == null) {
            loadRules(ctx);
        }

        if (rules != null) {
            for (ReplaceRule rule : (List<ReplaceRule>) rules) {
                try {
                    // Pattern.quote makes the from text literal, but to is still a replacement
                    // pattern, so $ and backslash in it are special. A rule that throws, for
                    // example on a bad group reference, is skipped and the remaining rules still
                    // run. An empty from matches at every position.
                    str = str.replaceAll(Pattern.quote(rule.from), rule.to);
                } catch (Exception e) {
                    // Do nothing
                }
            }
        }

        return str;
    }

    /**
     * Keyed by each element's id attribute; for a repeated id the map keeps the last rule, while
     * the list keeps all of them.
     */
    static HashMap rulesById = null;
    static List rules = null;

    private static String getAttribute(NamedNodeMap attrs, String name) {
        Node nameNode = attrs.getNamedItem(name);
        // A missing attribute becomes an empty string rather than null.
        return (nameNode == null) ? "" : nameNode.getNodeValue();
    }

    private static Element parseDocument(InputStream in)
            throws IOException, ParserConfigurationException, SAXException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.parse(in);
        return doc.getDocumentElement();
    }

    /**
     * Synchronized so that two loads cannot interleave; the shared fields are swapped only at the
     * end.
     */
    public static synchronized void loadRules(Context ctx) {
        try {
            HashMap newRulesById = new HashMap();
            List newRules = new ArrayList();

            // 替换字符串
            Element root = parseDocument(ctx.getAssets().open("conf/replace.xml"));
            NodeList ruleNodes = root.getElementsByTagName("replace");

            for (int i = 0; i < ruleNodes.getLength(); i++) {
                NamedNodeMap attrs = ruleNodes.item(i).getAttributes();
                ReplaceRule rule = new ReplaceRule();
                rule.from = getAttribute(attrs, "from");
                rule.to = getAttribute(attrs, "to");
                newRulesById.put(getAttribute(attrs, "id"), rule);
                newRules.add(rule);
            }

            rulesById = newRulesById;
            rules = newRules;
        } catch (IOException e) {
            Logger.printTrace(e);
        } catch (Exception e1) {
            Logger.printTrace(e1);
        }
    }
}
