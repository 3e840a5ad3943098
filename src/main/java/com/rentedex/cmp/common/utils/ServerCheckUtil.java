package com.rentedex.cmp.common.utils;

import java.util.regex.Pattern;

/**
 * 服务器地址格式检查
 */
public class ServerCheckUtil {
    private static final Pattern HOST = Pattern.compile(
            "^[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)*$");
    private static final Pattern IPV6_CHARS = Pattern.compile("^[0-9A-Fa-f:.]+$");

    /**
     * 地址（可带 http:// 或 https://）是否为合法的域名、IPv4 或 IPv6 地址
     */
    public static boolean isIp(String address) {
        if (address == null) {
            return false;
        }
        String host = address.trim();
        // Only the scheme is removed, so an address with a port or path left, such as "host:8080"
        // or "host/api", is rejected.
        if (host.startsWith("http://")) {
            host = host.substring(7);
        } else if (host.startsWith("https://")) {
            host = host.substring(8);
        }
        return isIpV6(host) || HOST.matcher(host).matches();
    }

    /**
     * 是否为 IPv6 地址，可带方括号
     */
    public static boolean isIpV6(String address) {
        if (address == null) {
            return false;
        }
        String ip = address.trim();
        // Brackets as written in URLs, as in "[::1]", are stripped before checking.
        if (ip.startsWith("[") && ip.endsWith("]")) {
            ip = ip.substring(1, ip.length() - 1);
        }
        if (!ip.contains(":") || !IPV6_CHARS.matcher(ip).matches()) {
            return false;
        }
        int doubleColon = ip.indexOf("::");
        // At most one :: is allowed, so "1::2::3" fails here.
        if (doubleColon >= 0 && ip.indexOf("::", doubleColon + 1) >= 0) {
            return false;
        }
        // A single leading or trailing colon, as in ":1:2", is invalid; only :: may touch either
        // end.
        if ((ip.startsWith(":") && !ip.startsWith("::")) || (ip.endsWith(":") && !ip.endsWith("::"))) {
            return false;
        }
        // A limit of -1 keeps empty groups, so "::1" splits into ["", "", "1"]. Without ::, the
        // address needs 8 groups, or 7 when the last is a dotted IPv4 part that takes the room of
        // two.
        String[] groups = ip.split(":", -1);
        boolean ipv4Tail = groups[groups.length - 1].contains(".");
        if (groups.length > 8 || (doubleColon < 0 && groups.length != (ipv4Tail ? 7 : 8))) {
            return false;
        }
        for (int i = 0; i < groups.length; i++) {
            String group = groups[i];
            if (group.contains(".")) {
                if (i != groups.length - 1 || !isIpV4Tail(group)) {
                    return false;
                }
            } else if (group.length() > 4) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否为点分十进制的 IPv4 地址
     */
    private static boolean isIpV4Tail(String tail) {
        String[] parts = tail.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            // Each octet must be 1 to 3 digits. The digit loop runs before parseInt, so "+1" is
            // rejected and parseInt never throws.
            if (part.isEmpty() || part.length() > 3) {
                return false;
            }
            for (char c : part.toCharArray()) {
                if (c < '0' || c > '9') {
                    return false;
                }
            }
            if (Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }
}
