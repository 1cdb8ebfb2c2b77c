/*
 * Stores decorators under a base directory. settings.xml holds the ordered DecoratorData list
 * through JAXB, and each decorator has a folder decoratorFiles/<uuid> holding decorating.pdf and
 * preview.jpg. The in-memory settings object is the state all methods share: mutators change it
 * and then rewrite the whole XML file. Import and export move the same layout into and out of a
 * zip, with entry paths relative to the base directory, so an exported archive can be imported
 * again. Failures are wrapped in SettingsException, ImportSettingsException or
 * TargetFileAccessException.
 */
package pelranix.model;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

public class PelraNixService {

    private static final String DECORATOR_FILES_DIR_NAME = "decoratorFiles";
    private static final String SETTINGS_FILE_NAME = "settings.xml";
    private static final String DECORATING_PDF_FILE_NAME = "decorating.pdf";
    private static final String PREVIEW_FILE_NAME = "preview.jpg";
    private static final String DEFAULT_SETTINGS_CLASSPATH = "/pelranix/defaultSettings.zip";

    private final Path baseDir;
    private final Path decoratorsDir;
    private final Path settingsFile;
    private final Unmarshaller settingsUnmarshaller;
    private final Marshaller settingsMarshaller;
    /**
     * Replaced by reloadSettings; every other method reads and changes this instance.
     */
    private PelraNixSettings settings;

    public PelraNixService(Path baseDir) {
        this.baseDir = baseDir;
        this.decoratorsDir = baseDir.resolve(DECORATOR_FILES_DIR_NAME);
        this.settingsFile = baseDir.resolve(SETTINGS_FILE_NAME);
        try {
            // Creates the folders first, so decorator paths and the settings file have a parent
            // directory.
            Files.createDirectories(decoratorsDir);
            JAXBContext ctx = JAXBContext.newInstance(PelraNixSettings.class);
            settingsUnmarshaller = ctx.createUnmarshaller();
            settingsMarshaller = ctx.createMarshaller();
            settingsMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        } catch (IOException | JAXBException e) {
            throw new SettingsException(e);
        }
        reloadSettings();
    }

    public void saveDecorator(DecoratorModification modification) {
        // A fresh random id means this overload always adds a new decorator.
        saveDecorator(UUID.randomUUID(), modification);
    }

    public void saveDecorator(UUID id, DecoratorModification modification) {
        DecoratorData decoratorData = settings.getDecorator(id);
        // An unknown id is appended as a new entry at the end of the order.
        if (decoratorData == null) {
            decoratorData = new DecoratorData();
            settings.getDecorators().add(decoratorData);
        }
        decoratorData.setId(id);
        decoratorData.setName(modification.getName());
        decoratorData.setType(modification.getType());
        // Files change only when a new PDF is given. The PDF is copied, so its source stays, while
        // the preview is moved, so its source path no longer exists afterwards. A new PDF
        // therefore needs a preview path with it.
        if (modification.getNewDecoratingPdfFile() != null) {
            aquireNewDecoratorFile(id, modification.getNewDecoratingPdfFile(), DECORATING_PDF_FILE_NAME, true);
            aquireNewDecoratorFile(id, modification.getNewPreviewFile(), PREVIEW_FILE_NAME, false);
        }
        saveSettings();
    }

    public void syncDecoratorsOrder(List<UUID> ids) {
        // Writes nothing when the order is unchanged; sameDecoratorsOrder throws when the id count
        // differs.
        if (!settings.sameDecoratorsOrder(ids)) {
            settings.reorderDecorators(ids);
            saveSettings();
        }
    }

    public void removeDecorator(UUID id) {
        try {
            // The entry is removed and the settings saved before the walk over the decorator's
            // folder, so a failure during the walk leaves the settings already updated.
            settings.removeDecorator(id);
            saveSettings();
            Path decoratorDir = decoratorsDir.resolve(id.toString());
            Files.walkFileTree(decoratorDir, new DeleteAllVisitor());
        } catch (IOException e) {
            throw new SettingsException(e);
        }
    }

    public Decorator buildDecorator(UUID id) {
        // Builds the Decorator from the stored data and its two file paths; decoratorFile creates
        // the folder if it is missing.
        return createDecorator(settings.getDecorator(id));
    }

    public List<Decorator> buildAllDecorators() {
        return settings.getDecorators().stream()
            .map(this::createDecorator)
            .collect(Collectors.toList());
    }

    public void reloadSettings() {
        try {
            if (!Files.exists(settingsFile)) {
                // No settings file gives empty settings, which makes
                // loadDefaultSettingsIfNoDecorators restore the defaults.
                settings = new PelraNixSettings();
            } else {
                try (FileInputStream input = new FileInputStream(settingsFile.toFile())) {
                    settings = (PelraNixSettings)settingsUnmarshaller.unmarshal(input);
                }
            }
        } catch (IOException | JAXBException e) {
            throw new SettingsException(e);
        }
    }

    public void loadDefaultSettingsIfNoDecorators() {
        if (settings.getDecorators().isEmpty()) {
            restoreDefaultSettings();
        }
    }

    public void restoreDefaultSettings() {
        try {
            // The walk covers the whole base directory before the decorators folder is created
            // again and the bundled archive is imported.
            Files.walkFileTree(baseDir, new DeleteAllVisitor());
            Files.createDirectories(decoratorsDir);
            importSettings(getClass().getResource(DEFAULT_SETTINGS_CLASSPATH));
        } catch (IOException e) {
            throw new SettingsException(e);
        }
    }

    public void importSettings(URL settingsArchive) {
        Path normalizedBaseDir = baseDir.normalize();
        try (ZipInputStream zip = new ZipInputStream(settingsArchive.openStream())) {
            ZipEntry nextEntry;
            while ((nextEntry = zip.getNextEntry()) != null) {
                if (!nextEntry.isDirectory()) {
                    // Both sides are normalized before the prefix check. With base /h/.pelranix,
                    // the entry "../x" resolves to /h/x and is skipped, while
                    // "decoratorFiles/<id>/preview.jpg" is kept.
                    Path targetPath = baseDir.resolve(nextEntry.getName()).normalize();
                    // Skip entries that would land outside the base directory
                    if (!targetPath.startsWith(normalizedBaseDir)) {
                        continue;
                    }
                    Files.createDirectories(targetPath.getParent());
                    // Files.copy reads only the current entry, because ZipInputStream reports end
                    // of stream at each entry's boundary. Existing files are overwritten, and
                    // files not in the archive are left in place.
                    Files.copy(zip, targetPath, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IOException e) {
            throw new ImportSettingsException(e);
        }
        // Settings reload only after every entry is copied; on failure, the files already written
        // stay and the in-memory settings are unchanged.
        reloadSettings();
    }

    public void exportSettings(Path exportPath) {
        // CREATE with TRUNCATE_EXISTING overwrites any existing file at the export path.
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(exportPath,
            StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING))) {
            zip.putNextEntry(new ZipEntry(SETTINGS_FILE_NAME));
            // Copies settings.xml from disk, so the archive holds the state as of the last save.
            Files.copy(settingsFile, zip);
            for (DecoratorData decoratorData : settings.getDecorators()) {
                copyDecoratorFileToExport(decoratorData.getId(), DECORATING_PDF_FILE_NAME, zip);
                copyDecoratorFileToExport(decoratorData.getId(), PREVIEW_FILE_NAME, zip);
            }
        } catch (IOException e) {
            throw new TargetFileAccessException(e);
        }
    }

    private Decorator createDecorator(DecoratorData decoratorData) {
        // The paths are computed even when the files do not exist yet.
        return new Decorator(decoratorData,
            decoratorFile(decoratorData.getId(), DECORATING_PDF_FILE_NAME),
            decoratorFile(decoratorData.getId(), PREVIEW_FILE_NAME));
    }

    private void saveSettings() {
        try {
            // Rewrites the whole file with formatted output each time.
            settingsMarshaller.marshal(settings, settingsFile.toFile());
        } catch (JAXBException e) {
            throw new SettingsException(e);
        }
    }

    private void aquireNewDecoratorFile(UUID id, Path file, String targetFileName, boolean copy) {
        try {
            Path targetPath = decoratorFile(id, targetFileName);
            if (copy) {
                Files.copy(file, targetPath, StandardCopyOption.REPLACE_EXISTING);
            } else {
                Files.move(file, targetPath, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new SettingsException(e);
        }
    }

    private Path decoratorFile(UUID id, String name) {
        try {
            Path decoratorDir = decoratorsDir.resolve(id.toString());
            // Creates the folder on every lookup, including from buildDecorator and export.
            Files.createDirectories(decoratorDir);
            return decoratorDir.resolve(name);
        } catch (IOException e) {
            throw new SettingsException(e);
        }
    }

    private void copyDecoratorFileToExport(UUID id, String fileName, ZipOutputStream zip) {
        Path f = decoratorFile(id, fileName);
        try {
            zip.putNextEntry(new ZipEntry(baseDir.relativize(f).toString()));
            Files.copy(f, zip);
        } catch (IOException e) {
            throw new TargetFileAccessException(e);
        }
    }
}
