/*
 * Maps numeric status codes to text and reads the code out of a status line. getReasonPhrase
 * checks its own table first and falls back to getStatusText, so 404 gives "Invalid Var" while 200
 * gives "OK"; a code in neither table gives an empty string.
 */
package app.core;

import java.util.StringTokenizer;

public final class HttpStatus {

	public int code;

	public HttpStatus() {
	}

	public HttpStatus( int code ) {
		this.code = code;
	}

	public static final String getReasonPhrase( int code ) {
		switch( code ) {
			case 401:
				return "Invalid Action";
			case 402:
				return "Invalid Args";
			case 403:
				return "Out of Sync";
			case 404:
				return "Invalid Var";
			case 412:
				return "Precondition Failed";
			case 501:
				return "Action Failed";
			case 714:
				return "Invalid mime type";
		}

		return getStatusText( code );
	}

	public static final String getStatusText( int code ) {
		switch( code ) {
			case 100:
				return "Continue";
			case 200:
				return "OK";
			case 206:
				return "Partial Content";
			case 400:
				return "Bad Request";
			case 404:
				return "Not Found";
			case 412:
				return "Precondition Failed";
			case 416:
				return "Invalid Range";
			case 500:
				return "Internal Server Error";
			default:
				return "";
		}
	}

	/**
	 * Parsing "HTTP/1.1 206 Partial Content" skips the first token and sets code to 206. A null
	 * line gives 500, and a missing or non-numeric second token leaves 0.
	 */
	public HttpStatus( String line ) {
		code = 0;

		if( line == null ) {
			code = 500;
		} else {
			try {
				StringTokenizer st = new StringTokenizer( line, " " );
				if( st.hasMoreTokens() ) {
					// skip version
					st.nextToken().trim();
					if( st.hasMoreTokens() ) {
						String token = st.nextToken();
						int code;
						try {
							code = Integer.parseInt( token );
						} catch( Exception e ) {
							code = 0;
						}

						this.code = code;
						String msg = "";

						while( st.hasMoreTokens() ) {
							if( msg.length() >= 0 ) {
								msg += " ";
							}
							msg += st.nextToken();
						}
						msg.trim();
					}
				}
			} catch( Exception e ) {
				// Parse errors are logged rather than thrown, so construction still completes.
				ConsoleLogger.logException( e );
			}
		}
	}

}
