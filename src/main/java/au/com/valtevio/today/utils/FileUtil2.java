/*
 * Static helpers for files under the app cache: photos, the share image, camera pictures and UTF-8
 * text cache files. Most photo methods build their path through resolvePhotoPath, so they all work
 * inside photoDir. Bitmaps are written as PNG or JPEG and raw streams are copied in fixed-size
 * chunks. Failures are mostly caught and printed or logged, and the caller gets a neutral result
 * such as "", false or 0. The camera directory is looked up once and then kept in a static field
 * that all later camera saves reuse.
 */
package au.com.valtevio.today.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import au.com.valtevio.today.MediaTodayApp;
import au.com.valtevio.today.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

import org.apache.http.util.EncodingUtils;

public class FileUtil2 {
        private static final String TAG = "FileUtil";

        public static String nodeFieldsFileName = "node_fields.json";

        /**
         * Absolute cache root. photoDir and avatarDir are built from it once, when the class
         * loads, so giving cacheDir a new value later does not move them.
         */
        public static String cacheDir = "/data/user/0/au.com.valtevio.today/cache";
        public static String photoDir = cacheDir + "/photo_today";
        public static String avatarDir = cacheDir + "/avatar_today";
        private static String cameraDirName = "JCamera";

        /**
         * An empty string means the camera directory has not been looked up yet. getCameraDirPath
         * fills it on first use.
         */
        private static String cameraDirPath = "";

        public static byte[] toPngBytes(Bitmap bitmap) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect on the output here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            return byteArrayOutputStream.toByteArray();
        }

        public static InputStream toPngStream(Bitmap bitmap) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            return new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
        }

        /**
         * Deletes only the regular files directly inside the directory. Subdirectories and their
         * contents stay. A missing path or a plain file returns without doing anything.
         */
        public static void clearFiles(String dirPath) {
            try {
                File file = new File(dirPath);
                if (!file.exists() || !file.isDirectory())
                    return;
                int index = 0;
                File[] children = file.listFiles();
                int count = children.length;
                while (true) {
                    if (index < count) {
                        File child = children[index];
                        if (child.isFile())
                            child.delete();
                        index++;
                        continue;
                    }
                    return;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        /**
         * Returns false and leaves everything untouched if the destination already exists.
         * Otherwise it creates the destination and copies source.size() bytes from position 0 in
         * one transferFrom call. IOExceptions reach the caller.
         */
        public static Boolean copyFile(File source, File dest) throws IOException {
            if (dest.exists())
                return false;
            dest.createNewFile();
            FileChannel fileChannel1 = null;
            FileChannel fileChannel2 = fileChannel1;
            try {
                FileChannel fileChannel = new FileInputStream(source).getChannel();
                fileChannel1 = fileChannel;
                fileChannel2 = fileChannel;
                FileChannel fileChannel3 = new FileOutputStream(dest).getChannel();
                fileChannel1 = fileChannel3;
                fileChannel2 = fileChannel;
                fileChannel3.transferFrom(fileChannel, 0L, fileChannel.size());
                fileChannel.close();
                fileChannel3.close();
                return true;
            } finally {
                if (fileChannel2 != null)
                    fileChannel2.close();
                if (fileChannel1 != null)
                    fileChannel1.close();
            }
        }

        /**
         * Only builds the File object for the photo path. Nothing is created on disk.
         */
        public static File getPhotoFile(String imageName) throws IOException {
            File file = new File(resolvePhotoPath(imageName));
            Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            return file;
        }

        /**
         * Deletes the path only when it is a regular file, so a directory with that name is left
         * alone.
         */
        public static void deletePhotoFile(String imageName) {
            File file = new File(resolvePhotoPath(imageName));
            if (file.isFile())
                file.delete();
            file.exists();
        }

        /**
         * Removes the files in photoDir and every subdirectory through deleteRecursively, then the
         * emptied photoDir itself.
         */
        public static void deletePhotoDir() {
            File file = new File(photoDir);
            if (file.exists() && file.isDirectory()) {
                File[] children = file.listFiles();
                int count = children.length;
                int index = 0;
                while (true) {
                    if (index < count) {
                        File child = children[index];
                        if (child.isFile()) {
                            child.delete();
                        } else if (child.isDirectory()) {
                            deleteRecursively(child);
                        }
                        index++;
                        continue;
                    }
                    file.delete();
                    return;
                }
            }
        }

        /**
         * Depth first: the children are deleted before their parent, because File.delete fails on
         * a directory that is not empty. A missing path returns at once.
         */
        public static void deleteRecursively(File file) {
            if (!file.exists())
                return;
            if (file.isDirectory()) {
                boolean hasChildren;
                if (file.list().length > 0) {
                    hasChildren = true;
                } else {
                    hasChildren = false;
                }
                if (hasChildren && file.listFiles() != null) {
                    File[] children = file.listFiles();
                    int count = children.length;
                    for (int index = 0; index < count; index++) {
                        File child = children[index];
                        deleteRecursively(child);
                    }
                }
            }
            file.delete();
        }

        /**
         * Returns false both when the path does not exist and when the delete fails.
         */
        public static boolean deleteFile(String path) {
            File file = new File(path);
            return file.exists() ? file.delete() : false;
        }

        /**
         * Any exception gives false. For example, a null path makes the File constructor throw a
         * NullPointerException, which is caught here.
         */
        public static boolean fileExists(String path) {
            try {
                boolean exists = (new File(path)).exists();
                return !exists ? false : true;
            } catch (Exception exception) {
                return false;
            }
        }

        /**
         * Writes the share_pic drawable as a PNG into photoDir only if that file does not exist
         * yet, so an existing copy is reused. The path is returned even if writing failed.
         */
        public static String saveShareImage(Context context) {
            String path = resolvePhotoPath("share_pic.png");
            try {
                File file = new File(path);
                if (!file.exists()) {
                    file.createNewFile();
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_pic);
                    try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.flush();
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return path;
        }

        /**
         * Removes every character that is not an ASCII letter, digit or CJK ideograph in U+4E00 to
         * U+9FA5. For example, "a b-1" becomes "ab1". That result goes through NameEncoder and
         * then gets ".png" added.
         */
        public static String buildPngFileName(String name) {
            String filename = (new NameEncoder()).encode(name.replaceAll("(?i)[^a-zA-Z0-9\u4E00-\u9FA5]", ""));
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("getFileName filename = ");
            stringBuilder.append(filename);
            return filename + ".png";
        }

        public static String resolvePhotoPath(String imageName) {
            return photoDir + "/" + imageName;
        }

        /**
         * Same filtering and encoding as buildPngFileName, but no extension is added.
         */
        public static String sanitizeFileName(String name) {
            String filename = (new NameEncoder()).encode(name.replaceAll("(?i)[^a-zA-Z0-9\u4E00-\u9FA5]", ""));
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("getFileName filename = ");
            stringBuilder.append(filename);
            return filename;
        }

        /**
         * Returns 0 when the name is missing or is a directory, not a regular file.
         */
        public static long getPhotoFileSize(String imageName) {
            String filePath = photoDir + "/" + imageName;
            File file = new File(filePath);
            return file.isFile() ? file.length() : 0L;
        }

        /**
         * Returns a relative directory name, not the absolute photoDir.
         */
        public static String getPhotoDirPath() {
            String photoDirPath = "photo_today";
            if (photoDirPath.endsWith("/"))
                photoDirPath = photoDirPath.substring(0, photoDirPath.length() - 1);
            return photoDirPath;
        }

        public static String getSplashAdsDirPath() {
            String splashAdsDirPath = "splash_ads";
            if (splashAdsDirPath.endsWith("/"))
                splashAdsDirPath = splashAdsDirPath.substring(0, splashAdsDirPath.length() - 1);
            return splashAdsDirPath;
        }

        /**
         * The first call resolves the path from the current cameraDirName and stores it. Later
         * calls return that stored path.
         */
        private static String getCameraDirPath() {
            if (cameraDirPath.equals(""))
                cameraDirPath = ContentCache.getInstance().getFilesSubDir(MediaTodayApp.getInstance(), cameraDirName).getPath();
            return cameraDirPath;
        }

        /**
         * True for a directory as well as for a file, because only exists() decides the result.
         */
        public static boolean photoExists(String imageName) {
            File file = new File(resolvePhotoPath(imageName));
            file.isFile();
            return file.exists();
        }

        /**
         * A null or empty path returns "" at once. A read failure is logged, and "" comes back.
         * The bytes are decoded as UTF-8.
         */
        public static String readCacheFile(String cacheFilePath) {
            String content = "";
            if (BaseUtils.isEmptyOrNull(cacheFilePath))
                return "";
            try {
                DebugLog.logWarning("FileUtil", "readCacheFile cacheFilePath", cacheFilePath);
                FileInputStream fileInputStream = new FileInputStream(cacheFilePath);
                byte[] bytes = new byte[fileInputStream.available()];
                fileInputStream.read(bytes);
                content = EncodingUtils.getString(bytes, "UTF-8");
                fileInputStream.close();
            } catch (Exception exception) {
                DebugLog.logWarning("FileUtil", "readCacheFile e", exception.getMessage());
            }
            return content;
        }

        /**
         * Sets cameraDirName before the lookup, but once cameraDirPath has been resolved the
         * stored directory is reused whatever name is passed. Files are named
         * picture_<currentTimeMillis>.jpg at JPEG quality 100. An IOException returns "".
         */
        public static String saveCameraPicture(String dirName, Bitmap bitmap) {
            cameraDirName = dirName;
            String path = getCameraDirPath();
            long timeMillis = System.currentTimeMillis();
            path = path + File.separator + "picture_" + timeMillis + ".jpg";
            try (BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(path))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
                bufferedOutputStream.flush();
                return path;
            } catch (IOException iOException) {
                iOException.printStackTrace();
                return "";
            }
        }

        /**
         * Writes <name>.JPEG into photoDir at quality 90, deleting any existing file of that name
         * first so the new image replaces it.
         */
        public static void savePhotoJpeg(Bitmap bitmap, String name) {
            try {
                if (!photoExists(""))
                    getPhotoFile("").mkdirs();
                File file = new File(photoDir, name + ".JPEG");
                if (file.exists())
                    file.delete();
                try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                    fileOutputStream.flush();
                }
                return;
            } catch (FileNotFoundException fileNotFoundException) {
                fileNotFoundException.printStackTrace();
                return;
            } catch (IOException iOException) {
                iOException.printStackTrace();
                return;
            }
        }

        /**
         * Does nothing if the path or the content is null or empty. Otherwise the file is
         * overwritten with the content as UTF-8.
         */
        public static void writeCacheFile(String path, String content) {
            if (!BaseUtils.isEmptyOrNull(path) && !BaseUtils.isEmptyOrNull(content))
                try (FileOutputStream fileOutputStream = new FileOutputStream(new File(path))) {
                    fileOutputStream.write(content.getBytes(StandardCharsets.UTF_8));
                    fileOutputStream.flush();
                } catch (Exception exception) {
                    DebugLog.logWarning("FileUtil", "writeCacheFile e", exception.getMessage());
                }
        }

        /**
         * Copies the stream into photoDir under the exact name given, until read returns 0 or -1,
         * then closes both streams.
         */
        public static void savePhotoStream(String fileName, InputStream input) {
            try (FileOutputStream out = new FileOutputStream(resolvePhotoPath(fileName));
                 InputStream in = input) {
                byte[] buffer = new byte[512];
                int length;
                while ((length = in.read(buffer)) > 0)
                    out.write(buffer, 0, length);
                out.flush();
            }catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * The stored file name is buildPngFileName(imageName), not imageName itself. A later
         * lookup must pass the same transformed name to resolvePhotoPath or photoExists. Returns
         * false on an IOException.
         */
        public static boolean savePhotoBitmap(String imageName, Bitmap bitmap) {
            try (InputStream in = toPngStream(bitmap);
                 FileOutputStream out = new FileOutputStream(resolvePhotoPath(buildPngFileName(imageName)))) {
                byte[] buffer = new byte[512];
                int length;
                while ((length = in.read(buffer)) > 0)
                    out.write(buffer, 0, length);
                out.flush();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
}
