/*
 * Opens a stream over one text entry in a zip archive. The entry must be named exactly the given
 * id plus ".txt", ignoring case. The method first scans the archive with a ZipInputStream to find
 * the entry, then reopens the file as a ZipFile to read it. It wraps the result so that closing
 * the returned stream also closes that ZipFile, which makes the caller the owner of the stream and
 * responsible for closing it.
 */
package com.rentedex.cmp.lib_offlinecontact.utiles;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class UnZipUtile {

    /**
     * 从 zip 中读取名为 company_id + ".txt" 的文件（不区分大小写），zip 中可能多出 "__MACOSX/" 目录
     * @param zipFile zip 文件
     * @param company_id 要读取的文件名（不含 .txt）
     * @return 文件内容的输入流，找不到时返回 null
     * @throws Exception
     */
    public static InputStream unZipToStream(File zipFile, String company_id) throws Exception {

        InputStream inputStream =null;
        FileInputStream in = new FileInputStream(zipFile);

        if(in !=null){
            BufferedInputStream bufferedInputStream = new BufferedInputStream(in);
            if(bufferedInputStream!=null){
                ZipInputStream zipInputStream = new ZipInputStream(bufferedInputStream);
                if(zipInputStream !=null){
                    boolean has__macosx = false;
                    ZipEntry zipEntry = null;
                    ZipEntry entry = null;
                    try {
                        // Every entry is scanned, and if several match, the last one wins. Folders
                        // are skipped. Example: id "abc" matches "ABC.txt" but not "data/abc.txt",
                        // because the whole entry name is compared.
                        while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                            if ("__MACOSX/".equals(zipEntry.getName()))
                                has__macosx = true;
                            if ((!zipEntry.isDirectory())) {
                                if((company_id+".txt").toUpperCase().equals(zipEntry.getName().toUpperCase())){
                                    entry = zipEntry;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // On a read error the stream chain, including the file stream, is closed
                        // before the exception is rethrown.
                        zipInputStream.close();
                        throw e;
                    }
                    // getSize can report -1 (unknown) for entries read through a ZipInputStream.
                    // When a "__MACOSX/" folder was seen, the size is set to 1 so the check below
                    // accepts the match.
                    if (has__macosx && entry != null) entry.setSize(1);
                    if (zipInputStream != null) {
                        zipInputStream.close();
                    }
                    // With no match, or a match whose size is zero or unknown outside the
                    // "__MACOSX/" case, the method returns null. ZipFile looks the entry up by its
                    // name, so the entry found by the earlier scan can be used here.
                    if(entry != null && entry.getSize()>0){
                        final ZipFile zf = new ZipFile(zipFile);
                        inputStream = new FilterInputStream(zf.getInputStream(entry)) {
                            @Override
                            public void close() throws IOException {
                                try {
                                    super.close();
                                } finally {
                                    zf.close();
                                }
                            }
                        };
                    }

                }
            }
        }
        return inputStream;


    }

}
