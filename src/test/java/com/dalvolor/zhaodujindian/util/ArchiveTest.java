package com.dalvolor.zhaodujindian.util;

import static org.junit.Assert.assertArrayEquals;

import com.dalvolor.zhaodujindian.util.rar.RarArchive;
import com.dalvolor.zhaodujindian.util.zip.ZipArchive;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Downloaded resources are unpacked into the folder they were saved in (AppTools). */
@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final byte[] POEM = "床前明月光，疑是地上霜。".getBytes(StandardCharsets.UTF_8);
    private static final byte[] AUDIO = new byte[30000];

    static {
        for (int i = 0; i < AUDIO.length; i++) AUDIO[i] = (byte) (i * 31 + i / 7);
    }

    private void assertUnpacked(File dest) throws IOException {
        assertArrayEquals(POEM, Files.readAllBytes(new File(dest, "unit1/静夜思.txt").toPath()));
        assertArrayEquals(AUDIO, Files.readAllBytes(new File(dest, "read.mp3").toPath()));
    }

    /** Zips made on Windows name their entries in GBK; others in UTF-8, flagged as such. */
    @Test
    public void zipEntriesLandInTheirFoldersUnderTheTarget() throws IOException {
        for (String charset : new String[]{"GBK", "UTF-8"}) {
            File zip = tmp.newFile(charset + ".zip");
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip), Charset.forName(charset))) {
                out.putNextEntry(new ZipEntry("unit1/"));
                out.putNextEntry(new ZipEntry("unit1/静夜思.txt"));
                out.write(POEM);
                out.putNextEntry(new ZipEntry("read.mp3"));
                out.write(AUDIO);
            }
            File dest = new File(tmp.getRoot(), charset + "/2");
            new ZipArchive().unzip(zip.getPath(), dest.getPath() + "/", "");
            assertUnpacked(dest);
        }
    }

    /** No rar tool is at hand, so a RAR 4.x archive with stored entries is built by the format. */
    @Test
    public void rarEntriesLandInTheirFoldersUnderTheTarget() throws IOException {
        File rar = tmp.newFile("res.rar");
        try (FileOutputStream out = new FileOutputStream(rar)) {
            out.write(new byte[]{0x52, 0x61, 0x72, 0x21, 0x1a, 0x07, 0x00});
            out.write(block(0x73, 0, new byte[6]));
            out.write(storedFile("unit1\\静夜思.txt", POEM));
            out.write(storedFile("read.mp3", AUDIO));
            out.write(block(0x7b, 0x4000, new byte[0]));
        }
        File dest = new File(tmp.getRoot(), "rar/2");
        new RarArchive().extractArchive(rar.getPath(), dest.getPath() + "/");
        assertUnpacked(dest);
    }

    /** A block: header CRC (low 16 bits of the CRC32 of the rest), type, flags, size, body. */
    private static byte[] block(int type, int flags, byte[] body) {
        ByteArrayOutputStream rest = new ByteArrayOutputStream();
        rest.write(type);
        le(rest, flags, 2);
        le(rest, 7 + body.length, 2);
        rest.write(body, 0, body.length);
        CRC32 crc = new CRC32();
        crc.update(rest.toByteArray());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        le(out, crc.getValue(), 2);
        out.write(rest.toByteArray(), 0, rest.size());
        return out.toByteArray();
    }

    /**
     * A file header (Windows host, the name in UTF-8 with the Unicode flag 0x200 and no 0 byte)
     * followed by the data, stored (method 0x30).
     */
    private static byte[] storedFile(String name, byte[] data) {
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        CRC32 crc = new CRC32();
        crc.update(data);
        ByteArrayOutputStream h = new ByteArrayOutputStream();
        le(h, data.length, 4);          // packed size
        le(h, data.length, 4);          // unpacked size
        h.write(2);                     // host OS: Windows
        le(h, crc.getValue(), 4);
        le(h, 0x4a000000L, 4);          // DOS time
        h.write(20);                    // version needed
        h.write(0x30);                  // stored
        le(h, n.length, 2);
        le(h, 0x20, 4);                 // attributes: archive
        h.write(n, 0, n.length);
        byte[] header = block(0x74, 0x8000 | 0x200, h.toByteArray());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header, 0, header.length);
        out.write(data, 0, data.length);
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, long value, int bytes) {
        for (int i = 0; i < bytes; i++) out.write((int) (value >>> (8 * i)));
    }
}
