/*
 * Base for parsers that turn a response into an XmlNode. Subclasses implement parseStream, and the
 * two final helpers feed it either a string's bytes or the body of an HTTP GET. Any exception,
 * parser errors included, is rethrown wrapped in ParseException.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class ResourceParser{
    /**
     * 解析响应流
     * @param in 响应流
     * @return XmlNode
     */
    public abstract XmlNode parseStream(final InputStream in) throws ParseException;

    public final XmlNode parseString(String response) throws ParseException {
        try {
            // getBytes encodes with the platform default charset, so the stream matches the text
            // only if parseStream decodes with that charset.
            ByteArrayInputStream is = new ByteArrayInputStream(response.getBytes());
            return parseStream(is);
        }catch (Exception e){
            throw new ParseException(e);
        }
    }
    public final XmlNode parseUrl(URL url) throws ParseException {
        String host = url.getHost();
        url.getPort();
        url.getPath();
        try {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Connect and read each time out after 5000 ms. The finally block closes the stream
            // and disconnects whether parsing succeeds or throws.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Length", "0");
            conn.setRequestProperty("Connection", "close");
            if(host!=null){
                conn.setRequestProperty("HOST", host);
            }
            InputStream in = conn.getInputStream();
            try {
                return parseStream(in);
            } finally {
                in.close();
                conn.disconnect();
            }
        }catch (Exception e){
            throw new ParseException(e);
        }
    }

}
