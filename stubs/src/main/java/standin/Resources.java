// Stand-in for Minecraft (host): lists the resources of every classpath root under a folder.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

public final class Resources {
    private Resources() {}

    /** Every file under {@code folder} (e.g. "data"), keyed by its path from the classpath root, with its bytes. */
    public static Map<String, byte[]> list(String folder) {
        Map<String, byte[]> out = new TreeMap<>();
        try {
            for (URL url : Collections.list(Resources.class.getClassLoader().getResources(folder))) {
                walk(url.toURI(), (name, file) -> out.putIfAbsent(folder + "/" + name, Files.readAllBytes(file)));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot list " + folder, e);
        }
        return out;
    }

    /** Takes each file that {@link #walk} meets, by its path from the walked location. */
    interface FileVisitor {
        void visit(String name, Path file) throws IOException;
    }

    /** Visits every regular file under a classpath location: a directory, or a folder inside a jar. */
    static void walk(URI location, FileVisitor visitor) throws IOException {
        if (location.getScheme().equals("jar")) {
            try (FileSystem fs = FileSystems.newFileSystem(location, Map.of())) {
                walk(fs.provider().getPath(location), visitor);
            }
        } else {
            walk(Path.of(location), visitor);
        }
    }

    private static void walk(Path root, FileVisitor visitor) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                visitor.visit(root.relativize(p).toString().replace('\\', '/'), p);
            }
        }
    }

    /** The bytes of one classpath resource, or null. */
    public static byte[] read(String path) {
        try (InputStream in = Resources.class.getClassLoader().getResourceAsStream(path)) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
