/*
 * File helpers for the feedback directory on external storage. createFile makes the folders and an
 * empty file, writeFile replaces a file's content as UTF-8, and readFile joins a file's lines back
 * into one string. I/O errors are printed and swallowed, so callers learn of a failure only as a
 * missing write or a null read.
 */
package com.example.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;

public final class FileUtils {


    public static String getFeedbackDir() {
        // Every feedback path builds on this directory under the external storage root.
        return Environment.getExternalStorageDirectory().getPath() + "/Nimbo/FeedBack";
    }


    public static String getFeedbackPath(String fileName) {
        return getFeedbackDir() + "/" + fileName;
    }


    public static void createFile(String path, String fileName) {
        try {
            File filePath = new File(path);
            // mkdirs creates any missing parent folders first, because createNewFile fails when
            // the folder does not exist.
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
            File file = new File(path + "/" + fileName);
            // An existing file is left as it is, so calling this twice neither clears nor replaces
            // it.
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeFile(String msg, String path, String fileName) {
        try {
            File file = new File(path, fileName);
            // A FileOutputStream without append replaces any earlier content, which is why the id
            // file holds only the latest value.
            OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(file), "utf-8");
            BufferedWriter bw = new BufferedWriter(out);
            bw.write(msg);
            bw.flush();
            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("MainActivity", String.valueOf(e));
        }
    }


    public static String readFile(String path, String fileName) {
        String result = null;
        try {
            File file = new File(path, fileName);
            BufferedReader br;
            br = new BufferedReader(new FileReader(file));

            StringBuffer sbf = new StringBuffer();
            String str;
            // readLine drops line endings, so "a\nb" comes back as "ab".
            while ((str = br.readLine()) != null) {
                sbf.append(str);
            }
            result = sbf.toString();
            br.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Stays null when the file is missing or reading fails. An empty file gives "".
        return result;
    }

}
