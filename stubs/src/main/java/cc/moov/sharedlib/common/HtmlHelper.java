// Stand-in for the company's shared library: HTML texts for TextViews, with <b> shown in a given
// text style, and lines turned into paragraphs.
package cc.moov.sharedlib.common;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;

public class HtmlHelper {

    private int mBoldTextFontStyle = 0;

    public void setBoldTextFontStyle(int styleRes) {
        mBoldTextFontStyle = styleRes;
    }

    public CharSequence fromHTML(String html) {
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        if (mBoldTextFontStyle != 0) {
            for (StyleSpan bold : text.getSpans(0, text.length(), StyleSpan.class)) {
                int start = text.getSpanStart(bold);
                int end = text.getSpanEnd(bold);
                text.removeSpan(bold);
                text.setSpan(new TextAppearanceSpan(ApplicationContextReference.getContext(), mBoldTextFontStyle),
                        start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }

    /** Each line ("\n" or "<br/>") becomes a <p> paragraph. */
    public static String splitLinesToParagraph(String text) {
        StringBuilder out = new StringBuilder();
        for (String line : (text == null ? "" : text).split("\\n|<br\\s*/?>")) {
            out.append("<p>").append(line).append("</p>");
        }
        return out.toString();
    }
}
