package app.core;

/**
 * Told about the progress of reading a multipart request.
 */
public interface ProgressNotifier {
}
