// Stand-in for com.google.android.ump.FormError of Google's User Messaging Platform (consent SDK,
// not rebuilt): its message.
package com.google.android.ump;

public class FormError {
    private final String message;

    public FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
