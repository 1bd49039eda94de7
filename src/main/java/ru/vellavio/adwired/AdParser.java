/*
 * Builds an AdBanner from a server response. ResponseParser splits the response into tags and
 * gives the page URL; the loop then reads viewport sizes, a semicolon-separated settings meta tag,
 * image sources and link targets in document order. The image is loaded through AdBanner.loadLink
 * as soon as its tag is met, so the order of img and a tags in the response decides which image is
 * used.
 */
package ru.vellavio.adwired;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds the context only to pass it to each AdBanner it creates.
 */
public class AdParser {

    private Context context;

    public AdParser(Context context) {

        this.context = context;
    }

    private final String metaTag = "meta";
    private final String imgTag = "img";
    private final String aTag = "a";

    private final String nameAttr = "name";
    private final String srcAttr = "src";
    private final String contentAttr = "content";
    private final String hrefAttr = "href";

    private final String viewportValue = "viewport";
    private final String adwiredValue = "adwired";
    private final String widthAttr = "width";
    private final String heightAttr = "height";

    /**
     * A null tag list, from a failed fetch, still gives a banner, with no page URL.
     */
    public AdBanner parse(String response) {

        ResponseParser parser = new ResponseParser();
        // The page URL is read after fetchTags and goes into the banner even when no tags come
        // back.
        ArrayList tags = parser.fetchTags(response);
        String pageUrl = parser.getUrl();
        AdBanner banner = new AdBanner(context, pageUrl);
        if (tags == null) {
            return banner;
        }
        for (Iterator iterator = tags.iterator(); iterator.hasNext(); ) {
            XmlTag tag = (XmlTag) iterator.next();
            if (tag.getName().equalsIgnoreCase(metaTag)) {
                String name = tag.getAttribute(nameAttr);
                if ((name != null) && name.equalsIgnoreCase(viewportValue)) {
                    String content = tag.getAttribute(contentAttr);
                    // Each dimension is set only when found, so a viewport holding only width
                    // leaves height at 0.
                    Integer w = PatternUtils.findIntParam(content, widthAttr);
                    if (w != null) banner.setWidth(w);
                    Integer h = PatternUtils.findIntParam(content, heightAttr);
                    if (h != null) banner.setHeight(h);
                } else if ((name != null) && name.equalsIgnoreCase(adwiredValue)) {
                    String content = tag.getAttribute(contentAttr);
                    // Fields are read by position: 0 close delay, 1 auto-hide delay, 2 to 5 the
                    // data for CALL, LINK, MAIL and CALLBACK, 7 the creative type, 8 auto-close, 9
                    // to 12 the labels; content must split into at least 13 parts.
                    String[] tokens = content.split(";");
                    banner.setCloseButtonDelay(PatternUtils.parseFloat(tokens[0]));
                    banner.setAutoHideDelay(PatternUtils.parseFloat(tokens[1]));
                    // Actions
                    banner.addActionWithLabel(BannerAction.CALL, tokens[2], tokens[9]);
                    banner.addActionWithLabel(BannerAction.LINK, tokens[3], tokens[10]);
                    banner.addActionWithLabel(BannerAction.MAIL, tokens[4], tokens[11]);
                    banner.addActionWithLabel(BannerAction.CALLBACK, tokens[5], tokens[12]);
                    // A CANCEL action is added for every settings meta tag, with empty data, which
                    // addActionWithLabel allows only for CANCEL.
                    banner.addAction(BannerAction.CANCEL, "");
                    // "js" is tested before "adv", so a field holding both gives JAVASCRIPT;
                    // neither leaves the type as IMAGE.
                    if (tokens[7].contains("js")) {
                        banner.setType(CreativeType.JAVASCRIPT);
                    } else if (tokens[7].contains("adv")) {
                        banner.setType(CreativeType.ADVANCED);
                    }

                    // A blank field leaves autoClose unchanged; otherwise any "1" in it, as in "1"
                    // or "10", turns it on and "0" turns it off.
                    if(tokens[8].trim().length() != 0) {
                        banner.setAutoClose(tokens[8].contains("1"));
                    }
                }
            } else if (tag.getName().equalsIgnoreCase(imgTag)) {
                // Images are loaded only until the first a tag with an href; each earlier img
                // reloads and replaces the previous image.
                if (!banner.hasClickUrl()) {
                    String link = tag.getAttribute(srcAttr);
                    // Sources without "http:" or "https:" are prefixed with the base path taken
                    // from the response.
                    if (!link.contains("http:") && !link.contains("https:")) {
                        String base = PatternUtils.extractBasePath(response);
                        link = base + link;
                    }
                    banner.loadLink(link);
                }
            } else if (tag.getName().equalsIgnoreCase(aTag)) {
                String href = tag.getAttribute(hrefAttr);
                // Each a tag overwrites the click URL, so the last one wins; a missing href keeps
                // hasClickUrl false.
                banner.setClickUrl(href);
            }
        }
        return banner;
    }
}
