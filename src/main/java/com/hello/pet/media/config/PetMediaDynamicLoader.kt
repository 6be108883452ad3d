/*
 * Loads the pet-media native library, preferring a copy downloaded at runtime over the one bundled
 * with the app. Both loading and downloading are controlled by the dynamic section of
 * PetMediaModule's safe config, which gives a state, a gray percentage, an app version, an md5, a
 * file name, a url and a network rule. downloadDynamicLibrary fetches a zip with OkHttp, checks
 * its MD5 against the config, and unzips it into cacheDir/pet-media-libs/version/md5/.
 * loadPetMediaLibrary looks for the library at that path and falls back to System.loadLibrary when
 * any check fails. Because the download is asynchronous, a newly fetched library is picked up only
 * by a later call to loadPetMediaLibrary.
 */
package com.hello.pet.media.config

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.util.Log

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ZipUtils
import com.hello.pet.media.PetMediaModule
import com.cytavel.bundlelibrary.util.AppUtils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.util.Locale
import java.util.Random
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object PetMediaDynamicLoader {
    fun loadPetMediaLibrary() {
        // True only after System.load succeeds on the cached file; every other outcome, exceptions
        // included, falls through to the bundled library.
        if (loadDynamicLibrary()) {
            return;
        }

        Log.d("petmedia", "loadPetMediaLibrary as default");
        System.loadLibrary("pet-media");
    }

    private fun getLibDir(context: Context): File {
        val libDir = File(context.cacheDir, "pet-media-libs/");
        if (!libDir.exists()) {
            libDir.mkdirs();
        }

        return libDir;
    }

    private fun loadDynamicLibrary() : Boolean {
        try {
            if (PetMediaModule.INSTANCE.getSafeConfig() == null) {
                return false;
            }

            val dynamicInfo = PetMediaModule.INSTANCE.getSafeConfig()?.dynamic ?: return false;
            val context = PetMediaModule.INSTANCE.getContext() ?: return false;
            // Both states block dynamic loading; only the download path acts on clean, by deleting
            // the directory.
            if (dynamicInfo.state == "disable" || dynamicInfo.state == "clean") {
                return false;
            }

            // A gray value of 0 or less turns the feature off on every device, regardless of which
            // library was downloaded earlier.
            if (dynamicInfo.gray <= 0) {
                Log.d("petmedia", "dynamic load, gray closed");
                return false;
            }

            // The cached library belongs to one app versionName, so after the app version changes
            // it is ignored until the config names the new version.
            if (AppUtils.getVersionName(context) != dynamicInfo.version) {
                Log.d("petmedia", "dynamic load, version mismatch");
                return false;
            }

            val libDir = getLibDir(context);
            // This path must match tempDir and libFile in downloadDynamicLibrary, or a downloaded
            // library is never found.
            val file = File(libDir, dynamicInfo.version + "/" + dynamicInfo.md5 + "/" + dynamicInfo.name);
            if (file.exists()) {
                System.load(file.path);
                Log.d("petmedia", "dynamic load, lib load success");
                return true;
            }
        } catch (e: Throwable) {
            // Catching Throwable also catches an UnsatisfiedLinkError from System.load, so a
            // broken cached file leads to the bundled fallback instead of a crash.
            Log.d("petmedia", "dynamic load, lib load - exception");
        }

        return false;
    }

    fun downloadDynamicLibrary() {
        try {
            if (PetMediaModule.INSTANCE.getSafeConfig() == null) {
                return;
            }

            val dynamicInfo = PetMediaModule.INSTANCE.getSafeConfig()?.dynamic;
            val context = PetMediaModule.INSTANCE.getContext();
            val abi = PetMediaModule.INSTANCE.getDeviceAbi();
            // Only arm64-v8a devices download at all; this check comes before the null checks on
            // config and context.
            if (abi != "arm64-v8a") {
                return;
            }

            Log.d("petmedia", "abi info " + abi + ", state = " + dynamicInfo?.state);
            if (dynamicInfo == null || context == null) {
                return;
            }

            val libDir = getLibDir(context)
            // Clean removes every cached version and md5 folder, not just the current one.
            if (dynamicInfo.state == "clean") {
                FileUtils.delete(libDir);
                return;
            }

            if (dynamicInfo.state == "disable") {
                return;
            }

            if (dynamicInfo.gray <= 0) {
                Log.d("petmedia", "dynamic download, gray closed");
                return;
            }

            if (AppUtils.getVersionName(context) != dynamicInfo.version) {
                Log.d("petmedia", "dynamic download, version mismatch");
                return;
            }

            val tempDir = File(libDir, dynamicInfo.version + "/" + dynamicInfo.md5 + "/");
            val libFile = File(tempDir, dynamicInfo.name);
            // An existing library file means an earlier download finished unzipping, so nothing is
            // fetched again.
            if (libFile.exists()) {
                Log.d("petmedia", "dynamic download, file already exist");
                return;
            }

            // The whole lib directory is wiped before the gray roll below, so a device that loses
            // the roll still loses any older cached copy.
            FileUtils.delete(libDir);
            tempDir.mkdirs();
            val zipFile = File(tempDir, dynamicInfo.name + ".zip");
            if (zipFile.exists()) {
                zipFile.delete();
            }

            // nextInt(100) gives 0 to 99 and values up to gray pass. For example, gray 30 lets 0
            // to 30 through, about 31 in 100 calls, and gray 99 or more always passes; the roll is
            // repeated on every call.
            val value = Random().nextInt(100);
            Log.d("petmedia", "dynamic download, random value = " + value);
            if (value > dynamicInfo.gray) {
                Log.d("petmedia", "dynamic download, not be grayed");
                return;
            }

            var isSend = true;
            // Only the value wifi restricts the network; any other value downloads over whatever
            // connection is active.
            if (dynamicInfo.network == "wifi") {
                isSend = isWifiConnected(context);
                Log.d("petmedia", "dynamic download, network state = " + isSend);
            }

            if (isSend) {
                startDownloadFile(dynamicInfo.url, dynamicInfo.md5, zipFile, libFile)
            }
        } catch (e: Throwable){
            Log.d("petmedia", "dynamic download - has exception " + Log.getStackTraceString(e));
        }
    }

    private fun startDownloadFile(url: String, md5: String, zipFile: File, libFile: File) {
        val client = OkHttpClient.Builder()
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build()

        val request: Request = Request.Builder()
            .url(url)
            .build()

        val call = client.newCall(request)
        call.enqueue(object : Callback {
            // Failures are ignored; because the library file is still absent, the next
            // downloadDynamicLibrary call starts over.
            override fun onFailure(call: Call, e: IOException) {}

            override fun onResponse(call: Call, response: Response) {
                val buf = ByteArray(2048)
                var len = 0
                try {
                    response.use {
                        // A null body throws here and ends in the catch below, leaving at most a
                        // partial zip that the next call deletes along with libDir.
                        response.body()!!.byteStream().use { inputStream ->
                            FileOutputStream(zipFile).use { outputStream ->
                                while (inputStream.read(buf).also { len = it } != -1) {
                                    outputStream.write(buf, 0, len)
                                }

                                outputStream.flush()
                            }
                        }
                    }

                    val fileMd5 = calculateMd5(zipFile);
                    Log.d("petmedia", "file md5 = " + fileMd5);
                    // A null MD5 from an unreadable file never equals the config string, so it is
                    // handled as a mismatch; the comparison is case-sensitive, and calculateMd5
                    // yields lowercase hex.
                    if (fileMd5 == md5) {
                        // Unzips next to the zip; the zip is deleted only if the expected library
                        // name appeared, otherwise it remains until the next download wipes
                        // libDir.
                        ZipUtils.unzipFile(zipFile, libFile.parentFile);
                        if (libFile.exists()) {
                            zipFile.delete();
                        }

                        Log.d("petmedia", "media lib download success");
                    } else {
                        Log.d("petmedia", "media lib md5 mismatch");
                    }
                } catch (e: Throwable) {
                    Log.d("petmedia", "there has an exception while download media lib");
                }
            }
        })
    }

    /**
     * Feeds the file to an MD5 digest in 1024-byte chunks and returns 32 lowercase hex characters;
     * it returns null when the path is not a regular file or reading throws.
     */
    private fun calculateMd5(file: File): String? {
        if (!file.isFile) {
            return null
        }

        val digest: MessageDigest
        val buffer = ByteArray(1024)
        var len : Int
        try {
            digest = MessageDigest.getInstance("MD5")
            val inputStream = FileInputStream(file)
            while (inputStream.read(buffer, 0, 1024).also { len = it } != -1) {
                digest.update(buffer, 0, len)
            }

            inputStream.close()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        val bigInt = digest.digest()
        return toHexString(bigInt)
    }

    private fun toHexString(b: ByteArray?): String? {
        val sb = StringBuilder("")
        if (b == null || b.size <= 0) {
            return null
        }
        val len = b.size
        for (i in 0..len - 1) {
            // Masking with 0xFF maps a signed byte onto 0 to 255: byte -1 gives ff, and byte 10
            // gives a, which the next check pads to 0a so every byte takes two characters.
            val hex = Integer.toHexString(b[i].toInt() and 0xFF)
            if (hex.length < 2) {
                sb.append(0)
            }

            sb.append(hex)
            sb.append("")
        }

        return sb.toString().lowercase(Locale.ROOT)
    }

    /**
     * True only when some network is available and the Wi-Fi network info reports CONNECTED or
     * CONNECTING; the active network does not have to be the Wi-Fi one.
     */
    private fun isWifiConnected(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        if (networkInfo?.isAvailable == true) {
            // 检查Wi-Fi网络是否已连接或正在连接
            val wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            if (wifiNetworkInfo != null) {
                val state = wifiNetworkInfo.state
                if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                    return true
                }
            }
        }
        return false
    }
}
