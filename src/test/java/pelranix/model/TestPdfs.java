/*
 * Test helpers that build small PDFs with PDFBox and read back the text of a single page.
 */
package pelranix.model;

import java.io.IOException;
import java.nio.file.Path;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.text.PDFTextStripper;

/** Makes the PDFs that the tests work on, and reads their text back. */
public class TestPdfs {

    /** Writes a PDF of the given page size with a page for each text, showing that text. */
    public static Path write(Path file, PDRectangle size, String... pageTexts) throws IOException {
        try (PDDocument document = new PDDocument()) {
            for (String text : pageTexts) {
                PDPage page = new PDPage(size);
                document.addPage(page);
                // Each page gets its own content stream, closed before the next page is added; the
                // text sits 10 points from the bottom-left corner in 12-point Helvetica.
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.beginText();
                    content.setFont(PDType1Font.HELVETICA, 12);
                    content.newLineAtOffset(10, 10);
                    content.showText(text);
                    content.endText();
                }
            }
            // Saving inside the try keeps the document open until it is written, and the path is
            // returned so a call can be used inside other expressions.
            document.save(file.toFile());
        }
        return file;
    }

    /**
     * Page numbers start at 1, and setting the start and end to the same page limits the stripped
     * text to that one page.
     */
    public static String pageText(Path file, int pageNumber) throws IOException {
        try (PDDocument document = PDDocument.load(file.toFile())) {
            PDFTextStripper stripper = new PDFTextStripper();
            stripper.setStartPage(pageNumber);
            stripper.setEndPage(pageNumber);
            return stripper.getText(document);
        }
    }
}
