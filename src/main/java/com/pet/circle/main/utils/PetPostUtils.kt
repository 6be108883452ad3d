/*
 * Holds a user-id reader and a storage-permission gate that runs before a posting action.
 * checkPermissionDialog calls next at once when the context is an AppCompatActivity that already
 * has external read and write storage. Otherwise it shows an explanatory dialog, and its confirm
 * callback requests storage plus the media-read permissions. That request calls next whether the
 * permissions are granted, denied or the request throws. A context that is not an
 * AppCompatActivity gets neither the dialog nor next.
 */
package com.pet.circle.main.utils

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.hello.pet.support.utils.PetDialogUtil
import com.cytavel.publicbundle.sp.SPHandle
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.runtime.Permission

object PetPostUtils {
    /**
     * Reads the same preference key as PetCircleUtils.userId.
     */
    fun userId(context: Context): String? {
        return SPHandle.getNamed(context, "sp_miaowa_shareinfo").getString("key_miaowa_id")
    }

    fun checkPermissionDialog(context: Context, next: () -> Unit) {
        if (context is AppCompatActivity) {
            if (!AndPermission.hasPermissions(context, arrayOf(Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE))) {
                PetDialogUtil.showCameraServiceDialog(
                    context as Activity,
                    "「街猫」申请存储权限",
                    "为您提供上传或保存图片/视频等功能，包括：发布猫友圈、更换个人或群聊头像、聊天发布图片或视频、申请猫屋拍摄安装地点、标记猫上传照片",
                    {
                        // The rationale callback resumes at once, so no extra explanation appears
                        // before the system prompt.
                        try {
                            // 无论授权与否都继续后续流程
                            AndPermission.with(context).runtime()
                                .permission(
                                    Permission.READ_EXTERNAL_STORAGE,
                                    Permission.WRITE_EXTERNAL_STORAGE,
                                    "android.permission.READ_MEDIA_AUDIO",
                                    "android.permission.READ_MEDIA_VIDEO",
                                    "android.permission.READ_MEDIA_IMAGES"
                                )
                                .onGranted(Action<List<String>> { next() })
                                .onDenied(Action<List<String>> { next() })
                                .rationale(Rationale<List<String>> { _, _, executor -> executor.execute() })
                                .start()
                        } catch (e: Exception) {
                            next()
                        }
                    }
                ) {

                }
            } else {
                next()
            }
        }
    }
}
