package unnamed;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

/**
 * The rules for scanned codes. A link of the app's deep-link scheme ("homie:") that carries a
 * non-empty key parameter is a LOGIN; any other link of that scheme is HOMIE (an invite); all else
 * is NONE.
 */
public final class QrParser {
    public static final String SCHEME = "homie";
    /** Separates several codes in one scanned text. */
    public static final Regex splitPattern = new Regex("\\s+");
    /** What surrounds a code: whitespace, invisible characters, quotes and brackets. */
    public static final Regex stripPattern = new Regex(
            "^[\\s\\u200B-\\u200F\\u2060\\uFEFF\"'<(\\[]+|[\\s\\u200B-\\u200F\\u2060\\uFEFF\"'>)\\]]+$");
    /** Wrapper links (lower case, scheme included) whose remainder holds a link, plain or URL-encoded. */
    public static final List<String> hostPrefixes = Arrays.asList(
            "https://t.me/share/url?url=", "https://telegram.me/share/url?url=", "https://www.google.com/url?q=",
            "https://vk.com/away.php?to=", "https://l.facebook.com/l.php?u=");
    /** A link encoded twice: an escaped "%". */
    public static final Regex nestedPattern = new Regex("%25[0-9A-Fa-f]{2}");

    private QrParser() {
    }

    /** Sorts one code; wrapped: it came out of a wrapper link and may still be URL-encoded. */
    public static ParseOutcome parse(String text, boolean wrapped) throws ParseError {
        String link = text;
        // Only a wrapped link may still be encoded, and it is decoded once with "+" kept. For
        // example, "homie%3A..." becomes "homie:...", while "homie%253A..." stays NONE.
        if (wrapped && StringsKt.startsWith(link, SCHEME + "%3a", true)) {
            link = urlDecode(link, false);
        }
        // The scheme is compared ignoring case, so "HOMIE:..." counts too.
        if (!StringsKt.startsWith(link, SCHEME + ":", true)) {
            return ParseOutcome.NONE;
        }
        String query;
        try {
            // The raw query keeps its escapes, so an "&" sent as %26 inside a value does not split
            // parameters.
            query = new URI(link).getRawQuery();
        } catch (URISyntaxException e) {
            // A link of the app's scheme that cannot be parsed is an error, not NONE.
            throw new ParseError("ссылка не разбирается: " + e.getReason());
        }
        if (query != null) {
            // Parameter names match exactly: "KEY=..." or a bare "key" with no "=" is not a login.
            for (String parameter : query.split("&")) {
                // key=%20 or key=+ decodes to blanks and is not a login. key=a%2Bb decodes to
                // "a+b" and is.
                if (parameter.startsWith("key=") && !urlDecode(parameter.substring(4), true).trim().isEmpty()) {
                    return ParseOutcome.LOGIN;
                }
            }
        }
        // Also reached when the link has no query at all.
        return ParseOutcome.HOMIE;
    }

    /** %-escapes decoded as UTF-8 (and "+" as a space when plusIsSpace); a bad escape throws. */
    public static String urlDecode(String text, boolean plusIsSpace) throws ParseError {
        // Capacity of one byte per char; the stream grows for multi-byte characters.
        ByteArrayOutputStream out = new ByteArrayOutputStream(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '%') {
                // Two hex digits must follow each "%". A "%4" at the end and "%zz" both throw. For
                // example, "%41" gives 4*16+1 = 65, the byte of 'A'.
                int high = i + 2 < text.length() ? Character.digit(text.charAt(i + 1), 16) : -1;
                int low = high < 0 ? -1 : Character.digit(text.charAt(i + 2), 16);
                if (low < 0) {
                    throw new ParseError("неверная %-последовательность в позиции " + i);
                }
                // Bytes are collected rather than chars, so "%D0%BA" joins into one two-byte UTF-8
                // character.
                out.write(high * 16 + low);
                i += 2;
            } else if (c == '+' && plusIsSpace) {
                out.write(' ');
            } else {
                // Other characters are re-encoded as UTF-8 so they mix with decoded bytes. A
                // surrogate pair is one code point, hence the extra skip.
                int codePoint = text.codePointAt(i);
                byte[] bytes = new String(Character.toChars(codePoint)).getBytes(StandardCharsets.UTF_8);
                out.write(bytes, 0, bytes.length);
                i += Character.charCount(codePoint) - 1;
            }
        }
        // Decoded bytes that are not valid UTF-8 turn into replacement characters, not an error.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
