package com.caldefen.xchfs.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.UUID

/** Device identifiers an app can read without special permissions. */
object MacUtil {

    /** The device IMEI is not readable by apps; ANDROID_ID stands in for it. */
    @SuppressLint("HardwareIds")
    fun getIMEI(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /** The first hardware address the interfaces expose, "" when none is visible (as on recent Android). */
    fun getMac(context: Context): String = try {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .mapNotNull { it.hardwareAddress }
            .firstOrNull { it.size == 6 }
            ?.joinToString(":") { "%02X".format(it) } ?: ""
    } catch (e: Exception) {
        ""
    }

    @Suppress("DEPRECATION")
    @SuppressLint("HardwareIds")
    fun getSerialNumber(): String = Build.SERIAL ?: "unknown"

    /** A stable id derived from build fields, the same across reinstalls on one device. */
    fun getUniquePsuedoID(): String {
        val devIdShort = listOf(Build.BOARD, Build.BRAND, Build.DEVICE, Build.MANUFACTURER, Build.MODEL, Build.PRODUCT)
            .joinToString("")
        return UUID(devIdShort.hashCode().toLong(), getSerialNumber().hashCode().toLong()).toString()
    }

    /** The first non-loopback IPv4 address, "" when there is none. */
    fun getlocalIp(): String = try {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { !it.isLoopbackAddress && it is Inet4Address }
            ?.hostAddress ?: ""
    } catch (e: Exception) {
        ""
    }
}
