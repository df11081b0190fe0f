/*
 * Percent-encodes a URL one code point at a time, copying printable ASCII as it is so slashes,
 * query marks and existing escapes keep their meaning.
 */
package com.welrovan.theme;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UrlUtil {

    /** Percent-encodes the spaces, control and non-ASCII characters of a URL, leaving its structure. */
    public static String encodeUrl(String url) {
        StringBuilder encoded = new StringBuilder();
        for (int i = 0; i < url.length(); ) {
            // codePointAt takes a surrogate pair as one character, so it is encoded as one
            // four-byte UTF-8 sequence.
            int c = url.codePointAt(i);
            String ch = new String(Character.toChars(c));
            if (c <= ' ' || c >= 0x7f) {
                try {
                    // URLEncoder writes a space as "+", which only form data reads as a space, so
                    // it becomes %20; é becomes %C3%A9.
                    ch = URLEncoder.encode(ch, "UTF-8").replace("+", "%20");
                } catch (UnsupportedEncodingException e) {
                    throw new AssertionError(e);
                }
            }
            encoded.append(ch);
            i += Character.charCount(c);
        }
        return encoded.toString();
    }
}
