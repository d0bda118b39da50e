/*
 * Wraps a string in a SpannableString and lets chained calls colour ranges of it.
 */
package eventor.hk.com.eventor.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class TextStyleUtils {
    private SpannableString spannableString;

    public TextStyleUtils(String text) {
        spannableString = new SpannableString(text);
    }

    public TextStyleUtils setForegroundColor(int color, int start, int end) {
        // Start is inclusive and end exclusive, so (RED, 0, 3) on "Hello" colours "Hel";
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncoloured.
        spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableString getSpannableString() {
        return spannableString;
    }
}
