package net.calnovan;

import androidx.annotation.NonNull;

public class IpAddressUtils {

    /**
     * Identify if a specified String is a valid IPv4 Address representation
     *
     * @param addrString A String represented IPv4 address
     *                   用于判断一个字符串是不是一个IPv4的地址
     * @return true if the specified String is a IPv4 Address representation
     *         正确是的IPv4地址返回true
     */
    public static boolean isIpv4(@NonNull final String addrString) {
        return parseIpv4(addrString) != null;
    }

    /**
     * Identify if a specified String is a valid IPv6 Address representation
     *
     * @param addrString A String represented IPv6 address
     * @return true if the specified String is a IPv6 Address representation
     */
    public static boolean isIpv6(@NonNull final String addrString) {
        return parseIpv6(addrString) != null;
    }

    /**
     * 解析IPv6地址
     * Parses an ASCII representation of an IPv6 address, skipping any scope ID
     *
     * @param addrString An address of form similar to {@code 2001:db8::1} to {@code fe80::1%eth0}
     * @return address bytes if valid, 4 bytes for an IPv4-mapped address
     */
    public static byte[] parseIpv6(@NonNull final String addrString) {
        // At least two characters are needed, because a leading colon is checked against the
        // character after it.
        if (addrString.length() < 2) {
            return null;
        }

        final char[] input = addrString.toCharArray();
        // An IPv6 address consists of exactly 8 words (of 16 bits each).
        // This is the destination storage for the address.
        final byte[] output = new byte[4 * 4];
        int end = input.length;

        // Strip any RFC 6874 zone identifier.
        int zone = addrString.indexOf("%");

        // A '%' with nothing after it is rejected. Otherwise parsing stops at it, so
        // "fe80::1%eth0" is read as "fe80::1".
        if (zone == end - 1) {
            return null;
        } else if (zone != -1) {
            end = zone;
        }
        int cursor = 0;

        // A leading colon is only allowed as part of "::".
        if (input[cursor] == ':') {
            if (input[cursor + 1] == ':') {
                cursor++;
            } else {
                return null;
            }
        }
        // Start of the group currently being parsed
        int tokenStart = cursor;
        int value = 0;
        boolean sawDigit = false;
        // Output position where "::" was found, -1 if none
        int doubleColonIndex = -1;
        // Number of bytes written to output
        int outputIndex = 0;
        while (cursor < end) {
            char c = input[cursor++];
            int digit = Character.digit(c, 16);
            if (digit != -1) {
                value <<= 4;
                value |= digit;
                // 当值大于:0xFFFF时直接返回null
                if (value > 0xffff) {
                    return null;
                }
                sawDigit = true;
                continue;
            }
            if (c == ':') {
                // A colon with no digits before it is the second colon of "::". Its output
                // position is recorded so the zero bytes can be inserted after the loop.
                if (!sawDigit) {
                    if (doubleColonIndex != -1) {
                        // Can't have more than one "::" expression.
                        return null;
                    }
                    tokenStart = cursor;
                    doubleColonIndex = outputIndex;
                    continue;
                }
                // A trailing single colon is not allowed.
                if (cursor == end) {
                    return null;
                }
                // Store one group
                if (outputIndex + 2 > output.length) {
                    return null;
                }
                output[outputIndex++] = (byte) ((value >> 8) & 0xff);
                output[outputIndex++] = (byte) (value & 0xff);
                tokenStart = cursor;
                sawDigit = false;
                value = 0;
                continue;
            }
            // A dot switches to IPv4 parsing from the start of the current group to the end,
            // allowed only if at most 12 bytes are written. The hex value gathered for that group
            // is discarded.
            if (c == '.' && outputIndex + 4 <= output.length) {
                // Embedded IPv4 address in the last 32 bits
                final String ipStr = addrString.substring(tokenStart, end);

                // Count the number of dots in ipString
                int dotCount = 0;
                int index = 0;
                while ((index = ipStr.indexOf('.', index)) != -1) {
                    dotCount++;
                    index++;
                }
                // The embedded IPv4 address must have exactly 3 dots
                if (dotCount != 3) {
                    return null;
                }

                byte[] ipv4 = parseIpv4(ipStr);
                if (ipv4 == null) {
                    return null;
                }

                for (int i = 0; i < 4; i++) {
                    output[outputIndex++] = ipv4[i];
                }
                sawDigit = false;
                break;
            }
            return null;
        }
        if (sawDigit) {
            if (outputIndex + 2 > output.length) {
                return null;
            }
            output[outputIndex++] = (byte) ((value >> 8) & 0xff);
            output[outputIndex++] = (byte) (value & 0xff);
        }
        // Example: "1::2" writes 00 01 00 02 with "::" at 2. The last two bytes move to 14 and 15,
        // giving 00 01, twelve zeros, 00 02. A full 16 bytes plus "::" is rejected, since "::"
        // must stand for at least one group.
        if (doubleColonIndex != -1) {
            // Move any data after our double colon to the end of the array.
            int bytesAfterDoubleColon = outputIndex - doubleColonIndex;
            if (outputIndex == output.length) {
                return null;
            }
            for (int i = 1; i <= bytesAfterDoubleColon; i++) {
                int curr = doubleColonIndex + bytesAfterDoubleColon - i;
                output[output.length - i] = output[curr];
                output[curr] = 0;
            }
            outputIndex = output.length;
        }
        if (outputIndex != output.length) {
            return null;
        }
        // An IPv4-mapped result comes back as 4 bytes, so isIpv6 is also true for such input.
        byte[] mapped = extractMappedIpv4(output);
        return mapped != null ? mapped : output;
    }

    /**
     * 解析Ipv4的地址
     * Parses an ASCII representation of an IPv4 address into a 4-byte array.
     *
     * @param input The IPv4 string to parse.
     * @return The parsed 4-byte array, or {@code null} if the input is not valid.
     */
    public static byte[] parseIpv4(@NonNull final String input) {
        // Accepts one to four parts, and the last part fills all remaining bytes. So "16909060"
        // and "1.2.772" both give 1.2.3.4.
        byte[] output = new byte[4];
        final int inputLength = input.length();
        // 15 characters is the longest dotted quad, so longer input is rejected before any
        // parsing.
        if (inputLength == 0 || inputLength > "xxx.xxx.xxx.xxx".length()) {
            return null;
        }
        long value = 0;
        boolean newOctet = true;
        int octets = 0;
        for (int cursor = 0; cursor < inputLength; cursor++) {
            char c = input.charAt(cursor);
            if (c == '.') {
                // Empty parts, parts above 255 and a fourth dot are rejected here.
                if (newOctet || value < 0 || value > 255 || octets == 3) {
                    return null;
                }
                output[octets] = (byte) (value & 0xff);
                value = 0;
                octets++;
                newOctet = true;
            } else {
                int digit = Character.digit(c, 10);
                if (digit < 0) {
                    return null;
                }
                value *= 10;
                value += digit;
                newOctet = false;
            }
        }
        // The last part must fit the bytes left: under 256 after three dots, under 65536 after
        // two, and under 2^32 with no dot.
        if (newOctet || value < 0 || value >= 1L << ((4 - octets) * 8)) {
            return null;
        }
        // The last part fills all remaining bytes, e.g. "1.2.65535"
        switch (octets) {
            case 0:
                output[0] = (byte) ((value >> 24) & 0xff);
                // Fall-through intentional.
            case 1:
                output[1] = (byte) ((value >> 16) & 0xff);
                // Fall-through intentional.
            case 2:
                output[2] = (byte) ((value >> 8) & 0xff);
                // Fall-through intentional.
            case 3:
                output[3] = (byte) ((value >> 0) & 0xff);
        }
        return output;
    }

    /**
     * Identify if a specified byte array is an IPv4-mapped IPv6 address
     *
     * @param bytes A byte array that represent an IPv6 address
     *              一个表示IPv6地址的字节数组
     * @return true if the bytes represent an IPv4-mapped address
     *         当字节数组表示的是一个IPv4映射地址时返回true
     */
    public static boolean isMappedIpv4(@NonNull final byte[] bytes) {
        // Arrays shorter than 16 bytes, including 4-byte IPv4 results, are never reported as
        // mapped.
        if (bytes.length < 16) {
            return false;
        }
        // The mapped form is ten zero bytes, then 0xff 0xff, then the four IPv4 bytes.
        return bytes[0] == 0x0 && bytes[1] == 0x0 && bytes[2] == 0x0 && bytes[3] == 0x0
                && bytes[4] == 0x0 && bytes[5] == 0x0 && bytes[6] == 0x0 && bytes[7] == 0x0
                && bytes[8] == 0x0 && bytes[9] == 0x0 && bytes[10] == (byte) 0xff && bytes[11] == (byte) 0xff;
    }

    /**
     * Extract the IPv4-mapped IPv6 address
     * <p>
     * Only returns non-null if the input is an IPv4-mapped IPv6 address. No testing
     * if the IPv4 address itself is a valid one.
     *
     * @param ipv6Bytes 16-bytes ipv6 address
     * @return 4-bytes IPv4 address or null if address is not an IPv4-mapped address
     */
    public static byte[] extractMappedIpv4(@NonNull final byte[] ipv6Bytes) {
        if (!isMappedIpv4(ipv6Bytes)) {
            return null;
        }
        byte[] ipv4Bytes = new byte[4];
        // last 4-bytes
        System.arraycopy(ipv6Bytes, 12, ipv4Bytes, 0, 4);

        return ipv4Bytes;
    }
}
