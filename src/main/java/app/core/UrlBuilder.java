/*
 * Holds a URL's encoded parts as public fields and joins them in toString in URL order: scheme,
 * optional userinfo, host, a port only when it differs from the scheme's default, path segments,
 * query and fragment.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of a URL in encoded form; toString joins them into the URL text.
 */
public final class UrlBuilder {
    public String scheme;
    public String encodedUsername = "";
    public String encodedPassword = "";
    public String host;
    public int port = -1;
    public final List encodedPathSegments = new ArrayList();
    public List encodedQueryNamesAndValues;
    public String encodedFragment;

    public UrlBuilder() {
        // Starts with one empty segment, so a new builder's path prints as "/".
        encodedPathSegments.add("");
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(scheme).append("://");
        if (!encodedUsername.isEmpty() || !encodedPassword.isEmpty()) {
            result.append(encodedUsername);
            if (!encodedPassword.isEmpty()) {
                result.append(':').append(encodedPassword);
            }
            result.append('@');
        }
        // A host with ':' is an IPv6 literal and is bracketed, as URLs require, so its colons
        // aren't read as a port.
        result.append(host.indexOf(':') != -1 ? "[" + host + "]" : host);
        int effectivePort = port != -1 ? port : UrlRecord.defaultPort(scheme);
        // An explicit port equal to the scheme's default is left out just like -1.
        if (effectivePort != UrlRecord.defaultPort(scheme)) {
            result.append(':').append(effectivePort);
        }
        for (Object segment : encodedPathSegments) {
            result.append('/').append(segment);
        }
        if (encodedQueryNamesAndValues != null) {
            result.append('?');
            UrlRecord.appendQueryNames(result, encodedQueryNamesAndValues);
        }
        if (encodedFragment != null) {
            result.append('#').append(encodedFragment);
        }
        return result.toString();
    }
}
