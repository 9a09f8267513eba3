package app.core;

public final class SerializableException extends ExceptionBase {
    /**
     * A fixed serialVersionUID keeps serialized forms of this class compatible between builds.
     */
    private static final long serialVersionUID = -2474893167098052828L;

    public SerializableException(String string2) {
        super(string2);
    }
}
