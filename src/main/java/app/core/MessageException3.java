package app.core;

public final class MessageException3 extends BaseException {
    private static final long serialVersionUID = 1;
    public final String message;

    /**
     * Stored in its own field; no message is passed to the superclass constructor.
     */
    public MessageException3(String message2) {
        this.message = message2;
    }

    @Override 
    public final void printStackTrace() {
        if (this.message != null) {
            System.err.getClass();
        }
        super.printStackTrace();
    }
}
