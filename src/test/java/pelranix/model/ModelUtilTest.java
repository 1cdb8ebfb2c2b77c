/*
 * Pins down the extension rule by example: only the ending after the last dot is dropped
 * (letter.head.pdf gives letter.head), a leading dot starts no extension, and a long ending such
 * as notAnExtension does not count as one.
 */
package pelranix.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class ModelUtilTest {

    @Test
    void theExtensionIsAShortEndingAfterTheLastDot() {
        assertTrue(ModelUtil.hasExtension(Path.of("dir", "export.zip")));
        assertFalse(ModelUtil.hasExtension(Path.of("export")));
        assertEquals("letter.head", ModelUtil.nameFromPath(Path.of("letter.head.pdf")));
        assertEquals(".hidden", ModelUtil.nameFromPath(Path.of(".hidden")));
        assertEquals("notes.notAnExtension", ModelUtil.nameFromPath(Path.of("notes.notAnExtension")));
    }
}
