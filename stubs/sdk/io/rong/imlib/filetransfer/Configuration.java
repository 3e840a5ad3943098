/*
 * Stand-in for the RongCloud IM SDK's file transfer settings (io.rong.imlib.filetransfer.Configuration).
 */
package io.rong.imlib.filetransfer;

public class Configuration {
    public int connectTimeout = 60000;
    public int readTimeout = 60000;
}
