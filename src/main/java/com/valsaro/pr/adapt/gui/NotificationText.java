/*
 * Pairs a plain string with an optional HTML form, so notification text can be shown styled while
 * still acting as an ordinary CharSequence. The constructor normalizes both parts, withColor and
 * split derive new instances, and toSpanned picks which form to render. Both fields are final
 * Strings, so an instance never changes after construction.
 */
package com.valsaro.pr.adapt.gui;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import androidx.core.text.HtmlCompat;

import app.text.Strings;

public class NotificationText implements CharSequence {
    public static final NotificationText EMPTY = new NotificationText();

    private final String plainText;
    private final String htmlText;

    public NotificationText() {
        this(null, null);
    }

    public static NotificationText of(String text) {
        return new NotificationText(text, null);
    }

    public NotificationText withColor(int color) {
        if (Strings.isNullOrEmpty(plainText) && Strings.isNullOrEmpty(htmlText)) {
            return this;
        }
        // Masks off the alpha byte and writes the remaining RGB in lowercase hex. For example,
        // color 0xFFFF0000 becomes <font color='#ff0000'>, which is wrapped around the HTML form
        // if one exists, else around the plain text.
        String s = "<font color='#" + String.format(Locale.ROOT, "%x", BigInteger.valueOf(color & 0xFFFFFF)) + "'>" +
                (Strings.isNullOrEmpty(htmlText) ? plainText : htmlText) +
                "</font>";
        // plainText is kept as is, so length, charAt and toString still see the uncolored text.
        return new NotificationText(plainText, s);
    }

    public CharSequence toSpanned() {
        return Strings.isNullOrEmpty(htmlText) ? plainText : HtmlCompat.fromHtml(htmlText, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /**
     * The text as shown: see {@link #toSpanned()}.
     */
    public CharSequence getValue() {
        return toSpanned();
    }

    public String getHtml() {
        return htmlText;
    }

    public String getPlainText() {
        return plainText;
    }

    public List<NotificationText> split(String regex) {
        String[] pt = plainText.split(regex);
        String[] ht = htmlText.split(regex);
        // Part counts must match only when both forms are non-empty. For example, plain a|b with
        // empty HTML splits into (a, empty) and (b, null), and the missing slot passes null to the
        // constructor.
        if (!Strings.isNullOrEmpty(plainText) && !Strings.isNullOrEmpty(htmlText) && pt.length != ht.length) {
            throw new IllegalArgumentException("Html string parts mismatch");
        }
        List<NotificationText> result = new ArrayList<>();
        for (int i = 0; i < Math.max(pt.length, ht.length); i++) {
            result.add(new NotificationText(
                    i < pt.length ? pt[i] : null,
                    i < ht.length ? ht[i] : null));
        }
        return result;
    }

    public NotificationText(String plainText, String htmlText) {
        // When plainText is empty, the HTML form stands in for it, so the plain text may then hold
        // raw markup.
        this.plainText = Strings.nullToEmpty(Strings.isNullOrEmpty(plainText) ? htmlText : plainText);
        this.htmlText = Strings.nullToEmpty(htmlText);
    }

    @Override
    public char charAt(int index) {
        return plainText.charAt(index);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NotificationText)) {
            return false;
        }

        NotificationText that = (NotificationText) o;

        return Objects.equals(plainText, that.plainText)
                && Objects.equals(htmlText, that.htmlText);
    }

    @Override
    public int hashCode() {
        return Objects.hash(plainText, htmlText);
    }

    @Override
    public int length() {
        return plainText.length();
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return plainText.subSequence(start, end);
    }

    @Override
    public String toString() {
        return plainText;
    }
}
