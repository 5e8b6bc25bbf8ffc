/*
 * Parses textual IPv4 and IPv6 addresses into raw bytes without any DNS lookup, returning null for
 * malformed input. isIpv4 and isIpv6 are just non-null checks on those parsers. parseIpv6 hands an
 * embedded dotted-quad tail to parseIpv4, and through extractIpv4 it collapses IPv4-mapped
 * addresses to their 4-byte form. So a mapped address passes isIpv6 yet yields four bytes, and
 * isIpv4 also accepts shorthand such as a single 32-bit number, "1" giving 0.0.0.1.
 */
package app.net.ip;

import androidx.annotation.NonNull;

public class IpUtils {

    public static boolean isIpv4(@NonNull String ip) {
        return parseIpv4(ip) != null;
    }

    public static boolean isIpv6(@NonNull String ip) {
        return parseIpv6(ip) != null;
    }

    public static byte[] extractIpv4(@NonNull byte[] ip) {
        if (isIpv4Mapped(ip)) {
            byte[] address = new byte[4];
            // The last four bytes of a mapped address hold the IPv4 value.
            System.arraycopy(ip, 12, address, 0, 4);
            return address;
        }
        return null;
    }

    public static boolean isIpv4Mapped(@NonNull byte[] ip) {
        if (ip.length < 16) {
            return false;
        }
        // Ten zero bytes followed by two 0xff bytes (-1 as a signed byte) mark an IPv4-mapped
        // address; the last four bytes are not checked.
        if (ip[0] == 0 && ip[1] == 0 && ip[2] == 0 && ip[3] == 0 && ip[4] == 0 && ip[5] == 0 && ip[6] == 0
                && ip[7] == 0 && ip[8] == 0 && ip[9] == 0 && ip[10] == -1 && ip[11] == -1) {
            return true;
        }
        return false;
    }

    /**
     * Parse ipv4 string
     */
    public static byte[] parseIpv4(@NonNull String ipString) {
        byte[] bytes = new byte[4];
        int len = ipString.length();
        if (len == 0 || len > 15) {
            return null;
        }
        long start = 0;
        byte byteIndex = 0;
        boolean required = true;
        for (int i = 0; i < len; i++) {
            char x = ipString.charAt(i);
            if (x == '.') {
                // Rejects an empty part such as "1..2", a part over 255, and a fourth dot.
                if (required || start < 0 || start > 255 || byteIndex == 3) {
                    return null;
                }
                bytes[byteIndex++] = (byte) (start & 0x000000ff);
                required = true;
                start = 0;
            } else {
                int digit = Character.digit(x, 10);
                if (digit < 0) {
                    return null;
                }
                // Digits accumulate in a long; the 15-character cap keeps it from overflowing.
                start *= 10;
                start += digit;
                required = false;
            }
        }
        // The last part may fill every byte still unused: after two dots it gets two bytes, so
        // "1.2.65535" passes and "1.2.65536" fails.
        if (required || start < 0 || start >= 1L << (4 - byteIndex) * 8) {
            return null;
        }
        // The cases fall through, so the last part spreads big-endian over all remaining bytes;
        // "1.2.65535" yields 1, 2, 255, 255.
        switch (byteIndex) {
            case 0:
                bytes[0] = (byte) ((start >> 24) & 0xff);
            case 1:
                bytes[1] = (byte) ((start >> 16) & 0xff);
            case 2:
                bytes[2] = (byte) ((start >> 8) & 0xff);
            case 3:
                bytes[3] = (byte) ((start >> 0) & 0xff);
        }
        return bytes;
    }

    /**
     * Parse ipv6 string
     */
    public static byte[] parseIpv6(@NonNull String ipString) {
        if (ipString.length() < 2) {
            return null;
        }
        char chars[] = ipString.toCharArray();
        byte bytes[] = new byte[16];
        int i = 0, j;
        int end = chars.length;
        // A "%" with nothing after it is rejected; otherwise parsing stops at the first "%" and
        // the zone id is ignored.
        boolean hasPct = (ipString.indexOf("%") == end - 1);

        if (hasPct) {
            return null;
        }
        end = ipString.indexOf("%");
        if (end == -1) {
            end = chars.length;
        }
        // A leading colon is only valid as the start of "::".
        if (chars[i] == ':') {
            if (chars[++i] != ':') {
                return null;
            }
        }
        // start of the current group, used to locate an embedded ipv4 part
        j = i;
        int currentIndex = 0;
        int value = 0;
        boolean dropped = false;
        int compressIndex = -1;

        int digit;
        decode_loop:
        while (i < end) {
            char c = chars[i++];
            // Each hex digit shifts into the current 16-bit group, and a group whose value exceeds
            // 0xffff is rejected.
            if ((digit = Character.digit(c, 16)) != -1) {
                value <<= 4;
                value |= digit;
                if (value > 0xffff) {
                    return null;
                }
                dropped = true;
            } else {
                switch (c) {
                    case ':':
                        // A colon with no digits before it is the second colon of "::". Only one
                        // such compression is allowed, and its byte position is recorded.
                        if (!dropped) {
                            if (compressIndex != -1) {
                                return null;
                            }
                            j = i;
                            compressIndex = currentIndex;
                        } else {
                            // A group followed by a single trailing colon is rejected.
                            if (i == end) {
                                return null;
                            }
                            if (currentIndex + 2 > 16) {
                                return null;
                            }
                            bytes[currentIndex++] = (byte) ((value >> 8) & 0xff);
                            bytes[currentIndex++] = (byte) (value & 0xff);
                            j = i;
                            value = 0;
                            dropped = false;
                        }
                        break;
                    // A dot means the current group, starting at j, is really a dotted IPv4 tail.
                    // The text from j to the end must hold exactly three dots and parse as IPv4,
                    // which fills four bytes and ends decoding.
                    case '.':
                        if ((currentIndex + 4) > 16) {
                            return null;
                        }
                        String ia4 = ipString.substring(j, end);
                        int dot_count = 0, index = 0;
                        while ((index = ia4.indexOf('.', index)) != -1) {
                            dot_count++;
                            index++;
                        }
                        if (dot_count != 3) {
                            return null;
                        }
                        byte addr4[] = parseIpv4(ia4);
                        if (addr4 == null) {
                            return null;
                        }
                        for (int k = 0; k < 4; k++) {
                            bytes[currentIndex++] = addr4[k];
                        }
                        dropped = false;
                        break decode_loop;
                    default:
                        return null;
                }
            }
        }
        // Flushes the final group when the text ends on hex digits.
        if (dropped) {
            if (currentIndex + 2 > 16) {
                return null;
            }
            bytes[currentIndex++] = (byte) ((value >> 8) & 0xff);
            bytes[currentIndex++] = (byte) (value & 0xff);
        }
        // Moves the bytes written after "::" to the end of the array and zero-fills the gap. For
        // "1::2", 0,1,0,2 is written with compressIndex 2, so the last two bytes move to positions
        // 14 and 15, leaving zeros in between.
        if (compressIndex != -1) {
            int compressLength = currentIndex - compressIndex;
            // "::" must stand for at least one zero group, so eight full groups alongside a
            // compression are rejected.
            if (currentIndex == 16) {
                return null;
            }
            for (i = 1; i <= compressLength; i++) {
                int spd = compressIndex + compressLength - i;
                bytes[16 - i] = bytes[spd];
                bytes[spd] = 0;
            }
            currentIndex = 16;
        }
        if (currentIndex != 16) {
            return null;
        }
        // Mapped addresses come back as four bytes, so callers can receive either length.
        byte[] mapped = extractIpv4(bytes);
        if (mapped != null) {
            return mapped;
        }
        return bytes;
    }
}
