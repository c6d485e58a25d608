// Stand-in for Facebook Audience Network's AdError (scrambled name g); b() is the error message.
package com.facebook.ads;

public class g {
    private final String message;

    public g(String message) {
        this.message = message;
    }

    public String b() {
        return message;
    }
}
