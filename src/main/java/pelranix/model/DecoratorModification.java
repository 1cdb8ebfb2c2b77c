/*
 * Immutable values that the dialog passes to PelraNixService.saveDecorator: a name, a position,
 * and the paths of a newly picked decorating PDF and its rendered preview. When an edit picks no
 * new PDF, both paths are null.
 */
package pelranix.model;

import java.nio.file.Path;

import org.apache.pdfbox.multipdf.Overlay;

public class DecoratorModification {

    private final String name;
    private final Overlay.Position type;
    private final Path newDecoratingPdfFile;
    private final Path newPreviewFile;

    public DecoratorModification(String name, Overlay.Position type, Path newDecoratingPdfFile, Path newPreviewFile) {
        this.name = name;
        this.type = type;
        this.newDecoratingPdfFile = newDecoratingPdfFile;
        this.newPreviewFile = newPreviewFile;
    }

    public String getName() {
        return name;
    }

    public Overlay.Position getType() {
        return type;
    }

    public Path getNewDecoratingPdfFile() {
        return newDecoratingPdfFile;
    }

    public Path getNewPreviewFile() {
        return newPreviewFile;
    }
}
