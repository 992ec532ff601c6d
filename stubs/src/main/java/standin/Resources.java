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
                URI uri = url.toURI();
                if (uri.getScheme().equals("jar")) {
                    try (FileSystem fs = FileSystems.newFileSystem(uri, Map.of())) {
                        walk(fs.getPath(folder), folder, out);
                    }
                } else {
                    walk(Path.of(uri), folder, out);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot list " + folder, e);
        }
        return out;
    }

    private static void walk(Path root, String folder, Map<String, byte[]> out) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                out.putIfAbsent(folder + "/" + root.relativize(p).toString().replace('\\', '/'), Files.readAllBytes(p));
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
