/*
 * Holds objects by int index in an array that grows on demand. Reads take a snapshot of the
 * volatile array without locking. Writes are serialized by the synchronized put, which copies into
 * a larger array and then publishes it.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class ConcurrentSparseArray {

	private volatile AtomicReferenceArray<Object> array;

	public ConcurrentSparseArray( int initialSize ) {
		array = new AtomicReferenceArray<>( initialSize );
	}

	public final Object get( int index ) {
		AtomicReferenceArray<Object> localArray = array;
		// An index past the current length reads as null instead of throwing.
		return index < localArray.length() ? localArray.get( index ) : null;
	}

	public final synchronized void put( int index, CacheValue value ) {
		AtomicReferenceArray<Object> localArray = array;
		int currentSize = localArray.length();

		if( index < currentSize ) {
			localArray.set( index, value );
		} else {
			int needed = index + 1;
			// Growth doubles the size unless the index needs more: size 4 with index 5 gives 8,
			// while index 20 gives 21.
			int newSize = (needed < currentSize * 2) ? currentSize * 2 : needed;
			AtomicReferenceArray<Object> newArray = new AtomicReferenceArray<>( newSize );

			for( int i = 0; i < currentSize; i++ ) {
				newArray.set( i, localArray.get( i ) );
			}
			newArray.set( index, value );
			// The new array is published only after the copy, so a reader sees either the old
			// array or a fully filled new one.
			array = newArray;
		}
	}

	public final int size() {
		return array.length();
	}

}
