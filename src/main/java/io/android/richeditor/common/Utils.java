/*
 * Static helpers for the editor: dp-to-pixel conversion, showing and hiding the soft keyboard,
 * MIME lookup by file suffix, cache paths named by the MD5 hex of an image URL, file copying, EXIF
 * rotation reading, image-markdown detection and finding where the current line starts. They keep
 * no state. Failures come back as return values such as false, 0, null or the generic "image" type
 * rather than as exceptions.
 */
package io.android.richeditor.common;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.media.ExifInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import io.android.richeditor.Const;
import io.android.richeditor.span.SpanParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unused")
public class Utils {

    /**
     * The result is truncated toward zero, so 1.5 px becomes 1.
     */
    public static int dp2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * The context is cast to Activity to reach the window token, so it must be one.
     */
    public static void closeKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
            RichLog.log("closeKeyboard1");
        }
    }

    /**
     * Both requests use SHOW_FORCED, so the keyboard is shown without waiting for an implicit
     * request.
     */
    public static void openKeyboard(EditText editText, Context context) {

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            RichLog.log("openKeyboard");
        }
    }


    public static void closeKeyboard(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            RichLog.log("closeKeyboard2");
        }
    }

    /**
     * Maps the lowercased suffix after the last dot to a MIME type: "photo.JPG" gives "jpg" and so
     * "image/jpeg". A null file, an empty suffix or an unknown suffix gives plain "image".
     */
    public static String getImageContentType(File file) {
        if (file == null) return "image";

        String name = file.getName();
        int beginIndex = name.lastIndexOf(".");
        if (beginIndex >= name.length())
            return "image";

        String postfix = name.substring(beginIndex + 1);

        if (TextUtils.isEmpty(postfix))
            return "image";


        String lowerPostfix = postfix.toLowerCase();
        if (TextUtils.equals(lowerPostfix, "jpg")
                || TextUtils.equals(lowerPostfix, "jpeg")
                || TextUtils.equals(lowerPostfix, "jpe")
                || TextUtils.equals(lowerPostfix, "jfif")
                ) {
            return "image/jpeg";
        } else if (TextUtils.equals(lowerPostfix, "tif") || TextUtils.equals(lowerPostfix, "tiff")) {
            return "image/tiff";
        } else if (TextUtils.equals(lowerPostfix, "gif")) {
            return "image/gif";
        } else if (TextUtils.equals(lowerPostfix, "ico")) {
            return "image/x-icon";
        } else if (TextUtils.equals(lowerPostfix, "png")) {
            return "image/png";
        }


        return "image";

    }

    /**
     * @return 上传图片的临时存储路径
     */
    public static String getImageTmpPath() {
        // The file name is fixed, so each call returns the same path under the image cache
        // directory.
        String path = "upload_image_tmp";
        return new File(Const.IMAGE_CACHE_DIR, path).getAbsolutePath();
    }



    /**
     * The file name is the MD5 hex of the URL, so a given URL always maps to the same cache file;
     * a null or empty URL hashes to "" and so gives null.
     */
    public static String getImageLocalPath(String url) {
        String md5Name = md5(url);
        if (!TextUtils.isEmpty(md5Name)) {
            return new File(Const.IMAGE_CACHE_DIR, md5Name).getAbsolutePath();
        }
        return null;
    }

    public static boolean isExist(String path) {
        if (TextUtils.isEmpty(path)) return false;

        File file = new File(path);
        return file.exists();
    }

    /**
     * A missing source returns false before anything is opened, and any exception also gives
     * false. Data is copied in 1024-byte chunks, and both streams are closed in finally blocks
     * even when a write fails.
     */
    public static boolean copyFile(String oldPath, String newPath) {
        try {
            if (!isExist(oldPath)) return false;

            int byteread;
            InputStream inStream = new FileInputStream(oldPath); //读入原文件
            try {
                OutputStream fs = new FileOutputStream(newPath);
                try {
                    byte[] buffer = new byte[1024];
                    while ((byteread = inStream.read(buffer)) > 0) {
                        fs.write(buffer, 0, byteread);
                    }
                } finally {
                    fs.close();
                }
            } finally {
                inStream.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 计算字符串的md5值（十六进制）
     */
    @NonNull
    public static String md5(String plainText) {
        if (TextUtils.isEmpty(plainText)) {
            return "";
        }

        byte[] secretBytes;
        try {
            secretBytes = MessageDigest.getInstance("MD5").digest(plainText.getBytes());
            StringBuilder md5code = new StringBuilder();
            for (byte secretByte : secretBytes) {
                // Masking with 0xFF turns the signed byte into 0..255, and one-digit results get a
                // leading zero, so 0x0A becomes "0a" and a digest is 32 hex characters.
                String code = Integer.toHexString(0xFF & secretByte);
                if (code.length() == 1) {
                    md5code.append("0");
                }
                md5code.append(code);
            }
            return md5code.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static int getImageDegree(String path) {
        if (TextUtils.isEmpty(path)) return 0;
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // 获取图片的旋转角度
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to degrees; normal and any other orientation, a
            // missing tag or a read error all give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            RichLog.log("getImageDegree: error " + e.getMessage());
        }

        RichLog.log("getImageDegree: degree " + degree);
        return degree;
    }

    /**
     * 判断是否是图片的markDown语法。
     */
    public static boolean isImageMarkDown(String imageMarkDown) {
        if (TextUtils.isEmpty(imageMarkDown))
            return false;

        // The whole trimmed string must be image markdown with nothing before or after it, and
        // then the anchored IMAGE_REGEX must also find a match.
        if (Pattern.matches("^!\\[.*?]\\(.*?(\".*?\"){0,1}\\)$", imageMarkDown.trim())) {
            Pattern pattern = Pattern.compile(SpanParser.IMAGE_REGEX);
            Matcher matcher = pattern.matcher(imageMarkDown.trim());

            if (matcher.find()) {
                return true;
            }

            return false;
        }

        return false;
    }

    /**
     * Returns the offset just after the last newline before currentIndex. For "ab", newline, "cd"
     * and index 4, the prefix holds the newline at 2, so the line starts at 3. Out-of-range
     * indexes and text with no earlier newline give 0.
     */
    public static int getCurrentLineBeginIndex(String text, int currentIndex) {
        if (currentIndex < 0 || currentIndex > text.length())
            return 0;

        String preText = text.substring(0, currentIndex);

        if (TextUtils.isEmpty(preText))
            return 0;


        int lindex = preText.lastIndexOf('\n');

        if (lindex < 0) return 0;

        return lindex + 1;


    }

}
