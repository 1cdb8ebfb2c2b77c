/*
 * Ties a decorator's stored data to two files, the decorating PDF and its preview image, and
 * stamps the decorating PDF onto other PDFs in place. Each target is overlaid into a temporary
 * file, which then replaces it, so a target is only overwritten once its result has been fully
 * written.
 */
package pelranix.model;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.pdfbox.multipdf.Overlay;
import org.apache.pdfbox.pdmodel.PDDocument;

public class Decorator {

    private static final String TMP_FILE_PREFIX = "pelraNixDecorated";
    private static final String TMP_FILE_SUFFIX = ".pdf";

    private final DecoratorData data;
    private final Path decoratingPdfFile;
    private final Path previewFile;

    public Decorator(DecoratorData data, Path decoratingPdfFile, Path previewFile) {
        this.data = data;
        this.decoratingPdfFile = decoratingPdfFile;
        this.previewFile = previewFile;
    }

    public UUID getId() {
        return data.getId();
    }

    public String getName() {
        return data.getName();
    }

    public Overlay.Position getType() {
        return data.getType();
    }

    public Path getPreviewFile() {
        return previewFile;
    }

    public void apply(List<Path> files) {
        // Files are processed in list order; an exception stops the loop, leaving earlier files
        // decorated and later ones untouched.
        for (Path file : files) {
            apply(file);
        }
    }

    private void apply(Path file) {
        Path tmpFile;
        try {
            tmpFile = Files.createTempFile(TMP_FILE_PREFIX, TMP_FILE_SUFFIX);
        } catch (IOException e) {
            throw new TmpFileAccessException(e);
        }
        try (PDDocument document = PDDocument.load(file.toFile());
            PDDocument decoratingDocument = PDDocument.load(decoratingPdfFile.toFile())) {
            Overlay overlay = new Overlay();
            overlay.setInputPDF(document);
            overlay.setDefaultOverlayPDF(decoratingDocument);
            overlay.setOverlayPosition(data.getType());
            // The empty map sets no page-specific overlays, so the default overlay PDF goes onto
            // every page, above or below according to the stored position.
            overlay.overlay(new HashMap<>()).save(tmpFile.toFile());
        } catch (IOException e) {
            throw new PdfProcessingException(e);
        }
        try {
            // Replacing only after a successful save keeps the original bytes when loading or
            // overlaying fails.
            Files.move(tmpFile, file, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new TargetFileAccessException(e);
        }
    }
}
