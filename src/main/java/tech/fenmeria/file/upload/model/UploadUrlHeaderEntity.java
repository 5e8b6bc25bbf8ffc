package tech.fenmeria.file.upload.model;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The headers the upload-token reply gives for the PUT of a file: each name with its values.
 */
public class UploadUrlHeaderEntity extends LinkedHashMap<String, List<String>> {
}
