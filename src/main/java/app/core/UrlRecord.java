package app.core;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class UrlRecord {
  public static final char[] HEX_DIGITS =
      { '0', '1', '2', '3', '4', '5', '6', '7','8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
  public final String url;
  public final String scheme;
  public final String username;
  public final String password;
  public final String host;
  public final int port;
  public final List queryNamesAndValues;
  public final String fragment;
  
  public UrlRecord(UrlBuilder builder) {
    this.scheme = builder.scheme;
    String str = builder.encodedUsername;
    this.username = percentDecode(str, 0, str.length(), false);
    str = builder.encodedPassword;
    this.password = percentDecode(str, 0, str.length(), false);
    this.host = builder.host;
    int j = builder.port;
    if (j == -1) {
      j = defaultPort(builder.scheme);
    }
    this.port = j;
    percentDecodeAll(builder.encodedPathSegments, false);
    List<String> queryList = builder.encodedQueryNamesAndValues;
    if (queryList != null) {
      queryNamesAndValues = percentDecodeAll(queryList, true);
    } else {
      queryNamesAndValues = null;
    }
    str = builder.encodedFragment;
    if (str != null) {
      fragment = percentDecode(str, 0, str.length(), false);
    } else {
      fragment = null;
    } 
   url= builder.toString();
  }
  
  public static String canonicalize(String input, int pos, int limit, String encodeSet, boolean alreadyEncoded, boolean strict, boolean plusIsSpace, boolean asciiOnly) {
    int i = pos;
    while (i < limit) {
      int j = input.codePointAt(i);
      if (j >= 32 && j != 127 && (j < 128 || !asciiOnly) && encodeSet.indexOf(j) == -1
          && (j != 37 || (alreadyEncoded && (!strict || isPercentEncodedAt(input, i, limit))))
          && (j != 43 || !plusIsSpace)) {
        i += Character.charCount(j);
        continue;
      } 
      Buffer2 out = new Buffer2();
      out.writeUtf8(input, pos, i);
      Buffer2 utf8Buffer = null;
      while (i < limit) {
        int j1 = input.codePointAt(i);
        // Tabs, line feeds, form feeds and carriage returns are dropped from already-encoded input
        if (!alreadyEncoded || (j1 != 9 && j1 != 10 && j1 != 12 && j1 != 13)) {
          if (j1 == 43 && plusIsSpace) {
            String str;
            if (alreadyEncoded) {
              str = "+";
            } else {
              str = "%2B";
            } 
            out.writeUtf8(str, 0, str.length());
          } else if (j1 >= 32 && j1 != 127 && (j1 < 128 || !asciiOnly) && encodeSet.indexOf(j1) == -1 && (j1 != 37 || (alreadyEncoded && (!strict || isPercentEncodedAt(input, i, limit))))) {
            out.writeUtf8CodePoint(j1);
          } else {
            byte b;
            if (utf8Buffer == null)
              utf8Buffer = new Buffer2(); 
            utf8Buffer.writeUtf8CodePoint(j1);
            while (!utf8Buffer.exhausted()) {
              b = utf8Buffer.readByte();
              out.writeByte(37);
              out.writeByte(HEX_DIGITS[b >> 4 & 0xF]);
              out.writeByte(HEX_DIGITS[b & 0xF]);
            } 
          } 
        }
        i += Character.charCount(j1);
      } 
      return out.readUtf8();
    } 
    return input.substring(pos, limit);
  }
  
  public static int defaultPort(String scheme) {
    if (scheme.equals("http"))
      return 80; 
    if (scheme.equals("https"))
      return 443; 
    return -1;
  }
  
  public static ArrayList parseQueryNames(String query) {
    ArrayList<String> arrayList = new ArrayList();
    int i = 0;
    while (i <= query.length()) {
      int j = query.indexOf('&', i);
      int k = j;
      if (j == -1)
        k = query.length(); 
      j = query.indexOf('=', i);
      if (j == -1 || j > k) {
        arrayList.add(query.substring(i, k));
        arrayList.add(null);
      } else {
        arrayList.add(query.substring(i, j));
        arrayList.add(query.substring(j + 1, k));
      } 
      i = k + 1;
    } 
    return arrayList;
  }
  
  public static boolean isPercentEncodedAt(String input, int pos, int limit) {
    int i = pos + 2;
    boolean bool = true;
    if (i >= limit || input.charAt(pos) != '%' || hexDigitToInt(input.charAt(pos + 1)) == -1 || hexDigitToInt(input.charAt(i)) == -1)
      bool = false; 
    return bool;
  }
  
  public static String percentDecode(String input, int pos, int limit, boolean plusIsSpace) {
    int i = pos;
    while (i < limit) {
      char c = input.charAt(i);
      if (c != '%' && (c != '+' || !plusIsSpace)) {
        i++;
        continue;
      } 
      Buffer2 out = new Buffer2();
      out.writeUtf8(input, pos, i);
      while (true) {
        if (i < limit) {
          int k = input.codePointAt(i);
          int j = k;
          if (k == 37) {
            if (i + 2 < limit) {
              int m = hexDigitToInt(input.charAt(i + 1));
              int n = hexDigitToInt(input.charAt(i + 2));
              if (m != -1) {
                if (n != -1) {
                  out.writeByte((m << 4) + n);
                  i += 2;
                  i += Character.charCount(j);
                  continue;
                } 
              } 
            } 
          } else {
            if (k == 43) {
              if (plusIsSpace) {
                j = 32;
                out.writeByte(32);
                i += Character.charCount(j);
                continue;
              } 
            } 
          }
          out.writeUtf8CodePoint(j);
          i += Character.charCount(j);
          continue;
        } 
        return out.readUtf8();
      } 
    } 
    return input.substring(pos, limit);
  }
  
  public static int hexDigitToInt(char c) {
    if (c >= '0' && c <= '9')
      return c - 48; 
    if (c >= 'a' && c <= 'f')
      return c - 97 + 10; 
    if (c >= 'A' && c <= 'F')
      return c - 65 + 10; 
    return -1;
  }
  
  public static void appendQueryNames(StringBuilder builder, List list) {
    int i = list.size();
    for (int j = 0; j < i; j += 2) {
      String str1 = (String)list.get(j);
      String str2 = (String)list.get(j + 1);
      if (j > 0)
        builder.append('&'); 
      builder.append(str1);
      if (str2 != null) {
        builder.append('=');
        builder.append(str2);
      } 
    } 
  }
  
  public static List percentDecodeAll(List<String> list, boolean plusIsSpace) {
    ArrayList<String> arrayList = new ArrayList(list.size());
    Iterator<String> iterator = list.iterator();
    while (iterator.hasNext()) {
      String str = iterator.next();
      if (str != null) {
        int j = str.length();
        str = percentDecode(str, 0, j, plusIsSpace);
      } else {
        str = null;
      } 
      arrayList.add(str);
    } 
    return Collections.unmodifiableList(arrayList);
  }
  
  public String getQuery() {
    if (this.queryNamesAndValues == null)
      return null; 
    String str = this.url;
    int i = str.indexOf('?');
    return str.substring(i + 1, ParseUtil.indexOfChar('#', i + 1, str.length(), str));
  }
  
  @Override
  public boolean equals(Object other) {
    return (other instanceof UrlRecord && ((UrlRecord)other).url.equals(this.url));
  }
  
  @Override
  public int hashCode() {
    return this.url.hashCode();
  }

  public ArrayList getPathSegments() {
    int i = this.scheme.length() + 3;
    String str = this.url;
    i = str.indexOf('/', i);
    int j = ParseUtil.indexOfAny(i, str.length(), str, "?#");
    ArrayList<String> arrayList = new ArrayList();
    while (i < j) {
      int k = i + 1;
      i = ParseUtil.indexOfChar('/', k, j, this.url);
      arrayList.add(this.url.substring(k, i));
    } 
    return arrayList;
  }
  
  public String getUsername() {
    if (this.username.isEmpty())
      return ""; 
    int j = this.scheme.length() + 3;
    String str = this.url;
    int i = str.length();
    int k = ParseUtil.indexOfAny(j, i, str, ":@");
    return str.substring(j, k);
  }
  
  public String getPassword() {
    if (this.password.isEmpty())
      return ""; 
    int j = this.scheme.length() + 3;
    String str = this.url;
    int k = str.indexOf(':', j);
    int i = str.indexOf('@');
    return str.substring(k + 1, i);
  }
  
  public URI toUri() {
    String str1;
    ArrayList<String> list;
    String str4;
    UrlBuilder builder = new UrlBuilder();
    String str3 = this.scheme;
    builder.scheme = str3;
    builder.encodedUsername = getUsername();
    builder.encodedPassword = getPassword();
    builder.host = this.host;
    int i = defaultPort(str3);
    int j = this.port;
    if (j != i) {
      i = j;
    } else {
      i = -1;
    } 
    builder.port = i;
    List<String> list1 = builder.encodedPathSegments;
    list1.clear();
    list1.addAll(getPathSegments());
    String str2 = getQuery();
    if (str2 != null) {
      str1 = canonicalize(str2, 0, str2.length(), " \"'<>#", true, false, true, true);
      list = parseQueryNames(str1);
    } else {
      list = null;
    } 
    builder.encodedQueryNamesAndValues = list;
    if (this.fragment != null) {
      str1 = this.url;
      str1 = str1.substring(str1.indexOf('#') + 1);
    } else {
      str1 = null;
    } 
    builder.encodedFragment = str1;
    j = list1.size();
    for (i = 0;; i++) {
      if (i >= j) {
        List<String> list2 = builder.encodedQueryNamesAndValues;
        if (list2 != null) {
          j = list2.size();
          for (i = 0; i < j; i++) {
            str1 = (String)builder.encodedQueryNamesAndValues.get(i);
            if (str1 != null)
              builder.encodedQueryNamesAndValues.set(i, canonicalize(str1, 0, str1.length(), "\\^`{|}", true, true, true, true)); 
          } 
        } 
        str1 = builder.encodedFragment;
        if (str1 != null) {
          i = str1.length();
          builder.encodedFragment = canonicalize(str1, 0, i, " \"#<>\\^`{|}", true, true, false, false);
        } 
        str1 = builder.toString();
        try {
          return new URI(str1);
        } catch (URISyntaxException uriSyntaxException) {
          try {
            str4 = str1.replaceAll("[\\u0000-\\u001F\\u007F-\\u009F\\p{javaWhitespace}]", "");
            return URI.create(str4);
          } catch (Exception exception) {
            throw new RuntimeException(uriSyntaxException);
          } 
        } 
      } 
      String str5 = (String)list1.get(i);
      list1.set(i, canonicalize(str5, 0, str5.length(), "[]", true, true, false, true));
    } 
  }

  @Override
  public String toString() {
    return this.url;
  }
}
