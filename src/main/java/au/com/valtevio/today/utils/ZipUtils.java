/*
 * Creates, lists and extracts zip archives. zip walks a directory with collectFiles and stores
 * each file under a path relative to the directory's parent. unzipEntries streams the chosen
 * entries back to disk. The int results are 0 for success, 1 for an I/O failure and 2 for an
 * archive with no entries. listZipEntries reports failure with null.
 */
package au.com.valtevio.today.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * Depth-first walk that adds the absolute path of every regular file under root. Empty
     * directories add nothing, so they never become zip entries. A missing root, or a directory
     * whose listFiles returns null, is skipped.
     */
    private static void collectFiles(File root, ArrayList<String> fileList) {
        if(root.exists()) {
            File[] files = root.listFiles();
            if(files != null) {
                for(File file : files) {
                    if(file.isDirectory()) {
                        collectFiles(file, fileList);
                    } else if(file.isFile()) {
                        fileList.add(file.getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * Matches each pattern anywhere in the entry name, not only at the end, so ".png" also matches
     * "a.png.bak". An entry that matches two patterns is added twice, and passing no patterns
     * gives an empty list.
     */
    public static ArrayList<String> listZipEntries(File zipPath, String ... suffix) {
        try (FileInputStream fis = new FileInputStream(zipPath);
             ZipInputStream zis = new ZipInputStream(fis)) {
            ArrayList<String> result = new ArrayList<>();
            ZipEntry ze;
            String name;
            while((ze = zis.getNextEntry()) != null) {
                name = ze.getName();
                for(String strTmp : suffix){
                    if(name.contains(strTmp)){
                        result.add(name);
                    }
                }
            }
            zis.closeEntry();
            zis.close();
            return result;
        } catch(IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int unzip(File zipPath, File outputPath) {
        return unzipEntries(zipPath, outputPath, null);
    }

    /**
     * A null entries list extracts everything. Otherwise names must equal the archive's stored
     * names exactly, including any folder prefix. Returns 0 when done and 1 after any I/O error,
     * in which case files already written stay on disk.
     */
    public static int unzipEntries(File zipPath, File outputPath, ArrayList<String> entries) {
        try (FileInputStream fis = new FileInputStream(zipPath);
             ZipInputStream zis = new ZipInputStream(fis)) {
            byte[] buffer = new byte[1024];
            ZipEntry ze;
            String name;
            while((ze = zis.getNextEntry()) != null) {
                name = ze.getName();
                if(entries == null || entries.contains(name)) {
                    File file = new File(outputPath, name);
                    // skip entries that would land outside the output directory
                    if(!file.getCanonicalPath().startsWith(outputPath.getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    // The parent is created first, so files in nested paths can be written even
                    // when the archive has no entry for their folder.
                    File dir = new File(file.getParent());
                    dir.mkdirs();
                    if(name.endsWith("/")) {
                        name = name.substring(0, name.length()-1);
                        file = new File(outputPath, name);
                        file.mkdir();
                    } else {
                        try (FileOutputStream fos = new FileOutputStream(file)) {
                            int len;
                            // ZipInputStream.read stops at the end of the current entry, so each
                            // output file gets only its own entry's bytes.
                            while((len = zis.read(buffer)) > 0) {
                                fos.write(buffer, 0, len);
                            }
                            fos.close();
                        }
                    }
                }
            }
            zis.closeEntry();
            zis.close();
        } catch(IOException e) {
            e.printStackTrace();
            return 1;
        }
        return 0;
    }

    /**
     * Writes the archive next to path as path + ".zip". When the directory has no files, closing
     * the stream throws a ZipException whose text contains "No entries", which is reported as 2.
     */
    public static int zip(File path) {
        final int errSrcPathNoEntries = 2;
        final int errFatal = 1;
        try {
            ArrayList<String> files = new ArrayList<>();
            byte[] buffer = new byte[1024];
            File zipPath = new File(path.getAbsolutePath()+".zip");
            // base is the parent path including its trailing separator. For example, path
            // /sdcard/data gives base "/sdcard/", so /sdcard/data/x/y.txt is stored as
            // "data/x/y.txt".
            String base = path.getAbsolutePath().substring(0, path.getAbsolutePath().length() - path.getName().length());
            try (FileOutputStream fos = new FileOutputStream(zipPath);
                 ZipOutputStream zos = new ZipOutputStream(fos)) {
                collectFiles(path, files);
                for(String strTmp : files) {
                    try {
                        ZipEntry zipEntry = new ZipEntry(strTmp.substring(base.length()));
                        // The input is opened before putNextEntry, so a file that disappears after
                        // listing throws first and is skipped without leaving an empty entry.
                        try (FileInputStream fis = new FileInputStream(strTmp)) {
                            zos.putNextEntry(zipEntry);
                            int len;
                            while((len = fis.read(buffer)) > 0) {
                                zos.write(buffer, 0, len);
                            }
                            fis.close();
                        }
                    } catch(FileNotFoundException fne) {
                    }
                }
                zos.closeEntry();
                zos.close();
            }
        } catch(ZipException e) {
            if(e.toString().contains("No entries")) {
                return errSrcPathNoEntries;
            }
            e.printStackTrace();
            return errFatal;
        } catch(IOException e) {
            e.printStackTrace();
            return errFatal;
        }
        return 0;
    }
}
