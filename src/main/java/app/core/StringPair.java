/*
 * A mutable key and value pair. The constructor replaces both initial empty strings, so null
 * values are kept as given.
 */
package app.core;

public final class StringPair {
	public String key = new String();
	public String value = new String();

	public StringPair(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
