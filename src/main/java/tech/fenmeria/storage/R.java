package tech.fenmeria.storage;

public final class R {
    public static final class string {
        public static final int app_name                           = 0x7f12008d;
        public static final int ah_version_ikguava                 = 0x7f12006b;
        public static final int ah_version_ikjson                  = 0x7f12006c;
        public static final int ah_version_ikstorage               = 0x7f120076;
        public static final int ah_version_ikthread                = 0x7f120077;
    }
}
