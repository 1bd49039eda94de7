/*
 * Downloads a response and scans it line by line for tag-like fragments, turning each into an
 * XmlTag with its name, full matched text and double-quoted attributes. A tag split across lines
 * is not matched, because each line is scanned alone. getUrl returns the last address fetched
 * successfully, or null before any.
 */
package ru.vellavio.adwired;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResponseParser {
    private String url;

    public String getUrl() {
        return this.url;
    }

    public ArrayList fetchTags(String address) {
        StringBuilder responseBuilder = new StringBuilder();
        // Stays null for a malformed address, and any read failure also returns null, so callers
        // can tell failure (null) from a response with no tags (an empty list).
        ArrayList tags = null;
        URL url;

        try {
            url = new URL(address);
        } catch (MalformedURLException e) {
            return tags;
        }

        try (InputStreamReader reader = new InputStreamReader(url.openConnection().getInputStream());
             BufferedReader buffer = new BufferedReader(reader)) {
            String line;
            tags = new ArrayList();

            // Group 1 is the leading letters of the tag and group 2 the rest up to the closing
            // bracket; <meta name="x"> gives name meta.
            Pattern p = Pattern.compile("\\<\\s*([A-Za-z]*)([^\\>]*)\\>");
            // Reads name="value" pairs; the closing quote is not required, so a value cut off at
            // the line end is still taken.
            Pattern p2 = Pattern.compile("([A-Za-z\\-_]*)\\s*\\=\\s*\"([^\"]*)");
            while ((line = buffer.readLine()) != null) {
                responseBuilder.append(line);
                Matcher m = p.matcher(line);
                while (m.find()) {
                    XmlTag tag = new XmlTag();
                    tag.setText(m.group(0));
                    tag.setName(m.group(1));
                    Matcher m2 = p2.matcher(m.group(2));
                    while (m2.find()) {
                        tag.putAttribute(m2.group(1), m2.group(2));
                    }
                    tags.add(tag);
                }
            }

        } catch (Exception e ) {
            return null;
        }

        this.url = address;

        return tags;
    }
}
