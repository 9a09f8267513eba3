/*
 * Adds nothing to BaseRequest; UpnpActionInvoker.invoke stores one as an action node's userData
 * when that slot is empty.
 */
package app.core;

public final class DefaultSubscription extends BaseRequest {
}
