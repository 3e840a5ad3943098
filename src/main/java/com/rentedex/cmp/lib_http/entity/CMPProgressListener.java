package com.rentedex.cmp.lib_http.entity;

/**
 * 上传或下载进度回调
 */
public interface CMPProgressListener {

    /**
     * @param bytesRead     已传输的字节数
     * @param contentLength 总字节数，未知时为-1
     * @param done          是否完成
     * @return false时中止传输
     */
    boolean update(long bytesRead, long contentLength, boolean done);
}
