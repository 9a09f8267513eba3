/*
 * A Predicate that compares a fixed string with one property of the tested object, with the
 * integer type choosing the property. The composition methods keep the default Predicate
 * behaviour.
 */
package app.core;

import android.content.ComponentName;
import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class SanitizerValuePredicate implements Predicate {
    /**
     * Type 1 compares the object itself as a String and type 2 a ComponentName's package name;
     * every other value, including 0, 3 and 4, compares a Uri's authority.
     */
    public final int type;
    public final String value;

    public SanitizerValuePredicate(String value, int type) {
        this.type = type;
        this.value = value;
    }

    @Override
    public final Predicate and(Predicate predicate) {
        return Predicate.super.and(predicate);
    }

    @Override
    public final Predicate negate() {
        // Every branch returns the same default negation, so type does not change how negate
        // behaves.
        switch (type) {
            case 0:
                return Predicate.super.negate();
            case 1:
                return Predicate.super.negate();
            case 2:
                return Predicate.super.negate();
            case 3:
                return Predicate.super.negate();
            case 4:
                return Predicate.super.negate();
            default:
                return Predicate.super.negate();
        }
    }

    @Override
    public final Predicate or(Predicate predicate) {
        return Predicate.super.or(predicate);
    }

    @Override
    public final boolean test(Object obj) {
        // The object is cast according to type, so an object of the wrong class throws
        // ClassCastException. A null authority gives false because value.equals(null) is false.
        // Example: value "media" with type 0 matches a Uri whose authority is "media".
        switch (type) {
            case 0:
                return value.equals(((Uri) obj).getAuthority());
            case 1:
                return value.equals((String) obj);
            case 2:
                return value.equals(((ComponentName) obj).getPackageName());
            case 3:
                return value.equals(((Uri) obj).getAuthority());
            case 4:
                return value.equals(((Uri) obj).getAuthority());
            default:
                return value.equals(((Uri) obj).getAuthority());
        }
    }
}
