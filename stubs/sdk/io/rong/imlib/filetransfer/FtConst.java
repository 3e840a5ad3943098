/*
 * Stand-in for the RongCloud IM SDK's file transfer constants (io.rong.imlib.filetransfer.FtConst).
 */
package io.rong.imlib.filetransfer;

public class FtConst {
    public enum MimeType { NONE, FILE_IMAGE, FILE_AUDIO, FILE_VIDEO, FILE_TEXT_PLAIN, FILE_SIGHT }
}
