/*
 * Encrypts media files from the media directory into the file-system directory and decrypts them
 * back, either into a cache file for a Uri or into a byte array, all through CryptoManager
 * streams. Each path logs a failure and calls resetMedia for the file; it rethrows
 * FileNotFoundException as it is and wraps any other error in BYMediaPlayerException. Decrypted
 * cache files are named by the bare filename and stay in place until reset deletes them, so later
 * calls reuse them.
 */
package com.meltavex.meltavex2.media;

import android.net.Uri;
import android.util.Log;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.cloud.util.BYIOUtil;
import com.meltavex.meltavex2.crypto.CryptoManager;
import com.meltavex.meltavex2.exceptions.BYMediaPlayerException;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.persistence.dao.BYMediaDAO;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * The class BYMediaManager.
 */
public class BYMediaManager {

    /**
     * Instance
     */
    private static BYMediaManager instance;

    /**
     * Returns the instance of this singleton class.
     *
     * @return the instance
     */
    public static BYMediaManager getInstance() {
        // Created on the first call; every later call returns the same object.
        if (BYMediaManager.instance == null) {
            BYMediaManager.instance = new BYMediaManager();
        }
        return BYMediaManager.instance;
    }

    /**
     * Returns the name of the decrypted media file.
     *
     * @param filename filename
     * @return Uri name of the decrypted media file
     * @throws BYMediaPlayerException
     * @throws InterruptedException
     * @throws ExecutionException
     * @throws FileNotFoundException
     */
    public Uri getURI(String filename) throws BYMediaPlayerException, InterruptedException, ExecutionException, FileNotFoundException {
        // Decrypts into the cache only when needed and builds a path Uri from the cache file's
        // name, so the filename "a1" becomes "<cacheDir>/a1".
        String name = generateDecryptedMediaToCache(filename);
        return Uri.parse(MeltaVex2.applicationContext.getCacheDir() + "/" + name);
    }

    /**
     * Generates the encrypted media files
     *
     * @param filename filename
     * @throws BYMediaPlayerException
     * @throws FileNotFoundException
     */
    public void generateEncryptedMedia(String filename)
            throws BYMediaPlayerException, FileNotFoundException {

        BYMediaDAO mediaDAO = MeltaVex2.dataManager().getMediaDAO();

        File imageFile = new File(MeltaVex2.mediaDirectory, filename);

        BufferedInputStream inputStream = null;
        OutputStream outputStream = null;

        // The destination is the filename plus the extension that BYMediaDAO derives for it,
        // placed in the file-system directory.
        try {
            /* destination file */
            File fileSystemFile = new File(MeltaVex2.fileSystemDirectory, filename + BYMediaDAO.getExtensionFromMedia(filename, filename));

            /* create the input and outputstreams */
            inputStream = new BufferedInputStream(new FileInputStream(imageFile));
            outputStream = new BufferedOutputStream(new FileOutputStream(fileSystemFile));
            // Plain bytes pass through the encrypting stream first, and it writes its output into
            // the buffered file stream.
            outputStream = CryptoManager.getInstance().createEncryptOutputStream(outputStream);

            /* encrypt to file */
            BYIOUtil.getInstance().copyFromInputStream(inputStream, outputStream);
            outputStream.close();
            // Setting the stream to null stops the finally block from closing it a second time.
            outputStream = null;
        } catch (FileNotFoundException e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.MEDIA, BYLogSettings.Level.e, "Couldn't copy media data to file. " + ExceptionUtils.getStackTrace(e));
            // On any failure the media entry is reset through the DAO before the error is passed
            // on.
            mediaDAO.resetMedia(filename);
            throw e;
        } catch (Exception e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.MEDIA, BYLogSettings.Level.e, "Couldn't copy media data to file. " + ExceptionUtils.getStackTrace(e));
            mediaDAO.resetMedia(filename);
            throw new BYMediaPlayerException(e);
        } finally {
            // On success the output is already closed in the try block, so a failure while writing
            // out pending data is reported. Close failures here are only logged.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                BYLogger.log(getClass().getName(), BYLogSettings.Module.MEDIA, BYLogSettings.Level.e, ExceptionUtils.getStackTrace(e));
            }
        }
    }

    public String generateDecryptedMediaToCache(String filename)
            throws BYMediaPlayerException, FileNotFoundException {

        BYMediaDAO mediaDAO = MeltaVex2.dataManager().getMediaDAO();

        // The encrypted source needs the same extension that encryption appended, here taken from
        // the DAO instance.
        File fileSystemFile = new File(MeltaVex2.fileSystemDirectory + "/" +filename + mediaDAO.getExtensionFromMedia(filename));
        // The cache copy has no extension, which matches the path that getURI builds and the file
        // that deleteDecryptedMediaFile removes.
        File tmpFile = new File(MeltaVex2.applicationContext.getCacheDir(), filename);

        // An existing cache file is reused as it is, without being decrypted again.
        if (tmpFile.exists()) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.DB, BYLogSettings.Level.d, "generateDecryptedMediaToCache: decrypted media already exists.");
        } else  {
            /* decrypt the file and place it into the cache directory */

            BufferedInputStream input = null;
            OutputStream outputStream = null;

            try {

                /* create input and outputstreams */
                input = new BufferedInputStream(new FileInputStream(fileSystemFile));
                outputStream = new BufferedOutputStream(new FileOutputStream(tmpFile));
                // The encrypted bytes are written through the decrypting stream; it is closed only
                // in the finally block, where a close failure is logged and the name is still
                // returned.
                outputStream = CryptoManager.getInstance().createDecryptOutputStream(outputStream);

                /* decrypt to file */
                BYIOUtil.getInstance().copyFromInputStream(input, outputStream);
            } catch (FileNotFoundException e) {
                BYLogger.log(getClass().getName(), BYLogSettings.Module.MEDIA, BYLogSettings.Level.e, "Couldn't copy media data to file. " + ExceptionUtils.getStackTrace(e));
                mediaDAO.resetMedia(filename);
                throw e;
            } catch (Exception e) {
                BYLogger.log(getClass().getName(), BYLogSettings.Module.MEDIA, BYLogSettings.Level.e, "Couldn't copy media data to file. " + ExceptionUtils.getStackTrace(e));
                mediaDAO.resetMedia(filename);
                throw new BYMediaPlayerException(e);
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (Exception e) {
                    BYLogger.log(getClass().getName(), BYLogSettings.Module.MEDIA, BYLogSettings.Level.e, ExceptionUtils.getStackTrace(e));
                }
            }
        }

        // Only the name is returned, and callers join it to the cache directory themselves.
        return tmpFile.getName();
    }

    public byte[] generateDecryptedMediaBytes(String filename)
            throws  BYMediaPlayerException, FileNotFoundException {

        BYMediaDAO mediaDAO = MeltaVex2.dataManager().getMediaDAO();

        File fileSystemFile = new File(MeltaVex2.fileSystemDirectory + "/" +filename + mediaDAO.getExtensionFromMedia(filename));

        InputStream input = null;
        byte[] byteArray;
        try {

            /* create input and outputstreams */
            input = new BufferedInputStream(new FileInputStream(fileSystemFile));
            // Here decryption wraps the input side, so reads return plain bytes without writing a
            // file.
            input = CryptoManager.getInstance().createDecryptInputStream(input);
            
            // The buffer has the length of the encrypted file, and the loop reads one byte at a
            // time.
            byte[] buffer = new byte[(int)fileSystemFile.length()];
            byte[] chunk = new byte[1];
            
            int offset = 0;
            while (input.read(chunk) != -1) {
				// Both branches copy the byte to buffer[offset], so the third byte read, with
				// offset 2, lands in buffer[2].
				if(offset == 0) {
					System.arraycopy(chunk, 0, buffer, 0, 1);
				} else {
					System.arraycopy(chunk, 0, buffer, 1*offset, 1);
				}
				offset++;
			}
            
            // The copy keeps only the bytes actually read; for example, 40 decrypted bytes from a
            // 48-byte file give a 40-byte array.
            byteArray = Arrays.copyOf(buffer, offset); // the buffer has the encrypted file's length
            
        } catch (FileNotFoundException e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.MEDIA, BYLogSettings.Level.e, "Couldn't copy media data to file. " + ExceptionUtils.getStackTrace(e));
            mediaDAO.resetMedia(filename);
            throw e;
        } catch (Exception e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.MEDIA, BYLogSettings.Level.e, "Couldn't copy media data to file. " + ExceptionUtils.getStackTrace(e));
            mediaDAO.resetMedia(filename);
            throw new BYMediaPlayerException(e);
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
                BYLogger.log(getClass().getName(), BYLogSettings.Module.MEDIA, BYLogSettings.Level.e, ExceptionUtils.getStackTrace(e));
            }
        }

        return byteArray;
    }

    /**
     * Removes the decrypted tmp file of the given media if it exists.
     *
     * @param filename filename without extension.
     */
    public void reset(String filename) {
        deleteDecryptedMediaFile(filename);
    }

    private void deleteDecryptedMediaFile(String filename)  {
        File tmpFile = new File(MeltaVex2.applicationContext.getCacheDir() + "/" + filename);

        if (tmpFile.exists()) {
            // The result of delete is not checked, so a failed delete goes unnoticed.
            tmpFile.delete();
        } else {
            Log.d("BYMediaManager.java", "deleteDecryptedMediaFile: File not found.");
        }
    }
}
