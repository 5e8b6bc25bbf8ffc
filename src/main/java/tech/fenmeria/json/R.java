package tech.fenmeria.json;

public final class R {

    public static final class string {
        public static final int app_name = 2131886221;
        public static final int ah_version_ikjson = 2131886188;
    }

}
