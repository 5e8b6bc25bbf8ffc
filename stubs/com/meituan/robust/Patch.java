/*
 * Stand-in for Robust's Patch (the hot-fix library is not served): the description of one patch
 * that PatchManager/PatchUtils keep in shared preferences.
 */
package com.meituan.robust;

public class Patch {
    private String url;
    private String md5;
    private String version;
    private String localPath;
    private String patchesInfoImplClassFullName;
    private String name;
    private String appVersion;
    private boolean assign;
    private PatchType patchType;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getMd5() { return md5; }
    public void setMd5(String md5) { this.md5 = md5; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public String getPatchesInfoImplClassFullName() { return patchesInfoImplClassFullName; }
    public void setPatchesInfoImplClassFullName(String name) { this.patchesInfoImplClassFullName = name; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAppVersion() { return appVersion; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public boolean isAssign() { return assign; }
    public void setAssign(boolean assign) { this.assign = assign; }
    public PatchType getPatchType() { return patchType; }
    public void setPatchType(PatchType patchType) { this.patchType = patchType; }
}
