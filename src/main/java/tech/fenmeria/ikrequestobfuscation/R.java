package tech.fenmeria.ikrequestobfuscation;

public final class R {

    public static final class string {
        public static final int ah_version_ikrequestobfuscation = 2131886196;
    }

}
