package tech.fenmeria.comm.protocol;

public final class R {

    public static final class string {
        public static final int ah_version_lubancomm_ext_protocol = 2131886206;
    }
}
