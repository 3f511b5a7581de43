/*
 * Tests ZipUtil.unzip on archives built on the fly in a temporary folder. A normal archive must
 * land under the destination, with nested folders created. An entry whose path climbs out with ../
 * must make unzip throw IOException, and nothing may be written or created outside. The zip helper
 * takes entry names and texts in turn and returns the archive's path.
 */
package com.obtetix.util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

public class ZipUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Arguments come in name and text pairs; an odd count throws ArrayIndexOutOfBoundsException on
     * the missing text.
     */
    private String zip(String... namesAndTexts) throws IOException {
        File file = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file.getPath();
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void unpacksIntoTheFolderAndRefusesAnEntryThatClimbsOut() throws IOException {
        File dest = new File(tmp.getRoot(), "theme");
        ZipUtil.unzip(zip("config.json", "{}", "res/bg.txt", "blue"), dest.getPath());
        assertEquals("{}", read(new File(dest, "config.json")));
        assertEquals("blue", read(new File(dest, "res/bg.txt")));

        try {
            // ok.txt comes first, so the refusal must hold even after earlier entries have been
            // extracted.
            ZipUtil.unzip(zip("ok.txt", "1", "../evil.txt", "x"), dest.getPath());
            fail("an entry outside the folder was accepted");
        } catch (IOException refused) {
            // The escaping file must not exist in the parent of the destination after the refusal.
            assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
        }
        // Nor is a folder made outside it, for a directory entry or a file entry's parent.
        for (String name : new String[]{"../out/", "../up/evil.txt"}) {
            try {
                ZipUtil.unzip(zip(name, ""), dest.getPath());
                fail("an entry outside the folder was accepted: " + name);
            } catch (IOException refused) {
                // substring(3) drops the "../", and the first path part gives out or up, the
                // folder that must not have been made in the temporary root.
                assertFalse(new File(tmp.getRoot(), name.substring(3).split("/")[0]).exists());
            }
        }
    }
}
