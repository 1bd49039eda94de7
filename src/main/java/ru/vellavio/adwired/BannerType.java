/*
 * Placement kinds for a banner; fromCode maps server codes 1, 2, 7 and 8 to standard, slim,
 * startup and custom, and any other code, such as 3, to BANNER_NONE, which the loader treats as no
 * banner.
 */
package ru.vellavio.adwired;

enum BannerType {
	BANNER_NONE,
	BANNER_STANDARD,
	BANNER_SLIM,
    BANNER_STARTUP,
    BANNER_CUSTOM;

    public static BannerType fromCode(int code) {
        BannerType result = null;
        switch (code){
            case 1:
                result = BANNER_STANDARD;
                break;
            case 2:
                result = BANNER_SLIM;
                break;
            case 7:
                result = BANNER_STARTUP;
                break;
            case 8:
                result = BANNER_CUSTOM;
                break;
            default:
                result = BANNER_NONE;
                break;
        }

        return result;
    }
}
