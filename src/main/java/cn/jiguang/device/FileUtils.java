/*
 * Reads non-blank trimmed lines from a stream and packs files or whole directory trees into a zip
 * archive. The static initializer builds a four-entry string table before either method is used.
 * Entry 0 names the charset for reading lines, entry 1 goes to Logger2.i with the exception
 * message, and entries 2 and 3 are the two charsets each zip entry name is re-encoded through.
 */
package cn.jiguang.device;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cn.jiguang.log.Logger2;

public final class FileUtils {
    /**
     * Used by index only. The static block below fills all four entries.
     */
    private static final String[] strings;

    // Decodes the obfuscated string table: each character is XORed with a key picked by its position.
    // At least one character is always read, so an empty entry fails here.
    static {
        String[] decoded = new String[4];
        String[] encoded = {"", "", "", ""};
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int length = chars.length;
            int index = 0;
            do {
                int key;
                // The key repeats every five positions, so index 7 uses case 2.
                switch (index % 5) {
                    case 0:
                        key = 6;
                        break;
                    case 1:
                        key = 1;
                        break;
                    case 2:
                        key = 124;
                        break;
                    case 3:
                        key = 50;
                        break;
                    default:
                        key = 18;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < length);
            // Interned, so equal entries share one instance.
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }

    public static ArrayList<String> readLines(InputStream stream) {
        ArrayList<String> lines = new ArrayList<>();
        InputStreamReader reader = null;
        try {
            // An unknown charset name throws here, and the catch then returns an empty list.
            reader = new InputStreamReader(stream, strings[0]);
            BufferedReader bufferedReader = new BufferedReader(reader, 2048);
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                // Lines are trimmed, and blank ones are left out.
                String trimmed = line.trim();
                if (!"".equals(trimmed)) {
                    lines.add(trimmed);
                }
            }
            bufferedReader.close();
        } catch (Exception e) {
            Logger2.i(strings[1], e.getMessage());
        } finally {
            // Closing the reader also closes the stream it wraps.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return lines;
    }

    private static void addToZip(File file, ZipOutputStream zipOutputStream, String parentPath) throws IOException {
        // Root items get no prefix. With parent "logs" and file "a.txt" the path is "logs" +
        // separator + "a.txt".
        String entryPath = new StringBuilder().append(parentPath).append(parentPath.trim().length() == 0 ? "" : File.separator)
                .append(file.getName()).toString();
        // The path's bytes in one named charset are decoded with the other, and the result becomes
        // the entry name.
        String entryName = new String(entryPath.getBytes(strings[2]), strings[3]);
        // Directories add no entry of their own, so an empty or unlistable directory leaves
        // nothing in the archive.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addToZip(child, zipOutputStream, entryName);
                }
            }
            return;
        }
        // The 1 MiB buffer matches the stream buffer size.
        byte[] buffer = new byte[1048576];
        BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file), 1048576);
        zipOutputStream.putNextEntry(new ZipEntry(entryName));
        while (true) {
            int read = inputStream.read(buffer);
            if (read == -1) {
                break;
            }
            zipOutputStream.write(buffer, 0, read);
        }
        inputStream.close();
        zipOutputStream.flush();
        zipOutputStream.closeEntry();
    }

    /**
     * The target file is created or overwritten. Each given item sits at the archive root, with
     * directory contents nested under it.
     */
    public static void zipFiles(Collection<File> files, File file) throws IOException {
        ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(file), 1048576));
        for (File toZip : files) {
            addToZip(toZip, zipOutputStream, "");
        }
        // Closing writes the archive's central directory, and the zip is incomplete without it.
        zipOutputStream.close();
    }
}
