package app.core;

import android.content.ClipData;
import android.content.ComponentName;
import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

/**
 * Predicate whose test is chosen by kind. Kinds 0 to 10 forward to IntentSanitizer.Builder, and
 * any other kind tests for null.
 */
public final class SanitizerPredicate implements Predicate {

    public final int kind;

    public SanitizerPredicate(int i) {
        this.kind = i;
    }

    /**
     * kind has no effect when combining. and, or and negate build the same wrapper for every kind.
     */
    @Override // androidx.core.util.Predicate
    public final Predicate and(Predicate predicate) {
        int i = this.kind;
        return PredicateUtils.and(this, predicate);
    }

    @Override
    public final Predicate negate() {
        // All branches are identical, so adding a kind needs no change here.
        switch (this.kind) {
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
            case 5:
                return PredicateUtils.negate(this);
            case 6:
                return PredicateUtils.negate(this);
            case 7:
                return PredicateUtils.negate(this);
            case 8:
                return PredicateUtils.negate(this);
            case 9:
                return PredicateUtils.negate(this);
            case 10:
                return PredicateUtils.negate(this);
            default:
                return PredicateUtils.negate(this);
        }
    }

    @Override // androidx.core.util.Predicate
    public final Predicate or(Predicate predicate) {
        int i = this.kind;
        return PredicateUtils.or(this, predicate);
    }

    @Override
    public final boolean test(Object obj) {
        // The argument is cast per kind: ComponentName for 0 and 7, String for 2, 4, 5, 6, Uri for
        // 3 and 8, ClipData for 9. A mismatched argument throws ClassCastException.
        switch (this.kind) {
            case 0:
                return IntentSanitizer.Builder.lIl((ComponentName) obj);
            case 1:
                return IntentSanitizer.Builder.IlI(obj);
            case 2:
                return IntentSanitizer.Builder.l1I((String) obj);
            case 3:
                return IntentSanitizer.Builder.llI((Uri) obj);
            case 4:
                return IntentSanitizer.Builder.I1((String) obj);
            case 5:
                return IntentSanitizer.Builder.IIl((String) obj);
            case 6:
                return IntentSanitizer.Builder.Oo((String) obj);
            case 7:
                return IntentSanitizer.Builder.lI((ComponentName) obj);
            case 8:
                return IntentSanitizer.Builder.O0O((Uri) obj);
            case 9:
                return IntentSanitizer.Builder.Il1((ClipData) obj);
            case 10:
                return IntentSanitizer.Builder.I1l(obj);
            default:
                return PredicateUtils.isNull(obj);
        }
    }
}
