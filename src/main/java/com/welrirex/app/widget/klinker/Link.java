/*
 * Holds the settings for one clickable link: what to match, plus extra text stored with it, click
 * and long-click callbacks, and display options. What to match is either a literal string or a
 * regular expression. Setting the text clears the pattern and setting the pattern clears the text,
 * so a Link built through these methods never has both. Each setter returns the same object so
 * that settings can be chained. The copy constructor carries every field over to a new instance.
 */
package com.welrirex.app.widget.klinker;

import android.graphics.Color;

import java.util.regex.Pattern;

public class Link {

    /**
     * Text color used until setTextColor is called; parsed once from a hex string when the class
     * loads.
     */
    private static final int DEFAULT_COLOR = Color.parseColor("#33B5E5");
    /**
     * Starting value of highlightAlpha, kept unless setHighlightAlpha is called.
     */
    private static final float DEFAULT_ALPHA = .2f;

    public interface OnClickListener {
        void onClick(String clickedText);
    }

    public interface OnLongClickListener {
        void onLongClick(String clickedText);
    }

    /**
     * prependedText and appendedText are only stored and returned here; nothing in this class
     * reads them.
     */
    private String text, prependedText, appendedText;
    private Pattern pattern;
    private OnClickListener clickListener;
    private OnLongClickListener longClickListener;
    private int textColor = DEFAULT_COLOR;
    private float highlightAlpha = DEFAULT_ALPHA;
    /**
     * Links are underlined unless setUnderlined(false) is called.
     */
    private boolean underlined = true;

    /**
     * Copies references, so the new Link shares the pattern and listener objects with copy, but
     * later setter calls on either Link do not change the other.
     */
    public Link(Link copy) {
        this.text = copy.getText();
        this.prependedText = copy.getPrependedText();
        this.appendedText = copy.getAppendedText();
        this.pattern = copy.getPattern();
        this.clickListener = copy.getClickListener();
        this.longClickListener = copy.getLongClickListener();
        this.textColor = copy.getTextColor();
        this.highlightAlpha = copy.getHighlightAlpha();
        this.underlined = copy.isUnderlined();
    }

    public Link(String text) {
        this.text = text;
        this.pattern = null;
    }

    public Link(Pattern pattern) {
        this.pattern = pattern;
        this.text = null;
    }

    /**
     * Switches the link to literal-text matching by clearing any pattern, which keeps text and
     * pattern mutually exclusive.
     */
    public Link setText(String text) {
        this.text = text;
        this.pattern = null;
        return this;
    }

    public Link setPrependedText(String text) {
        this.prependedText = text;
        return this;
    }

    public Link setAppendedText(String text) {
        this.appendedText = text;
        return this;
    }

    /**
     * Switches the link to regular-expression matching by clearing the text, the counterpart of
     * setText.
     */
    public Link setPattern(Pattern pattern) {
        this.pattern = pattern;
        this.text = null;
        return this;
    }

    public Link setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public Link setOnLongClickListener(OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
        return this;
    }

    public Link setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    public Link setUnderlined(boolean underlined) {
        this.underlined = underlined;
        return this;
    }

    /**
     * Stored as given, with no range check.
     */
    public Link setHighlightAlpha(float alpha) {
        this.highlightAlpha = alpha;
        return this;
    }

    public String getText() {
        return this.text;
    }

    public String getPrependedText() {
        return this.prependedText;
    }

    public String getAppendedText() {
        return this.appendedText;
    }

    public Pattern getPattern() {
        return this.pattern;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public float getHighlightAlpha() {
        return this.highlightAlpha;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public OnClickListener getClickListener() {
        return clickListener;
    }

    public OnLongClickListener getLongClickListener() {
        return longClickListener;
    }

}
