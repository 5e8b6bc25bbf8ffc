package tech.fenmeria.guava;

public final class R {
    public static final class string {
        public static final int ah_version_ikguava = 0x7f12006b;
        public static final int app_name = 0x7f12008d;
    }
}
