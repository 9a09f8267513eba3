/*
 * Wraps two predicates, or a class and a predicate, in one Predicate whose test dispatches on the
 * kind chosen at construction. The two-predicate constructor takes kind from its caller, and the
 * Class constructor fixes it at 2. The and, negate and or methods defer to the interface defaults
 * for every kind.
 */
package app.core;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

/**
 * kind 0 is the AND of two predicates and kind 1 their OR. Kind 2, from the Class constructor,
 * accepts an instance of the Class that the predicate accepts (IntentSanitizer.Builder.allowExtra).
 */
public final class CombinedPredicate implements Predicate {
    public final Predicate first;
    /**
     * Typed as Object because it holds a Predicate for kinds 0 and 1 but a Class for kind 2, and
     * test casts it to match.
     */
    public final Object second;
    public final int kind;

    /**
     * Precondition: i is 0 or 1, because test treats every other kind as the Class form and casts
     * second to Class.
     */
    public CombinedPredicate(Predicate predicate, Predicate predicate2, int i) {
        this.kind = i;
        this.first = predicate;
        this.second = predicate2;
    }

    @Override // androidx.core.util.Predicate
    public final Predicate and(Predicate predicate) {
        return Predicate.super.and(predicate);
    }

    @Override
    public final Predicate negate() {
        switch (this.kind) {
            case 0:
                return Predicate.super.negate();
            case 1:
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
        switch (this.kind) {
            case 0:
                // A fresh combined predicate is built on each call, and the default combinator
                // evaluates first before second.
                return this.first.and((Predicate) this.second).test(obj);
            case 1:
                return this.first.or((Predicate) this.second).test(obj);
            default:
                Class cls = (Class) this.second;
                // isInstance guards the cast, so an object of another class, or null, yields false
                // without first being called.
                return cls.isInstance(obj) && this.first.test(cls.cast(obj));
        }
    }

    public CombinedPredicate(Class cls, Predicate predicate) {
        this.kind = 2;
        this.second = cls;
        this.first = predicate;
    }
}
