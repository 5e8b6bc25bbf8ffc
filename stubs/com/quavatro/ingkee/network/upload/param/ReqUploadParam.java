package com.quavatro.ingkee.network.upload.param;

import java.io.File;
import java.util.Map;

/**
 * Stand-in for the ingkee network SDK's upload description (not served): the file, the target URL,
 * the HTTP method (POST or PUT), extra headers and the task's tag.
 */
public class ReqUploadParam {
    public String requestUrl;
    public File file;
    public String method = "POST";
    public Map<String, String> headerMap;
    public String taskTag;

    public ReqUploadParam(String requestUrl, File file) {
        this.requestUrl = requestUrl;
        this.file = file;
        this.taskTag = file == null ? requestUrl : file.getAbsolutePath();
    }
}
