// Stand-in for Google's User Messaging Platform FormError, written for this app.
package com.google.android.ump;

public class FormError {
    private final String message;

    public FormError(String message) { this.message = message; }
    public String getMessage() { return message; }
}
