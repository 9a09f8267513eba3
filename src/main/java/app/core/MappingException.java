/*
 * An exception that stores its message in its own public field. Its printStackTrace override ends
 * by calling the superclass's printStackTrace.
 */
package app.core;

public final class MappingException extends BaseException {
	private static final long serialVersionUID = 1L;
	public final String message;

	public MappingException(String message) {
		this.message = message;
	}

	@Override
	public final void printStackTrace() {
		if (this.message != null) {
			System.err.getClass();
		}

		super.printStackTrace();
	}
}
