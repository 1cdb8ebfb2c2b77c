/*
 * A SettingsException subtype for failures while importing a settings archive; the constructors
 * without a message use a localized default from the bundle.
 */
package pelranix.model;

public class ImportSettingsException extends SettingsException {

    public ImportSettingsException(String message) {
        super(message);
    }

    public ImportSettingsException(String message, Throwable cause) {
        super(message, cause);
    }

    public ImportSettingsException() {
        super(ModelUtil.MESSAGES_BUNDLE.getString("model.importSettingsFailure"));
    }

    public ImportSettingsException(Throwable cause) {
        super(ModelUtil.MESSAGES_BUNDLE.getString("model.importSettingsFailure"), cause);
    }
}
