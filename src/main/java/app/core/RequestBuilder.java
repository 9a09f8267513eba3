package app.core;

/**
 * Setters return the builder so calls can be chained before build().
 */
public interface RequestBuilder extends DataSink {

    RequestBuilder setMaxAge(long maxAge);

    RequestBuilder setFlags(int flags);

    RequestBuilder setPriority(int priority);

    RequestBuilder setTag(String tag);

    RequestBuilder setOffset(long offset);

    RequestBuilder setLimit(int limit);

    RequestBuilder setPayload(byte[] payload);

    Buffer2 build();

    RequestBuilder reset();

    long computeSize(Source source);

}
