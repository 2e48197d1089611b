/*
 * Reads bundled raw resources and reads and rewrites private app files named base plus ".dat". Raw
 * lookups try an "-i2x" name first and record which variant was found in ImageLoader.highRes.
 * Writes are staged: beginWrite stores the file name, byte offset and a fresh in-memory buffer in
 * static fields, the caller writes through the returned stream, and flushBuffer splices those
 * bytes into the file at that offset. ensureFile creates a zero-filled file so later reads and
 * splices have content to keep.
 */
package jp.ralrerel.kenshi;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

class FileStore {
    private static String baseName;
    private static int prefixLength;
    private static ByteArrayOutputStream buffer;

    public static DataInputStream openRawData(String name) {
        try {
            // Prefer the "-i2x" variant of the resource when it exists
            int resId = AndResourceMap.getResourceId(name.replaceAll("\\.", "-i2x\\."));
            // Every dot is replaced, so "bg.png" is first tried as "bg-i2x.png"; -1 means no such
            // resource.
            if (resId != -1)
                ImageLoader.highRes = true;
            else {
                resId = AndResourceMap.getResourceId(name);
                ImageLoader.highRes = false;
            }
            InputStream s = ContextHolder.context.getResources().openRawResource(resId);
            return new DataInputStream(s);
        } catch (Exception e) {
            // Any failure, including a missing resource, yields null, so callers must check the
            // result.
            return null;
        }
    }

    // Rewrites the file, replacing the bytes at prefixLength with the buffered data
    public static void flushBuffer() {
        try {
            // The existing file is read with one read call into a 1 MiB buffer; readBytes is its
            // length, or -1 for an empty file.
            byte[] tmp = new byte[0x100000];
            byte[] data = buffer.toByteArray();
            int total = prefixLength + data.length;
            String fname = baseName + ".dat";
            InputStream in = ContextHolder.context.openFileInput(fname);
            int readBytes = in.read(tmp, 0, tmp.length);
            in.close();
            OutputStream out = ContextHolder.context.openFileOutput(fname, Context.MODE_PRIVATE);
            if (prefixLength > 0) {
                out.write(tmp, 0, prefixLength);
            }
            out.write(data);
            // Bytes past the spliced region are kept: with prefixLength 4, 6 new bytes and a
            // 20-byte file, total is 10, so bytes 10..19 are shifted to the front of tmp and
            // written after the data.
            if (total < readBytes) {
                int d = 0;
                int s = total;
                while (s < readBytes) {
                    tmp[d++] = tmp[s++];
                }
                out.write(tmp, 0, readBytes - total);
            }
            out.close();
        } catch (Exception ignored) {}
    }

    public static void ensureFile(String base, int size) {
        String fname = base + ".dat";
        try {
            InputStream test = ContextHolder.context.openFileInput(fname);
            test.close();
        } catch (FileNotFoundException fnf) {
            try {
                OutputStream out = ContextHolder.context.openFileOutput(fname, Context.MODE_PRIVATE);
                // Only a missing file is created, zero-filled to size bytes; an existing file is
                // left as it is, whatever its length.
                byte[] zero = new byte[size];
                for (int i = 0; i < size; ++i) zero[i] = 0;
                out.write(zero, 0, size);
                out.close();
            } catch (Exception ignored) {}
        } catch (Exception ignored) {}
    }

    public static DataInputStream openFileAt(String base, int offset) {
        try {
            byte[] buf = new byte[0x100000];
            String fname = base + ".dat";
            InputStream in = ContextHolder.context.openFileInput(fname);
            in.skip(offset);
            in.read(buf, 0, buf.length);
            in.close();
            // The stream spans the whole 1 MiB buffer, so reads past the file's end give zero
            // bytes instead of EOF.
            return new DataInputStream(new ByteArrayInputStream(buf));
        } catch (Exception e) {
            return null;
        }
    }

    public static InputStream openRawStream(String name) {
        try {
            int resId = AndResourceMap.getResourceId(name.replaceAll("\\.", "-i2x\\."));
            if (resId != -1)
                ImageLoader.highRes = true;
            else {
                resId = AndResourceMap.getResourceId(name);
                ImageLoader.highRes = false;
            }
            return ContextHolder.context.getResources().openRawResource(resId);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Nothing reaches disk until flushBuffer runs; calling this again first discards the earlier
     * buffer.
     */
    public static DataOutputStream beginWrite(String base, int offset) {
        baseName = base;
        prefixLength = offset;
        buffer = new ByteArrayOutputStream();
        return new DataOutputStream(buffer);
    }
}
