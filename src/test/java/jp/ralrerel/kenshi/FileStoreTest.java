/*
 * Checks FileStore after starting Kenshi, which sets the context that every FileStore call reads.
 * One test opens packaged data by name, finds that an image read takes the double-size variant and
 * sets ImageLoader.highRes, and sees null for unknown names. The other creates a save file, writes
 * two overlapping regions and reads the result back.
 */
package jp.ralrerel.kenshi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.InputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileStoreTest {

    @Before
    public void start() {
        Robolectric.buildActivity(Kenshi.class).setup();
    }

    /**
     * readFully throws EOFException if the stream ends before n bytes, so short data fails the
     * test.
     */
    private static byte[] read(InputStream in, int n) throws Exception {
        byte[] b = new byte[n];
        new DataInputStream(in).readFully(b);
        return b;
    }

    @Test
    public void rawDataOpensByNameAndPrefersTheDoubleSizeVariant() throws Exception {
        byte[] shiro = {0x53, 0, 1, 2, (byte) 0xFE, 0, 0x10, 0x20};
        DataInputStream data = FileStore.openRawData("ShiroStart.bin");
        assertArrayEquals(shiro, read(data, 8));
        // -1 proves the data holds exactly these eight bytes.
        assertEquals(-1, data.read());
        // Still false here: a plain data read leaves the flag alone, while the Ken.gif read below
        // sets it.
        assertFalse(ImageLoader.highRes);

        InputStream ken = FileStore.openRawStream("Ken.gif");
        InputStream ken2x = ContextHolder.context.getResources().openRawResource(R.drawable.ken_i2x);
        // Ken.gif yields the same bytes as the ken_i2x drawable, so the double-size variant was
        // opened.
        assertArrayEquals(read(ken2x, ken2x.available()), read(ken, ken.available()));
        assertTrue(ImageLoader.highRes);

        assertNull(FileStore.openRawData("Nothing.bin"));
        assertNull(FileStore.openRawStream("Nothing.gif"));
    }

    @Test
    public void saveFileIsMadeOnceAndWritesReplaceOnlyTheirRegion() throws Exception {
        // A new file of 16 zero bytes.
        FileStore.ensureFile("save", 16);
        assertArrayEquals(new byte[16], read(ContextHolder.context.openFileInput("save.dat"), 16));
        FileStore.beginWrite("save", 0).write(new byte[] {9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9});
        FileStore.flushBuffer();
        // Overwrites only bytes 4 to 7; the rest keep their 9s from the first write.
        FileStore.beginWrite("save", 4).writeInt(0x01020304);
        FileStore.flushBuffer();
        // A larger size on an existing file changes nothing; the length stays 16.
        FileStore.ensureFile("save", 32);

        assertEquals(16, ContextHolder.context.getFileStreamPath("save.dat").length());
        assertArrayEquals(new byte[] {9, 9, 9, 9, 1, 2, 3, 4, 9, 9, 9, 9, 9, 9, 9, 9},
                read(ContextHolder.context.openFileInput("save.dat"), 16));
        // Bytes 1, 2, 3, 4 above show writeInt is big-endian, so readInt at offset 4 returns the
        // same value.
        assertEquals(0x01020304, FileStore.openFileAt("save", 4).readInt());
    }
}
