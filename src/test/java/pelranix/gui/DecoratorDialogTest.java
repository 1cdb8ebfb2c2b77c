/*
 * Drives DecoratorDialog without showing it, on the JavaFX thread via FxThread, against a
 * PelraNixService on a temporary base dir. Controls are found by CSS style class and the OK button
 * is fired directly, which runs the save filter; results are read back through a fresh service on
 * the same dir, so they must have reached the disk.
 */
package pelranix.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.TextField;

import org.apache.pdfbox.multipdf.Overlay;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pelranix.model.Decorator;
import pelranix.model.PelraNixService;
import pelranix.model.TestPdfs;

class DecoratorDialogTest {

    @TempDir
    Path dir;

    private static Button okButton(DecoratorDialog dialog) {
        return (Button)dialog.getDialogPane().lookupButton(ButtonType.OK);
    }

    /**
     * Returns the first node with the text-field class, which the tests take to be the name field.
     */
    private static TextField nameField(DecoratorDialog dialog) {
        return (TextField)dialog.getDialogPane().lookup(".text-field");
    }

    @SuppressWarnings("unchecked")
    private static void chooseType(DecoratorDialog dialog, Overlay.Position type) {
        ((ChoiceBox<Overlay.Position>)dialog.getDialogPane().lookup(".choice-box")).setValue(type);
    }

    private Path decoratingPdf(Decorator decorator) {
        // Stored decorating PDFs are expected next to the preview file, under the name
        // decorating.pdf.
        return decorator.getPreviewFile().resolveSibling("decorating.pdf");
    }

    /**
     * Adds a decorator the way a user would, minus the file chooser: pick the PDF, set BACKGROUND,
     * press OK. The base dir starts empty, so the first built decorator is the one just added.
     */
    private Decorator addLetterhead(PelraNixService service) throws Exception {
        Path pdf = TestPdfs.write(dir.resolve("letterhead.pdf"), PDRectangle.A4, "letterhead");
        DecoratorDialog dialog = new DecoratorDialog(null, service, null);
        dialog.choosePdf(pdf);
        chooseType(dialog, Overlay.Position.BACKGROUND);
        okButton(dialog).fire();
        return service.buildAllDecorators().get(0);
    }

    @Test
    void addMakesADecoratorNamedAfterItsPdf() throws Throwable {
        PelraNixService service = new PelraNixService(dir.resolve("base"));

        FxThread.run(() -> addLetterhead(service));

        // The name comes from letterhead.pdf without its extension, and the stored PDF must be a
        // byte-for-byte copy of it.
        Decorator added = new PelraNixService(dir.resolve("base")).buildAllDecorators().get(0);
        assertEquals("letterhead", added.getName());
        assertEquals(Overlay.Position.BACKGROUND, added.getType());
        assertTrue(Files.size(added.getPreviewFile()) > 0);
        assertArrayEquals(Files.readAllBytes(dir.resolve("letterhead.pdf")), Files.readAllBytes(decoratingPdf(added)));
    }

    @Test
    void editChangesNameAndTypeAndKeepsThePdf() throws Throwable {
        PelraNixService service = new PelraNixService(dir.resolve("base"));

        FxThread.run(() -> {
            // The dialog opens on the added decorator and no new PDF is picked, so the
            // modification carries null paths; the stored PDF must still match the original.
            DecoratorDialog dialog = new DecoratorDialog(null, service, addLetterhead(service));
            nameField(dialog).setText("Renamed");
            chooseType(dialog, Overlay.Position.FOREGROUND);
            okButton(dialog).fire();
        });

        Decorator edited = new PelraNixService(dir.resolve("base")).buildAllDecorators().get(0);
        assertEquals("Renamed", edited.getName());
        assertEquals(Overlay.Position.FOREGROUND, edited.getType());
        assertArrayEquals(Files.readAllBytes(dir.resolve("letterhead.pdf")), Files.readAllBytes(decoratingPdf(edited)));
    }

    @Test
    void okIsDisabledWithoutANameOrANewDecoratorsPdf() throws Throwable {
        FxThread.run(() -> {
            DecoratorDialog dialog = new DecoratorDialog(null, new PelraNixService(dir.resolve("base")), null);
            nameField(dialog).setText("Name");
            // In add mode a name alone is not enough, because the preview image is still null.
            assertTrue(okButton(dialog).isDisabled());
            dialog.choosePdf(TestPdfs.write(dir.resolve("page.pdf"), PDRectangle.A4, "page"));
            assertFalse(okButton(dialog).isDisabled());
            nameField(dialog).clear();
            // Clearing the name disables OK again even though a PDF has been chosen.
            assertTrue(okButton(dialog).isDisabled());
        });
    }
}
