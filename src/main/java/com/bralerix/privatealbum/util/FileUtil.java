/*
 * Static helpers that act on files and folders by path, plus sharing. The two sharing entry points
 * differ only in how they turn paths into URIs, either FileProvider content URIs or plain file
 * URIs. Both then pass the list to share, which picks the single or multiple send action.
 */
package com.bralerix.privatealbum.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 删除文件，或整个文件夹
     */
    public static void deleteLocal(File file) {
        // Children are removed first because a folder can only be deleted once it is empty; a null
        // from listFiles is skipped.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteLocal(f);
                }
            }
        }
        file.delete();
    }

    /**
     * 按扩展名判断是否图片
     */
    public static boolean checkIsImageFile(String path) {
        // Takes the text after the last dot. With no dot, lastIndexOf is -1 and the whole path is
        // compared; for example, "a/b.JPG" gives "jpg" and true.
        String end = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
        return end.equals("jpg") || end.equals("jpeg") || end.equals("png") || end.equals("gif")
                || end.equals("bmp") || end.equals("webp");
    }

    /**
     * 复制文件，目标文件夹不存在时创建；目标已存在（包括复制到自身）时不复制，返回false
     */
    public static boolean copyFile(Context context, String from, String to) {
        File target = new File(to);
        // Existing targets are never overwritten; copying a file onto its own path therefore
        // returns false before anything is opened.
        if (target.exists()) {
            return false;
        }
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 7.0及以上：通过FileProvider分享文件
     */
    public static void openAssignFolder7(Activity activity, Context context, ArrayList<String> paths, int requestCode) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            // The authority is the package name plus ".fileprovider" and must match the
            // FileProvider authority the app declares.
            uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)));
        }
        share(activity, uris, requestCode);
    }

    /**
     * 7.0以下：用file://分享文件
     */
    public static void openAssignFolder(Activity activity, ArrayList<String> paths, int requestCode) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            uris.add(Uri.fromFile(new File(path)));
        }
        share(activity, uris, requestCode);
    }

    private static void share(Activity activity, ArrayList<Uri> uris, int requestCode) {
        Intent intent;
        // One URI uses ACTION_SEND with a single stream extra; zero or several use
        // ACTION_SEND_MULTIPLE with a list.
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType("image/*");
        // Lets the receiving app read the shared content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(Intent.createChooser(intent, "分享"), requestCode);
    }

    public static void renameFile(String from, String to) {
        new File(from).renameTo(new File(to));
    }

    /**
     * 创建文件夹
     */
    public static void createFile(String folder) {
        new File(folder).mkdirs();
    }
}
