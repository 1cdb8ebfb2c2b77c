/*
 * An unchecked exception for PDF loading or rendering failures; the cause-only constructor uses a
 * localized default message.
 */
package pelranix.model;

public class PdfProcessingException extends RuntimeException {

    public PdfProcessingException(String message) {
        super(message);
    }

    public PdfProcessingException(String message, Throwable cause) {
        super(message, cause);
    }

    public PdfProcessingException(Throwable cause) {
        super(ModelUtil.MESSAGES_BUNDLE.getString("model.pdfProcessingFailure"), cause);
    }
}
