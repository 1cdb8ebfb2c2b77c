/*
 * The unchecked exception for failures reading or writing settings and decorator files; the
 * cause-only constructor uses a localized default message.
 */
package pelranix.model;

public class SettingsException extends RuntimeException {

    public SettingsException(String message) {
        super(message);
    }

    public SettingsException(String message, Throwable cause) {
        super(message, cause);
    }

    public SettingsException(Throwable cause) {
        super(ModelUtil.MESSAGES_BUNDLE.getString("model.settingsFailure"), cause);
    }
}
