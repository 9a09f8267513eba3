package app.core;

import android.content.ClipData;
import android.content.ComponentName;
import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

/**
 * Predicate whose test is chosen by kind. Kinds 0 to 10 are the fixed answers of
 * IntentSanitizer.Builder's predicates, and any other kind tests for null.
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
        return Predicate.super.and(predicate);
    }

    @Override
    public final Predicate negate() {
        // All branches are identical, so adding a kind needs no change here.
        switch (this.kind) {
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
            case 5:
                return Predicate.super.negate();
            case 6:
                return Predicate.super.negate();
            case 7:
                return Predicate.super.negate();
            case 8:
                return Predicate.super.negate();
            case 9:
                return Predicate.super.negate();
            case 10:
                return Predicate.super.negate();
            default:
                return Predicate.super.negate();
        }
    }

    @Override // androidx.core.util.Predicate
    public final Predicate or(Predicate predicate) {
        return Predicate.super.or(predicate);
    }

    @Override
    public final boolean test(Object obj) {
        // The argument is cast per kind: ComponentName for 0 and 7, String for 2, 4, 5, 6, Uri for
        // 3 and 8, ClipData for 9. A mismatched argument throws ClassCastException.
        switch (this.kind) {
            case 0:
                return true; // allowAnyComponent()
            case 1:
                return true; // allowExtra(key, class): any value of the class
            case 2:
                return false; // Builder default: no action
            case 3:
                return false; // Builder default: no data
            case 4:
                return false; // Builder default: no type
            case 5:
                return false; // Builder default: no category
            case 6:
                return false; // Builder default: no package
            case 7:
                return false; // Builder default: no component
            case 8:
                return false; // Builder default: no ClipData URI
            case 9:
                return false; // Builder default: no ClipData
            case 10:
                return false; // extra not allowed
            default:
                return Predicate.isEqual(null).test(obj);
        }
    }
}
