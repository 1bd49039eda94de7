package ru.vellavio.adwired;

/**
 * One button of a banner's action dialog: what it does, with its data and label.
 */
class ActionItem {
    final AdBanner banner;
    private final BannerAction action;
    private final String value;
    private final String label;

    ActionItem(AdBanner banner, BannerAction action, String value, String label) {
        this.banner = banner;
        this.action = action;
        this.value = value;
        this.label = label;
    }

    public BannerAction getAction() {
        return action;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return label;
    }
}
