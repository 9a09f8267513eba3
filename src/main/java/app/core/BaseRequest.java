package app.core;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.net.URL;
import java.util.EnumMap;
import java.util.Map;

/**
 * Base of the data a UPnP node carries in its userData (DefaultSubscription, ProxyRequest,
 * SsdpResponse), with the URL helpers of the UPnP stack and the QR encoder.
 */
public class BaseRequest {

    /**
     * The path of an absolute URL (with its query when withParam), or the URI itself with a
     * leading "/". A trailing "/" of an absolute URL's path is dropped.
     */
    public static String toRelativeUrl(String uri, boolean withParam) {
        String ret = uri;
        try {
            URL url = new URL(uri);
            ret = url.getPath();
            if (withParam && url.getQuery() != null && url.getQuery().length() > 0) {
                ret = ret + "?" + url.getQuery();
            }
            if (ret.endsWith("/")) {
                ret = ret.substring(0, ret.length() - 1);
            }
        } catch (Exception notAbsolute) {
            if (uri != null && uri.length() > 0 && uri.charAt(0) != '/') {
                ret = "/" + uri;
            }
        }
        return ret;
    }

    /** The host of an absolute URL, or "" when it does not parse. */
    public static String getHost(String urlString) {
        try {
            return new URL(urlString).getHost();
        } catch (Exception e) {
            return "";
        }
    }

    /** The port of an absolute URL; 80 when it names none or does not parse. */
    public static int getPort(String urlString) {
        try {
            int port = new URL(urlString).getPort();
            return port == -1 ? 80 : port;
        } catch (Exception e) {
            return 80;
        }
    }

    /** Encodes contents as a QR code of at least width x height modules. */
    public static BitGrid encode(String contents, int width, int height, Map hints) throws QrWriterException {
        Map<EncodeHintType, Object> zxingHints = new EnumMap<>(EncodeHintType.class);
        if (hints != null) {
            for (Object key : hints.keySet()) {
                zxingHints.put(EncodeHintType.valueOf(((Enum) key).name()), hints.get(key));
            }
        }
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(contents, com.google.zxing.BarcodeFormat.QR_CODE, width, height, zxingHints);
        } catch (WriterException e) {
            throw new QrWriterException(e.getMessage());
        }
        BitGrid grid = new BitGrid();
        grid.width = matrix.getWidth();
        grid.height = matrix.getHeight();
        grid.wordsPerRow = (grid.width + 31) / 32;
        grid.words = new int[grid.wordsPerRow * grid.height];
        for (int y = 0; y < grid.height; y++) {
            for (int x = 0; x < grid.width; x++) {
                if (matrix.get(x, y)) {
                    grid.words[y * grid.wordsPerRow + x / 32] |= 1 << (x & 0x1f);
                }
            }
        }
        return grid;
    }
}
