package app.core;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

/**
 * kind 0 is the AND of two predicates and kind 1 their OR. Kind 2, from the Class constructor,
 * passes a Class, a predicate and the argument to IntentSanitizer.Builder.oO.
 */
public final class CombinedPredicate implements Predicate {
    public final Predicate first;
    /**
     * Typed Object because it holds a Predicate for kinds 0 and 1 and a Class for kind 2.
     */
    public final Object second;
    public final int kind;

    /**
     * Only 0 or 1 fit this constructor. Any other kind makes test cast a Predicate to Class and
     * throw.
     */
    public CombinedPredicate(Predicate predicate, Predicate predicate2, int i) {
        this.kind = i;
        this.first = predicate;
        this.second = predicate2;
    }

    @Override // androidx.core.util.Predicate
    public final Predicate and(Predicate predicate) {
        int i = this.kind;
        return PredicateUtils.and(this, predicate);
    }

    @Override
    public final Predicate negate() {
        switch (this.kind) {
            case 0:
                return PredicateUtils.negate(this);
            case 1:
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
        switch (this.kind) {
            case 0:
                return PredicateUtils.testAnd(this.first, (Predicate) this.second, obj);
            case 1:
                return PredicateUtils.testOr(this.first, (Predicate) this.second, obj);
            default:
                Class cls = (Class) this.second;
                Predicate predicate = this.first;
                return IntentSanitizer.Builder.oO(cls, predicate, obj);
        }
    }

    public CombinedPredicate(Class cls, Predicate predicate) {
        this.kind = 2;
        this.second = cls;
        this.first = predicate;
    }
}
