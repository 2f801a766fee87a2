package com.syvovio.superapp.binddevice.log;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Turns what XLog is given into printable text: indented JSON or XML, a stack trace, a formatted
 * message, and a border around the segments. Never returns null.
 */
public class LogFormat {

    private static final int JSON_INDENT = 4;
    private static final String TOP_BORDER = "╔═══════════════════════════════════════════════";
    private static final String MIDDLE_BORDER = "╟───────────────────────────────────────────────";
    private static final String BOTTOM_BORDER = "╚═══════════════════════════════════════════════";
    private static final String LEFT_BORDER = "║ ";

    public static String formatJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return "Empty/Null json content";
        }
        try {
            String trimmed = json.trim();
            if (trimmed.startsWith("{")) {
                return new JSONObject(trimmed).toString(JSON_INDENT);
            }
            if (trimmed.startsWith("[")) {
                return new JSONArray(trimmed).toString(JSON_INDENT);
            }
        } catch (JSONException e) {
            return "Invalid json: " + json;
        }
        return json;
    }

    public static String formatXml(String xml) {
        if (TextUtils.isEmpty(xml)) {
            return "Empty/Null xml content";
        }
        try {
            Source xmlInput = new StreamSource(new StringReader(xml));
            StringWriter writer = new StringWriter();
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(xmlInput, new StreamResult(writer));
            return writer.toString().replaceFirst(">", ">" + XPrinter.lineSeparator);
        } catch (Exception e) {
            return "Invalid xml: " + xml;
        }
    }

    public static String formatThrowable(Throwable throwable) {
        if (throwable == null) {
            return "null";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }

    /**
     * String.format of the pattern when there are arguments, else the pattern itself.
     */
    public static String formatArgs(String pattern, Object... args) {
        if (pattern == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return pattern;
        }
        try {
            return String.format(pattern, args);
        } catch (Exception e) {
            return pattern;
        }
    }

    /**
     * The segments one under another, each line prefixed by a left border, between a top and a
     * bottom border.
     */
    public static String formatBorder(String[] segments) {
        StringBuilder builder = new StringBuilder();
        builder.append(TOP_BORDER).append(XPrinter.lineSeparator);
        for (int i = 0; i < segments.length; i++) {
            if (i > 0) {
                builder.append(MIDDLE_BORDER).append(XPrinter.lineSeparator);
            }
            String segment = segments[i] == null ? "null" : segments[i];
            for (String line : segment.split("\n")) {
                builder.append(LEFT_BORDER).append(line).append(XPrinter.lineSeparator);
            }
        }
        builder.append(BOTTOM_BORDER);
        return builder.toString();
    }
}
