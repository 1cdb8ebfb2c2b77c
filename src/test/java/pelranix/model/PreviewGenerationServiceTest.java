/*
 * Checks the size of rendered previews and the exception raised for a file that is no PDF.
 */
package pelranix.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PreviewGenerationServiceTest {

    @TempDir
    Path dir;

    private BufferedImage render(PDRectangle size) throws Exception {
        Path pdf = TestPdfs.write(dir.resolve("page.pdf"), size, "page");
        return ImageIO.read(new PreviewGenerationService().render(pdf).toFile());
    }

    @Test
    void aPreviewIsCappedAt46MillimetresButNeverEnlarged() throws Exception {
        // A4 is about 595 by 842 points, and 46 mm is about 130 points (46 / 25.4 × 72), so at one
        // pixel per point the height is cut to 130 and the width shrinks by the same factor to 92.
        BufferedImage a4 = render(PDRectangle.A4);
        assertEquals(130, a4.getHeight());
        assertEquals(92, a4.getWidth());

        // A 100 by 50 point page is already below the cap, so it keeps its size.
        BufferedImage small = render(new PDRectangle(100, 50));
        assertEquals(100, small.getWidth());
        assertEquals(50, small.getHeight());
    }

    @Test
    void aFileThatIsNoPdfGivesPdfProcessingException() throws Exception {
        Path file = Files.write(dir.resolve("notes.pdf"), "plain text".getBytes());

        assertThrows(PdfProcessingException.class, () -> new PreviewGenerationService().render(file));
    }
}
