package tech.fenmeria.thread;

public final class R {
    public static final class string {
        public static final int app_name                           = 0x7f12008d;
        public static final int ah_version_ikguava                 = 0x7f12006b;
        public static final int ah_version_ikthread                = 0x7f120077;
    }
}
