package br.com.ralbenia.cliente.helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips a list of files into one zip file, each entry under the file's own name.
 */
public class Compress {

    private static final int BUFFER = 8192;

    private final String[] mFiles;
    private final String mZipFile;

    public Compress(String[] files, String zipFile) {
        mFiles = files;
        mZipFile = zipFile;
    }

    public void zip() {
        byte[] data = new byte[BUFFER];

        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(mZipFile))) {
            for (String file : mFiles) {
                try (FileInputStream in = new FileInputStream(file)) {
                    out.putNextEntry(new ZipEntry(new File(file).getName()));
                    int count;
                    while ((count = in.read(data, 0, BUFFER)) != -1)
                        out.write(data, 0, count);
                    out.closeEntry();
                }
            }
        } catch (IOException e) {
            // An incomplete zip is not left behind to be sent
            e.printStackTrace();
            new File(mZipFile).delete();
        }
    }
}
