/*
 * Renders the first page of a PDF to a JPEG temp file to use as a preview. The page is scaled so
 * its longer side is at most 46 mm at PDFBox's base of one pixel per point, and smaller pages are
 * never enlarged. An A4 page of 595x842 pt is 209.9x297.0 mm, giving a scale of 46/297.0 ≈ 0.155
 * and an image of about 92x130 px.
 */
package pelranix.model;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

public class PreviewGenerationService {

    private static final int PREVIEW_PAGE_INDEX = 0;
    private static final String TMP_FILE_PREFIX = "pelraNixPreview";
    private static final String TMP_FILE_SUFFIX = ".jpg";
    private static final String IMAGE_FORMAT = "jpg";

    /**
     * Millimetres per point, which is 25.4/72.
     */
    private static final float POINTS_TO_MILIS_MULTIPLIER = 0.35277777777778f;

    /**
     * Limit for the longer page side, in millimetres at scale 1.
     */
    private static final float DIMENSIONS_LIMIT_MILIS = 46;

    public Path render(Path pdfFile) {
        BufferedImage img = renderInMemory(pdfFile);
        try {
            // Each call creates a new temp file that the caller owns; saveDecorator later moves it
            // into a decorator folder.
            Path previewFile = Files.createTempFile(TMP_FILE_PREFIX, TMP_FILE_SUFFIX);
            ImageIO.write(img, IMAGE_FORMAT, previewFile.toFile());
            return previewFile;
        } catch (IOException e) {
            throw new TmpFileAccessException(e);
        }
    }

    private BufferedImage renderInMemory(Path pdfFile) {
        // The document is closed when the block exits, after the image has been rendered into
        // memory.
        try (PDDocument document = PDDocument.load(pdfFile.toFile())) {
            PDFRenderer pdfRenderer = new PDFRenderer(document);
            return pdfRenderer.renderImage(PREVIEW_PAGE_INDEX,
                calculateScaling(document.getPage(PREVIEW_PAGE_INDEX).getMediaBox()));
        } catch (IOException e) {
            throw new PdfProcessingException(e);
        }
    }

    private float calculateScaling(PDRectangle dimensions) {
        float width = POINTS_TO_MILIS_MULTIPLIER * dimensions.getWidth();
        float height = POINTS_TO_MILIS_MULTIPLIER * dimensions.getHeight();
        float size = width;
        if (width < height) {
            size = height;
        }

        // Picks the longer side and scales it down to 46 mm, capped at 1 so small pages keep their
        // size. A 100x100 pt page is 35.3 mm, so 46/35.3 > 1 and the scale is 1.
        return Math.min(DIMENSIONS_LIMIT_MILIS / size, 1f);
    }
}
