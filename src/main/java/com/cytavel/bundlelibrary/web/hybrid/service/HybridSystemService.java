/*
 * Exposes native helpers to web pages through the hybrid bridge under the service name SystemUtil:
 * home navigation, phone calls, location and permission queries, picture saving, device
 * identifiers, settings prompts and APK downloads. Each annotated method reads its arguments from
 * the JsCallProto model, which is parsed as a JSON string. Methods that answer pass a JSONObject
 * to callbackOk, or signal callbackFail, with the same callback id. Most methods catch and log
 * their own exceptions instead of letting them reach the bridge. The only instance state is the
 * timestamp used to throttle repeated download requests.
 */
package com.cytavel.bundlelibrary.web.hybrid.service;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.amap.api.location.AMapLocation;
import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.view.MidToast;
import com.cytavel.bundlelibrary.permission.AppSettingsDialog;
import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.bundlelibrary.util.MTPermissionUtil;
import com.cytavel.userbundle.business.versionupdate.command.DownloadFileCommandImpl;
import com.cytavel.bundlelibrary.web.util.WebBitmapUtils;
import com.cytavel.devicefingerprint.ServerFingerprint;
import com.cytavel.mapbundle.LocationListener;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.networking.crypto.utils.Prefs;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.publicbundle.utils.EmptyUtils;
import com.cytavel.publicbundle.utils.SystemUtils;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 方法封装
 */
@HybridService(name = "SystemUtil")
public class HybridSystemService extends BaseHybridService {


    private static final String TAG = "HybridSystemService";

    /**
     * Epoch milliseconds of the last accepted download request. startApkDownload compares against
     * it to drop calls that arrive within one second of it. Because it starts at 0, the first
     * request always passes.
     */
    private long lastDownloadTime = 0;

    @HybridMethod
    public void jumpToHome() {
        // The flags are handed to ModuleManager together with the activity's base context. Unlike
        // the other methods here, this call has no try block, so a null activity would throw out
        // of it.
        ModuleManager.start(getActivity().getBaseContext(), "module.action.app.home", null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @HybridMethod
    public void call(final JsCallProto proto) {
        try {
            // The model must hold a string field tel. If it is missing, getString throws, the
            // error is only logged, and nothing is sent back to the page, since call never
            // answers.
            JSONObject jsCall = new JSONObject(proto.getModel());
            String tel = jsCall.getString("tel");
            SystemUtils.callPhone(getActivity(), tel);
        } catch (Exception e) {
            Logger.warnWithThrowable(TAG, "h5 call phone error", e);
        }
    }

    @HybridMethod
    public void getCityInfo(final JsCallProto proto) {
        try {

            // A cached fix lets the page be answered at once. Without one, a one-shot location
            // request is started and the answer waits for its listener.
            AMapLocation aMapLocation = LocationManager.getInstance().getCurAMapLocation();
            if (aMapLocation != null) {
                getJsCallbackHandler().callbackOk(buildCityInfo(), proto.getCallbackId());
            } else {
                LocationManager.getInstance().getOnceLocation(getActivity(), new LocationListener() {
                    @Override
                    public void onLocationSuccess(AMapLocation aMapLocation) {
                        getJsCallbackHandler().callbackOk(buildCityInfo(), proto.getCallbackId());
                    }

                    @Override
                    public void onLocationFail(int i, String s) {
                        // A failed fix still answers OK with whatever LocationManager currently
                        // holds, so the page gets a success result from both listener branches.
                        getJsCallbackHandler().callbackOk(buildCityInfo(), proto.getCallbackId());
                    }
                });
            }

        } catch (Exception e) {
            // This failure callback covers only exceptions thrown synchronously. Errors inside the
            // listener callbacks do not reach this catch.
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
            Logger.warnWithThrowable(TAG, "h5 getCityInfo error", e);

        }
    }

    /**
     * Reads every field from LocationManager's stored state rather than from a given location, so
     * it reports whatever that manager holds last. If any read throws, for example when getLatLng
     * returns null, it logs the error and returns null, and callers pass that null to callbackOk.
     */
    private JSONObject buildCityInfo() {
        try {
            JSONObject result = new JSONObject();
            result.put("cityCode", LocationManager.getInstance().getCityCode());
            result.put("cityName", LocationManager.getInstance().getCity());
            result.put("adCode", LocationManager.getInstance().getAdCode());
            result.put("lat", LocationManager.getInstance().getLatLng().latitude);
            result.put("lng", LocationManager.getInstance().getLatLng().longitude);
            result.put("district", LocationManager.getInstance().getDistrict());
            result.put("street", LocationManager.getInstance().getStreet());
            result.put("streetNumber", LocationManager.getInstance().getStreetNum());
            return result;
        } catch (Exception e) {
            Logger.warnWithThrowable(TAG, "h5 getCityInfo error", e);
            return null;
        }
    }

    @HybridMethod
    public void savePicture(final JsCallProto proto) {
        final Activity activity = getActivity();
        if (activity != null) {
            try {
                final Context context = activity.getBaseContext();
                if (context != null) {
                    // When both storage permissions are already held, the picture is saved
                    // immediately. Otherwise they are requested, and the save happens later inside
                    // the Action callback.
                    if (AndPermission.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        saveBase64Picture(proto);
                    } else {
                        Action action = new Action() {
                            @Override
                            public void onAction(Object data) {
                                saveAfterPermission((List<String>) data);
                            }

                            public void saveAfterPermission(List<String> permissions) {
                                // The permission list handed to onAction is not consulted. Write
                                // access is checked again directly, and the save silently does
                                // nothing when it is still not granted.
                                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                saveBase64Picture(proto);
                            }
                        };
                        MTPermissionUtil.INSTANCE.requestStoragePermission(activity, action);
                    }
                }
            } catch (Exception e) {
                Logger.warnWithThrowable(TAG, "h5 savePicture error", e);
            }
        }
    }

    /**
     * Decodes the model's base64Data field into a bitmap and writes it as a quality-100 JPEG into
     * the public Pictures directory. The file is named after the current epoch milliseconds plus
     * .jpg. The page is never called back, whether the save succeeds or fails.
     */
    private void saveBase64Picture(final JsCallProto proto) {
        FileOutputStream bos = null;
        try {
            JSONObject jsCall = new JSONObject(proto.getModel());
            String base64Str = jsCall.getString("base64Data");
            Bitmap bitmap = WebBitmapUtils.base64ToBitmap(base64Str);
            // When base64ToBitmap returns null, no file is written and no toast is shown.
            if (bitmap != null) {
                File dirFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
                if (!dirFile.exists()) {
                    // mkdir creates only the last directory level and its result is ignored. If
                    // the directory still does not exist, the FileOutputStream constructor throws
                    // and the error is logged.
                    dirFile.mkdir();
                }
                String fileName = System.currentTimeMillis() + ".jpg";
                File fileTemp = new File(dirFile, fileName);
                bos = new FileOutputStream(fileTemp);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                final Activity activity = getActivity();
                // Broadcasts a media-scan request for the new file so that gallery apps can list
                // it.
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fileTemp)));
                MidToast.makeText(activity, activity.getResources().getString(R.string.bl_string_save_success), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Logger.warnWithThrowable(TAG, "h5 saveBase64Picture error", e);
        } finally {
            // The stream is closed on every path, including after a failed compress. An
            // IOException from close is ignored.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
        }
    }


    @HybridMethod
    public void getSSID(final JsCallProto proto) {
        try {

            JSONObject jsb = new JSONObject();
            Activity activity = getActivity();
            // Returns a per-install random identifier. The first call generates a UUID with its
            // dashes removed, which leaves 32 hex characters, and stores it under sp_app_ssid.
            // Later calls return the stored value.
            String ssid = SPHandle.getDefault(activity).getString("sp_app_ssid");
            if (TextUtils.isEmpty(ssid)) {
                ssid = UUID.randomUUID().toString().replace("-", "");
                SPHandle.getDefault(activity).putString2("sp_app_ssid", ssid);
            }
            jsb.put("ssid", ssid);
            getJsCallbackHandler().callbackOk(jsb, proto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
            Logger.warnWithThrowable(TAG, "h5 getSSID error", e);
        }
    }

    @HybridMethod
    public void closeWebView() {
        try {
            // Finishing the host activity closes the web page. Any exception is swallowed, so the
            // page receives no callback either way.
            if (getActivity() != null) {
                getActivity().finish();
            }
        } catch (Exception e) {
        }
    }


    @HybridMethod
    public void getDeviceId(final JsCallProto proto) {
        try {
            JSONObject jsb = new JSONObject();
            jsb.put("imei", EmptyUtils.nullToEmpty(SystemUtils.getDeviceId(getActivity())));
            getJsCallbackHandler().callbackOk(jsb, proto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
            Logger.warnWithThrowable(TAG, "h5 getDeviceId error", e);
        }
    }

    @HybridMethod
    public void isOpenLocationPermission(final JsCallProto proto) {
        try {
            Context context = getActivity();
            JSONObject jsb = new JSONObject();
            // Reports only whether ACCESS_COARSE_LOCATION is held, as a boolean under the key
            // isOpen.
            boolean isOpen = AndPermission.hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION);
            jsb.put("isOpen", isOpen);
            getJsCallbackHandler().callbackOk(jsb, proto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
            Logger.warnWithThrowable(TAG, "h5 isOpenLocationPermission error", e);
        }
    }

    @HybridMethod
    public void showLocationAlert(final JsCallProto proto) {
        try {
            final Activity activity = getActivity();
            JSONObject jsCall = new JSONObject(proto.getModel());
            // optString yields an empty string when content is absent. The dialog then shows the
            // built-in fine-location hint instead.
            String content = jsCall.optString("content");
            new AppSettingsDialog.Builder(activity)
                    .setRationale(TextUtils.isEmpty(content) ? activity.getString(R.string.permission_dialog_fine_location_hint) : content)
                    .setTitle(R.string.permission_dialog_title)
                    .setPositiveButton(R.string.permission_dialog_ok)
                    .setNegativeButton(R.string.permission_dialog_cancel)
                    .build()
                    .showDialog(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Opens the app's permission settings. The page gets
                                        // callbackOk with an empty string only when the user comes
                                        // back from that screen. The negative button just
                                        // dismisses the dialog and sends nothing.
                                        AndPermission.with(activity).runtime().setting()
                                                .onComeback(new Setting.Action() {
                                                    @Override
                                                    public void onAction() {

                                                        getJsCallbackHandler().callbackOk("", proto.getCallbackId());
                                                    }
                                                }).start();

                                    }
                                },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

        } catch (Exception e) {
        }
    }

    @HybridMethod
    public void getDeviceFingerprintHash(final JsCallProto proto) {
        try {
            // Combines the locally stored fingerprint hash with the server token. hello_token is
            // added only when the token is non-empty, so the page has to treat it as optional.
            String fingerprint = new Prefs(getActivity()).getFingerprintHash();
            JSONObject jsb = new JSONObject();
            jsb.put("fingerprint-hash", fingerprint);

            String serverToken = ServerFingerprint.INSTANCE.getServerToken();
            if (serverToken != null && !TextUtils.isEmpty(serverToken)) {
                jsb.put("hello_token", serverToken);
            }
            getJsCallbackHandler().callbackOk(jsb, proto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
            Logger.warnWithThrowable(TAG, "h5 getDeviceFingerprintHash error", e);
        }
    }

    @HybridMethod
    public void downloadApk(final JsCallProto proto) {
        startApkDownload(proto);
    }

    private void startApkDownload(final JsCallProto proto) {
        try {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // A request within 1000 ms of the last accepted one is dropped silently. For example,
            // with the last request at 5000, a call at 5800 gives 800, which is not above 1000, so
            // it returns. A call at 6200 gives 1200 and is accepted. The timestamp is updated
            // before the model is parsed, so even a malformed request counts toward the throttle.
            if (currentTime - lastDownloadTime > 1000) {
                lastDownloadTime = currentTime;
            } else {
                return;
            }
            JSONObject jsCall = new JSONObject(proto.getModel());
            String noticeTitle = jsCall.optString("noticeTitle");
            String downloadUrl = jsCall.optString("downloadUrl");
            String fileName = jsCall.optString("fileName");

            // Without a downloadUrl nothing happens, because optString returns an empty string for
            // a missing key.
            if (EmptyUtils.isStringNotEmpty(downloadUrl)) {
                Activity activity = getActivity();
                String noticeTitleDefault;
                if (!EmptyUtils.isStringNotEmpty(noticeTitle)) {
                    noticeTitleDefault = AppUtils.getAppName(activity);
                } else {
                    noticeTitleDefault = noticeTitle;
                }
                String noticeText = activity.getString(R.string.msg_downloading);
                String fileNameDefault;
                if (EmptyUtils.isStringNotEmpty(fileName)) {
                    // A supplied name gets .apk appended, so the page should send it without an
                    // extension: app becomes app.apk. With no name, the file becomes
                    // Hello_extra_download followed by the current millis and .apk.
                    fileNameDefault = fileName + ".apk";
                } else {
                    fileNameDefault = "Hello_extra_download" + System.currentTimeMillis() + ".apk";
                }


                DownloadFileCommandImpl downloadFileCommand = new DownloadFileCommandImpl(activity.getApplicationContext(), noticeTitleDefault, noticeText, fileNameDefault, downloadUrl);

                downloadFileCommand.execute();
            }
        } catch (Exception e) {
            Logger.warnWithThrowable(TAG, "h5 downloadApk error", e);
        }
    }

}
