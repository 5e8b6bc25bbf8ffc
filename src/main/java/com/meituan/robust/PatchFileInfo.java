package com.meituan.robust;

/**
 * Describes one file inside a patch.
 */
public class PatchFileInfo {
    // 全部名称
    public String fullFileName;
    // 文件名称
    public String fileName;
    // 文件MD5
    public String fileMd5;
    // 文件后缀
    public String fileSuffix;
    // 文件类型
    public String fileType;

    /**
     * Lists every field; unset fields print as null.
     */
    @Override
    public String toString() {
        return "PatchFileInfo{" +
                "fullFileName='" + fullFileName + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileMd5='" + fileMd5 + '\'' +
                ", fileSuffix='" + fileSuffix + '\'' +
                ", fileType='" + fileType + '\'' +
                '}';
    }
}
