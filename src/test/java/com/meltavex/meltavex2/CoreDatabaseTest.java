/*
 * Checks that BYMediaManager encrypts a file from the media directory into the file system
 * directory and decrypts it back into the cache, byte for byte.
 */
package com.meltavex.meltavex2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import com.meltavex.meltavex2.media.BYMediaManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CoreDatabaseTest {

    @Test
    public void mediaFileIsEncryptedAndDecryptedBackToItsBytes() throws Exception {
        // Byte i is i*31 cut to a byte; for example i = 9 gives 279, stored as 23. The content is
        // therefore not one repeated value, and it repeats every 256 bytes.
        byte[] bytes = new byte[5000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 31);
        }
        try (FileOutputStream out = new FileOutputStream(new File(MeltaVex2.mediaDirectory, "photo"))) {
            out.write(bytes);
        }
        BYMediaManager.getInstance().generateEncryptedMedia("photo");

        byte[] stored = Files.readAllBytes(new File(MeltaVex2.fileSystemDirectory, "photo").toPath());
        // Only the last 5000 stored bytes are compared, so extra leading bytes in the stored file
        // do not matter.
        assertFalse(Arrays.equals(bytes, Arrays.copyOfRange(stored, stored.length - bytes.length, stored.length)));
        // The name that is returned is that of the decrypted file in the cache directory.
        String name = BYMediaManager.getInstance().generateDecryptedMediaToCache("photo");
        assertArrayEquals(bytes, Files.readAllBytes(new File(MeltaVex2.applicationContext.getCacheDir(), name).toPath()));
    }
}
