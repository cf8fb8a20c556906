/*
 * A pure string helper over java.io.File that splits off a file name's extension without touching
 * the file system.
 */
package storage;

import java.io.File;

public class FileUtils
{
    /**
     * Returns the file name's extension with its dot, as it stands (".png", ".JPG"), or "" when
     * the name has none. Only the last path segment is read, so a dotted folder gives no extension.
     */
    public static String getExtension(String path)
    {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // A trailing dot gives ".", and a leading dot as in ".nomedia" returns the whole name.
        return dot < 0 ? "" : name.substring(dot);
    }
}
