/*
 * Limits how many characters a field's input may deliver. When the superclass reports the limit
 * passed, the output stream is finished and the overrun is thrown as an upload error naming the
 * field.
 */
package app.core;

import java.io.IOException;

public final class BoundedField extends LimitedInputStream {

	public final CacheEditor field;
	public final DelimitedInputStream output;

	public BoundedField( CacheEditor field, DelimitedInputStream stream, long limit, DelimitedInputStream output ) {
		super( stream, limit );
		this.field = field;
		this.output = output;
	}

	@Override
	public final void onLimitExceeded( long maxLimit, long actualLength ) throws IOException {
		// Output is finished first, before the throw ends this call.
		this.output.finishStream( true );
		SizeLimitExceededException error = new SizeLimitExceededException( "The field " + field.cache + " exceeds its maximum permitted  size of " + maxLimit + " characters." );
		throw new FileUploadIOException( error );
	}

}
