/*
 * Lists the reportable banner events, each with a fixed integer code from getCode; the codes skip
 * 10, so VIDEO's ordinal differs from its code.
 */
package ru.vellavio.adwired;

public enum BannerAction {
    NULL (0),
    SHOWN (1),
    CLOSE (2),
    CALL (3),
    LINK (4),
    MAIL (5),
    CALLBACK (6),
    GPS (7),
    CANCEL (8),
    ADVOPEN (9),
    VIDEO (11);

    private int code;

    private BannerAction(int value){
        this.code = value;
    }

    public int getCode(){
        return this.code;
    }

}
