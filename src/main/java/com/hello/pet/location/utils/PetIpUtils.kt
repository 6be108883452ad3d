package com.hello.pet.location.utils

import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * The device's own IP address.
 */
object PetIpUtils {

    /**
     * The first non-loopback address of an up interface: IPv4 when [useIPv4], else IPv6; "" when none.
     */
    @JvmStatic
    fun getIp(useIPv4: Boolean): String {
        try {
            for (nif in NetworkInterface.getNetworkInterfaces()?.toList() ?: emptyList()) {
                if (!nif.isUp || nif.isLoopback) continue
                for (addr in nif.inetAddresses.toList()) {
                    if (addr.isLoopbackAddress) continue
                    val isV4 = addr is Inet4Address
                    if (useIPv4 == isV4) {
                        return addr.hostAddress?.substringBefore('%') ?: ""
                    }
                }
            }
        } catch (e: Exception) {
        }
        return ""
    }
}
