/*
 * Stand-in for the RongCloud IM kit's picked file (io.rong.imkit.model.FileInfo).
 */
package io.rong.imkit.model;

public class FileInfo {
    private String fileName;
    private String filePath;
    private long fileSize;
    private String suffix;
    private boolean directory;

    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public long getFileSize() { return fileSize; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }
    public String getSuffix() { return suffix; }
    public void setSuffix(String suffix) { this.suffix = suffix; }
    public boolean isDirectory() { return directory; }
    public void setDirectory(boolean directory) { this.directory = directory; }
}
