// Stand-in for the AdMob SDK: a plain ad network that fills every request for a non-empty ad unit id.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() { return code; }

    public String getMessage() { return message; }

    @Override
    public String toString() {
        return "Code " + code + ": " + message;
    }
}
