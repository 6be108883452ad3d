/*
 * Converts a hex string to bytes, two characters per byte with the high digit first; letters may
 * be either case.
 */
package com.cytavel.publicbundle.utils;

public class ByteUtils {

    /**
     * 16进制字符串转byte数组
     *
     * @param hex 要转的16进制字符串
     * @return byte数组
     */
    public static byte[] hexToBytes(String hex) {
        int m = 0, n = 0;
        // Integer division drops a trailing odd character: "ABC" yields one byte.
        int byteLen = hex.length() / 2; // 每两个字符描述一个字节
        byte[] ret = new byte[byteLen];
        char[] hexcharArr = hex.toCharArray();
        for (int i = 0; i < byteLen; i++) {
            m = i * 2;
            n = m + 1;
            int intVal = hexCharToInt(hexcharArr[m]) << 4;
            // For "1a": 1 << 4 gives 16, ORed with 10 gives 26, which is 0x1A.
            ret[i] = (byte) (intVal | hexCharToInt(hexcharArr[n]));
        }
        return ret;
    }

    private static int hexCharToInt(char ch) {
        String HEX_CHAR = "0123456789ABCDEF";

        return (byte) HEX_CHAR.indexOf(Character.toUpperCase(ch));
    }
}
