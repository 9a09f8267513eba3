package app.core;

/**
 * Walks the parts of one multipart request, read through input under the limits of settings.
 */
public final class FieldIterator {
    public final MultipartReader input;
    public final UploadLimits settings;

    public FieldIterator(MultipartReader input, UploadLimits settings) {
        this.input = input;
        this.settings = settings;
    }
}
