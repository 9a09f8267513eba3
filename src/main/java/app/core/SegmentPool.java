package app.core;

import java.lang.reflect.Field;
import java.security.cert.X509Certificate;

/**
 * Keeps up to 8 spare segments for reuse; also finds the id field of a mapped class and, in
 * subclasses, the issuer of a certificate.
 */
public abstract class SegmentPool {
    static Segment spare;
    static int count;

    public abstract X509Certificate findIssuerCertificate(X509Certificate certificate);

    static synchronized Segment take() {
        if (spare != null) {
            Segment segment = spare;
            spare = segment.next;
            segment.next = null;
            count--;
            return segment;
        }
        return new Segment();
    }

    public static void recycle(Segment segment) {
        if (segment.next != null || segment.prev != null) {
            throw new IllegalArgumentException();
        }
        synchronized (SegmentPool.class) {
            if (count >= 8 || !segment.owner) {
                return;
            }
            count++;
            segment.next = spare;
            segment.pos = 0;
            segment.limit = 0;
            spare = segment;
        }
    }

    /** The field marked ColumnAlias, else one named "_id" or "id", else null. */
    public static Field findIdField(Class cls) {
        Field byName = null;
        for (Field field : cls.getDeclaredFields()) {
            if (field.getAnnotation(ColumnAlias.class) != null) {
                return field;
            }
            if (byName == null && (field.getName().equals("_id") || field.getName().equals("id"))) {
                byName = field;
            }
        }
        return byName;
    }
}
