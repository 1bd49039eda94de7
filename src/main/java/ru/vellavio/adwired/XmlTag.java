/*
 * Holds one parsed tag: its name, the raw matched text that toString returns, and its attributes
 * in a map created on the first put.
 */
package ru.vellavio.adwired;

import java.util.HashMap;

public class XmlTag {
    private String name;
    private String text;
    private HashMap attributes;

    public String getName() {
        return name;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void putAttribute(String name, String value) {
        if (attributes == null) {
            attributes = new HashMap();
        }
        attributes.put(name, value);
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns null both for a tag with no attributes and for a missing name; a repeated attribute
     * keeps its last value.
     */
    public String getAttribute(String name) {
        return attributes != null ? (String) attributes.get(name) : null;
    }

    @Override
    public String toString() {
        return text;
    }

}
