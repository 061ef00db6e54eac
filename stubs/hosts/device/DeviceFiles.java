// Stand-in camera device (a plain stand-in on 127.0.0.1 for tests and runs): finds the files it ships in stubs/device/.
package device;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;

/**
 * Locates stubs/device/ (the clip and the TLS key) from the working directory or from where the
 * compiled classes lie, since that folder is not on the class path. The system property
 * "nubo.device.dir" names the folder directly.
 */
final class DeviceFiles {

    static final String DIR = "stubs" + File.separator + "device";

    private DeviceFiles() {
    }

    static byte[] read(String name) throws IOException {
        return Files.readAllBytes(find(name).toPath());
    }

    static File find(String name) throws IOException {
        String override = System.getProperty("nubo.device.dir");
        if (override != null) {
            File file = new File(override, name);
            if (file.isFile()) {
                return file;
            }
        }
        File found = searchUp(new File(System.getProperty("user.dir")).getAbsoluteFile(), name);
        if (found == null) {
            try {
                File classes = new File(DeviceFiles.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                found = searchUp(classes.getAbsoluteFile(), name);
            } catch (URISyntaxException | SecurityException | NullPointerException ignored) {
                // no code source: only the working directory is searched
            }
        }
        if (found == null) {
            throw new FileNotFoundException(DIR + File.separator + name);
        }
        return found;
    }

    private static File searchUp(File start, String name) {
        for (File dir = start; dir != null; dir = dir.getParentFile()) {
            File file = new File(new File(dir, DIR), name);
            if (file.isFile()) {
                return file;
            }
        }
        return null;
    }
}
