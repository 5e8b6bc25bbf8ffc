/*
 * Sixteen-bit extra-command codes. NONE and DEFAULT both hold 0, so comparing values cannot tell
 * them apart, and RELOAD is the same object as EXT_114.
 */
package conn.constant;

import tech.fenmeria.comm.conn.core.uint.UInt16;

public final class ExtraCommand {
    public static final UInt16 NONE = UInt16.valueOf(0);
    public static final UInt16 DEFAULT = UInt16.valueOf(0);

    public static final UInt16 EXT_113 = UInt16.valueOf(113);
    public static final UInt16 EXT_114 = UInt16.valueOf(114);
    public static final UInt16 EXT_115 = UInt16.valueOf(115);
    public static final UInt16 EXT_116 = UInt16.valueOf(116);
    public static final UInt16 EXT_117 = UInt16.valueOf(117);
    /** The server asks for a login again (LoginController re-logs in with is_reload). */
    public static final UInt16 RELOAD = EXT_114;
}
