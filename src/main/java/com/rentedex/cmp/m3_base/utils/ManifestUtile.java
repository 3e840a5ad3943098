/*
 * Loads the whole manifest into memory as UTF-8 text before parsing it with org.json.
 */
package com.rentedex.cmp.m3_base.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取应用包目录下的 manifest.json
 */
public class ManifestUtile {

    public static final String C_sManifestFileName = "manifest.json";

    /**
     * @param path 应用包解压后的目录
     * @return manifest 内容；文件不存在或读取失败时为null
     * @throws JSONException 内容不是JSON对象时
     */
    public static JSONObject getManifest(String path) throws JSONException {
        File file = new File(path, C_sManifestFileName);
        // A missing path, or a directory named like the manifest, both count as no manifest and
        // return null.
        if (!file.isFile()) {
            return null;
        }
        String content;
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding the collected bytes once, rather than per buffer, keeps multi-byte UTF-8
            // characters that are split across 4096-byte reads intact.
            content = out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Parsing sits outside the try, so a JSONException reaches the caller instead of being
        // turned into null.
        return new JSONObject(content);
    }
}
