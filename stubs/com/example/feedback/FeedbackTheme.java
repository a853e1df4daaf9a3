// Stand-in for the feedback client module's theme holder (com.example.feedback).
package com.example.feedback;

public final class FeedbackTheme {
    public static int primaryColor;
}
