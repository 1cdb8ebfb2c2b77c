/*
 * Checks that a decorator stamps its PDF onto every page of a target file in place, and that a
 * target that fails keeps its bytes.
 */
package pelranix.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.pdfbox.multipdf.Overlay;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DecoratorTest {

    @TempDir
    Path dir;

    /**
     * Saves one FOREGROUND decorator whose PDF shows STAMP, with a rendered preview, and returns
     * it as the service builds it from its stored data.
     */
    private Decorator stampDecorator() throws Exception {
        PelraNixService service = new PelraNixService(dir.resolve("base"));
        Path stamp = TestPdfs.write(dir.resolve("stamp.pdf"), PDRectangle.A4, "STAMP");
        service.saveDecorator(new DecoratorModification("Stamp", Overlay.Position.FOREGROUND, stamp,
            new PreviewGenerationService().render(stamp)));
        return service.buildAllDecorators().get(0);
    }

    @Test
    void applyDrawsTheDecoratingPageOnEveryPageInPlace() throws Exception {
        Path file = TestPdfs.write(dir.resolve("letter.pdf"), PDRectangle.A4, "first", "second");

        stampDecorator().apply(List.of(file));

        try (PDDocument document = PDDocument.load(file.toFile())) {
            // The overlay must neither add nor drop pages: two go in and two come out.
            assertEquals(2, document.getNumberOfPages());
        }
        for (int page = 1; page <= 2; page++) {
            String text = TestPdfs.pageText(file, page);
            assertTrue(text.contains("STAMP"), text);
            // Each page must carry both the stamp text and its own original text, first on page 1
            // and second on page 2.
            assertTrue(text.contains(page == 1 ? "first" : "second"), text);
        }
    }

    @Test
    void aFileThatIsNoPdfFailsAndStaysAsItWas() throws Exception {
        Decorator decorator = stampDecorator();
        Path file = Files.write(dir.resolve("notes.pdf"), "plain text".getBytes());

        assertThrows(PdfProcessingException.class, () -> decorator.apply(List.of(file)));
        // The result is only moved over the target after saving, so the plain text survives the
        // failure.
        assertArrayEquals("plain text".getBytes(), Files.readAllBytes(file));
    }
}
