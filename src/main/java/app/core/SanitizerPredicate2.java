package app.core;

import android.content.ComponentName;
import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

/**
 * Tests one stored value against the argument. type picks the comparison and the argument's
 * expected class: Uri, String or ComponentName.
 */
public final class SanitizerPredicate2 implements Predicate {
    public final int type;
    public final String value;

    public SanitizerPredicate2(String value, int type) {
        this.type = type;
        this.value = value;
    }

    @Override
    public final Predicate and(Predicate predicate) {
        return PredicateUtils.and(this, predicate);
    }

    @Override
    public final Predicate negate() {
        // Every type negates the same way, so the switch never changes the result.
        switch (type) {
            case 0:
                return PredicateUtils.negate(this);
            case 1:
                return PredicateUtils.negate(this);
            case 2:
                return PredicateUtils.negate(this);
            case 3:
                return PredicateUtils.negate(this);
            case 4:
                return PredicateUtils.negate(this);
            default:
                return PredicateUtils.negate(this);
        }
    }

    @Override
    public final Predicate or(Predicate predicate) {
        return PredicateUtils.or(this, predicate);
    }

    @Override
    public final boolean test(Object obj) {
        // The cast follows type, so an argument of another class throws ClassCastException. Type 1
        // is an exact, case-sensitive match. Types above 4 use the last Uri check.
        switch (type) {
            case 0:
                return IntentSanitizer.Builder.lll(value, (Uri) obj);
            case 1:
                return value.equals((String) obj);
            case 2:
                return IntentSanitizer.Builder.l1(value, (ComponentName) obj);
            case 3:
                return IntentSanitizer.Builder.OOO(value, (Uri) obj);
            case 4:
                return IntentSanitizer.Builder.O0(value, (Uri) obj);
            default:
                return IntentSanitizer.Builder.III(value, (Uri) obj);
        }
    }
}
