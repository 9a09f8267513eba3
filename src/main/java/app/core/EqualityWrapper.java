package app.core;

public final class EqualityWrapper extends ImageRequest {
    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof EqualityWrapper) && super.equals(obj);
    }
}
