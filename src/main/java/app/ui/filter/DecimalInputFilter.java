/*
 * Limits typed numbers to two decimal places, and a dot typed into an empty field is replaced with
 * 0. so the value starts with a digit.
 */
package app.ui.filter;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DecimalInputFilter implements InputFilter {

    @Override
    @NotNull
    public CharSequence filter(@Nullable CharSequence source, int start, int end, @Nullable
            Spanned dest, int dstart, int dend) {
        // A null source ends the call with NullPointerException.
        Objects.requireNonNull(source);
        // a lone "." in an empty field becomes "0."
        if (source.equals(".") && String.valueOf(dest).length() == 0) {
            return "0.";
        }
        // no more input once two digits follow the dot
        if (String.valueOf(dest).contains(".")) {
            int dotIndex = String.valueOf(dest).indexOf(".");
            String substring = String.valueOf(dest).substring(dotIndex);
            // The substring includes the dot, so length 3 means two digits follow it; e.g. dest
            // 12.34 gives .34 and the new input is dropped.
            if (substring.length() == 3) {
                source = "";
            }
        }
        return source;
    }
}
