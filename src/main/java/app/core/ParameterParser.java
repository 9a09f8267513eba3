/*
 * Splits text such as a=1; b="x;y"; c into a map from trimmed names to values. parse walks the
 * characters with pos and marks each token window with tokenStart and tokenEnd. nextToken then
 * trims that window and returns it, so the two share state and run in turn. That input with ';'
 * gives {a=1, b=x;y, c=null}.
 */
package app.core;

import java.util.HashMap;

public final class ParameterParser {
    public char[] chars = null;

    public int pos = 0;
    public int length = 0;

    public int tokenStart = 0;

    public int tokenEnd = 0;
    public boolean lowerCaseKeys = false;

    // Parses "name=value" pairs split by the given separator
    public final HashMap parse(String str, char c) {
        if (str == null) {
            return new HashMap();
        }
        char[] cArr = str.toCharArray();
        HashMap hashMap = new HashMap();
        this.chars = cArr;
        this.pos = 0;
        this.length = cArr.length;
        while (this.pos < this.length) {
            // A name ends at the first '=' or separator, so a pair with no '=' is stored with a
            // null value.
            char[] cArr2 = {'=', c};
            this.tokenStart = this.pos;
            this.tokenEnd = this.pos;
            while (this.pos < this.length) {
                char ch = this.chars[this.pos];
                int i3 = 0;
                while (i3 < cArr2.length && ch != cArr2[i3]) {
                    i3++;
                }
                if (i3 < cArr2.length) {
                    break;
                }
                this.tokenEnd++;
                this.pos++;
            }
            String nextToken = nextToken(false);
            String value = null;
            if (this.pos < this.length && cArr[this.pos] == '=') {
                this.pos++;
                char[] cArr3 = {c};
                this.tokenStart = this.pos;
                this.tokenEnd = this.pos;
                // z: inside quotes, i5: previous char was a backslash
                boolean z = false;
                int i5 = 0;
                while (this.pos < this.length) {
                    char c2 = this.chars[this.pos];
                    // A separator inside quotes does not end the value
                    if (!z && c2 == cArr3[0]) {
                        break;
                    }
                    if (i5 == 0 && c2 == '\"') {
                        z = !z;
                    }
                    // i5 makes a quote right after a backslash leave quoting unchanged. A second
                    // backslash resets it, so \\ escapes only itself.
                    if (i5 == 0 && c2 == '\\') {
                        i5 = 1;
                    } else {
                        i5 = 0;
                    }
                    this.tokenEnd++;
                    this.pos = this.pos + 1;
                }
                // An empty value, as in a=, trims to nothing and is stored as null.
                value = nextToken(true);
            }
            // Steps over the separator, so the next pass starts at the following name.
            if (this.pos < this.length && cArr[this.pos] == c) {
                this.pos++;
            }
            // Empty names are dropped, for example "=5" or ";;". A repeated name keeps its last
            // value, because put overwrites.
            if (nextToken != null && nextToken.length() > 0) {
                if (this.lowerCaseKeys) {
                    nextToken = nextToken.toLowerCase();
                }
                hashMap.put(nextToken, value);
            }
        }
        return hashMap;
    }

    // Trims whitespace and, if requested, surrounding quotes from the current token
    public final String nextToken(boolean z) {
        while (true) {
            if (this.tokenStart < this.tokenEnd) {
                if (!Character.isWhitespace(this.chars[this.tokenStart])) {
                    break;
                }
                this.tokenStart++;
            } else {
                break;
            }
        }
        while (true) {
            if (this.tokenEnd > this.tokenStart) {
                if (!Character.isWhitespace(this.chars[this.tokenEnd - 1])) {
                    break;
                }
                this.tokenEnd--;
            } else {
                break;
            }
        }
        // Quotes are removed only when both ends carry one and at least 2 chars remain.
        // Backslashes inside are left in the returned text.
        if (z && this.tokenEnd - this.tokenStart >= 2 && this.chars[this.tokenStart] == '\"' && this.chars[this.tokenEnd - 1] == '\"') {
            this.tokenStart++;
            this.tokenEnd--;
        }
        if (this.tokenEnd > this.tokenStart) {
            return new String(this.chars, this.tokenStart, this.tokenEnd - this.tokenStart);
        }
        // Null stands for a window that is empty after trimming. parse relies on this to skip
        // empty names.
        return null;
    }
}
