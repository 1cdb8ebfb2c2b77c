/*
 * Exercises PelraNixService on a temporary base dir: saving, reordering, removing, export and
 * import, restoring defaults, and refusing bad reorders. Fixtures are built through saveDecorator
 * with real PDFs and rendered previews, and most checks read back through a new service on the
 * same dir, so they test what was written to disk rather than in-memory state.
 */
package pelranix.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.pdfbox.multipdf.Overlay;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PelraNixServiceTest {

    @TempDir
    Path dir;

    /**
     * Saves one BACKGROUND decorator per name, in the given order, each with a one-page PDF
     * showing that name.
     */
    private PelraNixService serviceWith(String... names) throws Exception {
        PelraNixService service = new PelraNixService(dir.resolve("base"));
        for (String name : names) {
            Path pdf = TestPdfs.write(dir.resolve(name + ".pdf"), PDRectangle.A4, name);
            service.saveDecorator(new DecoratorModification(name, Overlay.Position.BACKGROUND, pdf,
                new PreviewGenerationService().render(pdf)));
        }
        return service;
    }

    private static List<String> names(PelraNixService service) {
        return service.buildAllDecorators().stream().map(Decorator::getName).collect(Collectors.toList());
    }

    private static List<UUID> ids(PelraNixService service) {
        return service.buildAllDecorators().stream().map(Decorator::getId).collect(Collectors.toList());
    }

    /**
     * Each decorator's preview and its decorating.pdf are expected side by side in one directory.
     */
    private static void assertFilesExist(PelraNixService service) {
        for (Decorator decorator : service.buildAllDecorators()) {
            assertTrue(Files.exists(decorator.getPreviewFile()));
            assertTrue(Files.exists(decorator.getPreviewFile().resolveSibling("decorating.pdf")));
        }
    }

    @Test
    void aSavedDecoratorIsReadBackWithItsFiles() throws Exception {
        serviceWith("Letterhead");

        PelraNixService service = new PelraNixService(dir.resolve("base"));
        assertEquals(List.of("Letterhead"), names(service));
        assertEquals(Overlay.Position.BACKGROUND, service.buildAllDecorators().get(0).getType());
        assertFilesExist(service);
    }

    @Test
    void aNewOrderIsSaved() throws Exception {
        PelraNixService service = serviceWith("A", "B");
        List<UUID> ids = ids(service);

        // Swaps the two ids, so a new service must then list B before A.
        service.syncDecoratorsOrder(List.of(ids.get(1), ids.get(0)));

        assertEquals(List.of("B", "A"), names(new PelraNixService(dir.resolve("base"))));
    }

    @Test
    void removeDeletesTheDecoratorAndItsFiles() throws Exception {
        PelraNixService service = serviceWith("A");
        Decorator decorator = service.buildAllDecorators().get(0);

        service.removeDecorator(decorator.getId());

        assertEquals(List.of(), names(new PelraNixService(dir.resolve("base"))));
        // The preview's parent is the decorator's own directory, so removal must delete the whole
        // directory, not only its files.
        assertFalse(Files.exists(decorator.getPreviewFile().getParent()));
    }

    @Test
    void exportedSettingsImportIntoAnotherBaseDir() throws Exception {
        Path archive = dir.resolve("settings.zip");
        serviceWith("A", "B").exportSettings(archive);

        PelraNixService other = new PelraNixService(dir.resolve("other"));
        // A file URL is used, the same form MainView builds from the chosen file.
        other.importSettings(archive.toUri().toURL());

        // The names arrive in their original order, so the archive carries the order as well as
        // the files.
        assertEquals(List.of("A", "B"), names(other));
        assertFilesExist(other);
    }

    @Test
    void restoreDefaultSettingsReplacesAllWithTheBundledDecorators() throws Exception {
        PelraNixService service = serviceWith("Mine");

        service.restoreDefaultSettings();

        assertEquals(List.of("Draft", "Copy"), names(service));
        assertEquals(Overlay.Position.FOREGROUND, service.buildAllDecorators().get(0).getType());
        assertFilesExist(service);
        // Exactly two directories remain under decoratorFiles, one per bundled decorator, so the
        // directory of Mine is gone as well.
        try (var decoratorDirs = Files.list(dir.resolve("base").resolve("decoratorFiles"))) {
            assertEquals(2, decoratorDirs.count());
        }
    }

    @Test
    void importSkipsAnEntryOutsideTheBaseDir() throws Exception {
        Path archive = dir.resolve("evil.zip");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(archive))) {
            // An entry whose path climbs out of the base dir with .. must be skipped, while the
            // plain entry after it is still extracted.
            zip.putNextEntry(new ZipEntry("../outside.txt"));
            zip.putNextEntry(new ZipEntry("inside.txt"));
        }

        new PelraNixService(dir.resolve("base")).importSettings(archive.toUri().toURL());

        assertFalse(Files.exists(dir.resolve("outside.txt")));
        assertTrue(Files.exists(dir.resolve("base").resolve("inside.txt")));
    }

    @Test
    void reorderRefusesIdsThatDoNotMatchTheDecorators() throws Exception {
        PelraNixService service = serviceWith("A", "B");
        UUID b = ids(service).get(1);

        // Three mismatches are refused in turn: too few ids, an unknown id and a duplicate id;
        // afterwards the stored order is still A then B.
        assertThrows(IllegalArgumentException.class, () -> service.syncDecoratorsOrder(List.of(b)));
        assertThrows(IllegalArgumentException.class, () -> service.syncDecoratorsOrder(List.of(b, UUID.randomUUID())));
        assertThrows(IllegalArgumentException.class, () -> service.syncDecoratorsOrder(List.of(b, b)));
        assertEquals(List.of("A", "B"), names(new PelraNixService(dir.resolve("base"))));
    }
}
