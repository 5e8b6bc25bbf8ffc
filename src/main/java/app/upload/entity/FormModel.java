/*
 * Holds form fields as a mutable string-to-string map that starts empty.
 */
package app.upload.entity;

import java.util.HashMap;

public class FormModel {
    public HashMap<String,String> map=new HashMap<>();
}
