/*
 * Wraps the text the TextView already shows in a SpannableString, adds one ClickableSpan for each
 * match of each link, then puts the result back on the view with LinkMovementMethod so taps reach
 * the spans. Links are applied in the order addLinks appended them. A link with a pattern is
 * matched by regex and its text is ignored. Otherwise every occurrence of its literal text is
 * marked. Call build after the text is set, since it reads the text once.
 */
package com.welrirex.app.widget.klinker;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Turns the Links into clickable spans on the text the TextView already shows: every occurrence
 * of a link's text, or every match of its pattern, is coloured, underlined if the link says so,
 * and calls the link's click listener with the matched text.
 */
public class LinkBuilder {

    private final TextView textView;
    private final List<Link> links = new ArrayList<Link>();

    public LinkBuilder(TextView textView) {
        this.textView = textView;
    }

    public LinkBuilder addLinks(List<Link> links) {
        this.links.addAll(links);
        return this;
    }

    public void build() {
        CharSequence text = textView.getText();
        String plain = text.toString();
        SpannableString spannable = new SpannableString(text);
        // Holds the last link that produced a span. Its colour and highlight alpha decide the tap
        // highlight. If it stays null, the view's text and movement method are left as they were.
        Link applied = null;
        for (Link link : links) {
            if (link.getPattern() != null) {
                Matcher m = link.getPattern().matcher(plain);
                while (m.find()) {
                    // Skips zero-length matches, such as a pattern "x*" matching empty at every
                    // position, which would make spans with no text.
                    if (m.end() > m.start()) {
                        addSpan(spannable, link, m.start(), m.end());
                        applied = link;
                    }
                }
            } else if (!TextUtils.isEmpty(link.getText())) {
                int start = plain.indexOf(link.getText());
                while (start >= 0) {
                    int end = start + link.getText().length();
                    addSpan(spannable, link, start, end);
                    applied = link;
                    // The next search starts at end, not start+1, so occurrences never overlap: in
                    // "aaa", the text "aa" is marked only at 0.
                    start = plain.indexOf(link.getText(), end);
                }
            }
        }
        if (applied != null) {
            textView.setText(spannable);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            int color = applied.getTextColor();
            // Scales the highlight alpha fraction to 0..255 and keeps the link colour's RGB: 0.4
            // gives (int) 102.0 = 102.
            textView.setHighlightColor(Color.argb((int) (applied.getHighlightAlpha() * 255),
                    Color.red(color), Color.green(color), Color.blue(color)));
        }
    }

    private static void addSpan(SpannableString spannable, final Link link, int start, int end) {
        // Copies the matched text now so that onClick passes the listener this occurrence's exact
        // substring.
        final String clickedText = spannable.subSequence(start, end).toString();
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (link.getClickListener() != null) {
                    link.getClickListener().onClick(clickedText);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Doesn't call super, so ClickableSpan's default link colour and underline are
                // replaced entirely by the link's own settings.
                ds.setColor(link.getTextColor());
                ds.setUnderlineText(link.isUnderlined());
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
