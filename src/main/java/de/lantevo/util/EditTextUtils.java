/*
 * Checks the text of an EditText: whether it is blank once surrounding whitespace is trimmed, and
 * whether it contains an at sign.
 */
package de.lantevo.util;

import android.widget.EditText;

public class EditTextUtils {

    public static boolean isEmpty(EditText editText) {
        if (editText != null && editText.getText() != null) {
            int length;

            length = editText.getText().toString().trim().length();

            return length == 0;
        }
        // A null field or null text counts as not empty.
        return false;
    }

    public static boolean containsAt(EditText editText) {
        return editText.getText().toString().contains("@");
    }
}
