/*
 * Gives the app a stable random identifier. On first use it writes a new UUID to a file in the
 * app's files directory; after that it reads the identifier back. The value is cached in a static
 * field, and the method is synchronized so concurrent first callers do not both create the file.
 */
package ru.quatavia.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationId {

    private static String installationId = null;

    public synchronized static String getInstallationId(Context context)  {
        if (installationId == null) {
            File file = new File(context.getFilesDir(), "INSTALLATION");
            try {
                if (!file.exists())
                    writeInstallationFile(file);
                installationId = readInstallationFile(file);
            } catch (Exception e) {
                // Any I/O failure is rethrown unchecked, so callers get no id and the cache stays
                // null for a later retry.
                throw new RuntimeException(e);
            }
        }
        return installationId;
    }

    private static String readInstallationFile(File file) throws IOException {
        RandomAccessFile f = new RandomAccessFile(file, "r");
        // The id is the file's entire content, read in one buffer the size of the file.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    /**
     * If writing fails, the partial file is deleted, so the next call creates a fresh id instead
     * of reading a truncated one. The stream is closed either way.
     */
    private static void writeInstallationFile(File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        String id = UUID.randomUUID().toString();
        try {
            out.write(id.getBytes());
        } catch (IOException e) {
            file.delete();
            throw e;
        } finally {
            out.close();
        }
    }
}
