/*
 * Deletes a directory tree when passed to Files.walkFileTree: files as they are visited, then each
 * directory once its contents are gone. The super call rethrows a failure met while listing a
 * directory, so that directory is then not deleted.
 */
package pelranix.model;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

public class DeleteAllVisitor extends SimpleFileVisitor<Path> {

    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
        Files.delete(file);
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
        super.postVisitDirectory(dir, exc);
        Files.delete(dir);
        return FileVisitResult.CONTINUE;
    }
}
