/*
 * Static helpers for the model: the shared message bundle, the per-user base directory, splitting
 * file names into name and extension, and logging setup. Loading the class configures
 * java.util.logging, pointing its file handler at work.log in the base directory. So the first use
 * of any member, even reading MESSAGES_BUNDLE from an exception constructor, also sets up logging.
 */
package pelranix.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.LogManager;

public class ModelUtil {

    /**
     * Declared before the static block, so it is set before setupLogging runs.
     */
    public static final ResourceBundle MESSAGES_BUNDLE = ResourceBundle.getBundle("pelranix/messages");

    private static final String WINDOWS_BASE_PATH_ENV = "APPDATA";
    private static final String WINDOWS_BASE_DIR_NAME = "PDF Decorator";
    private static final String UNIX_BASE_PATH_PROP = "user.home";
    private static final String UNIX_BASE_DIR_NAME = ".pelranix";

    private static final int MAX_FILE_EXTENSION_CHAR_COUNT = 10;

    private static final String FILE_LOGGING_HANDLER_PATTERN_PROP = "java.util.logging.FileHandler.pattern";
    private static final String BASE_LOGGING_FILE_NAME = "work.log";

    static {
        // Runs once when the class loads; an IllegalStateException here surfaces as
        // ExceptionInInitializerError and leaves the class unusable.
        setupLogging();
    }

    private ModelUtil() {
    }

    public static Path resolveBaseDir() {
        FileSystem fs = FileSystems.getDefault();
        String winEnvPath = System.getenv(WINDOWS_BASE_PATH_ENV);
        // The presence of APPDATA selects the Windows location; otherwise the directory goes under
        // the user's home.
        if (winEnvPath != null) {
            return fs.getPath(winEnvPath).resolve(WINDOWS_BASE_DIR_NAME);
        } else {
            return fs.getPath(System.getProperty(UNIX_BASE_PATH_PROP)).resolve(UNIX_BASE_DIR_NAME);
        }
    }

    public static boolean hasExtension(Path file) {
        return extensionDotIndex(file) != -1;
    }

    public static int extensionDotIndex(Path file) {
        String fileName = file.getFileName().toString();
        int dotIndex = fileName.lastIndexOf('.');
        // Rejects a name with no dot, a leading dot as in ".profile", and a suffix longer than 10
        // characters counting the dot. Example: "a.pdf" has its dot at 1 and 5-1=4, so it returns
        // 1. For "x.abcdefghij", 12-1=11, so it returns -1.
        if (dotIndex == -1 || dotIndex == 0 || fileName.length() - dotIndex > MAX_FILE_EXTENSION_CHAR_COUNT) {
            return -1;
        } else {
            return dotIndex;
        }
    }

    /**
     * "report.v2.pdf" gives "report.v2", while ".profile" and names with too long a suffix come
     * back whole.
     */
    public static String nameFromPath(Path file) {
        String fileName = file.getFileName().toString();
        int dotIndex = extensionDotIndex(file);
        if (dotIndex == -1) {
            return fileName;
        } else {
            return fileName.substring(0, dotIndex);
        }
    }

    private static void setupLogging() {
        try {
            Properties loggingProperties = new Properties();
            loggingProperties.load(ModelUtil.class.getResourceAsStream("/pelranix/baseLogging.properties"));
            // Overrides the file handler pattern with the absolute path of work.log. The
            // properties are written to memory and read back because readConfiguration takes a
            // stream.
            loggingProperties.setProperty(FILE_LOGGING_HANDLER_PATTERN_PROP,
                resolveBaseDir().resolve(BASE_LOGGING_FILE_NAME).toString());

            ByteArrayOutputStream propertyOutputStream = new ByteArrayOutputStream();
            loggingProperties.store(propertyOutputStream, "");
            LogManager.getLogManager().readConfiguration(new ByteArrayInputStream(propertyOutputStream.toByteArray()));
        } catch (IOException e) {
            throw new IllegalStateException("Couldn't setup logging", e);
        }
    }
}
