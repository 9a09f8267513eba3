/*
 * Pairs a listener with the executor it should run on. Equality and hashCode use only the
 * listener, so two registrations of the same listener on different executors count as duplicates
 * in sets and maps.
 */
package app.core;

import java.util.concurrent.Executor;

public final class ListenerRegistration {
	public final ResourceCallback listener;
	public final Executor executor;

	public ListenerRegistration(ResourceCallback listener, Executor executor) {
		this.listener = listener;
		this.executor = executor;
	}

	@Override
	public final boolean equals(Object obj) {
		return obj instanceof ListenerRegistration ? this.listener.equals(((ListenerRegistration) obj).listener) : false;
	}

	@Override
	public final int hashCode() {
		return this.listener.hashCode();
	}
}
