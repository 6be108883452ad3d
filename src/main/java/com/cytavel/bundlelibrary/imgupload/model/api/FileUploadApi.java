/*
 * Login-required request that uploads one image as Base64 text and yields a FileUploadResult.
 * Before the command is built, a caller-supplied encoded string in file is used as it is.
 * Otherwise the image at filePath is compressed and encoded with a size chosen from its category.
 * An encoding failure produces an error command in place of the request.
 */
package com.cytavel.bundlelibrary.imgupload.model.api;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.business.command.MustLoginApiCallback;
import com.cytavel.bundlelibrary.business.command.error.ErrorCommandImpl;
import com.cytavel.bundlelibrary.business.command.model.api.MustLoginApiRequest;
import com.cytavel.bundlelibrary.imgupload.model.entity.FileUploadResult;
import com.cytavel.bundlelibrary.util.Base64;
import com.cytavel.corebundle.net.command.inter.ICommand;

import java.io.IOException;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 上传压缩图片并获取路径  api
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class FileUploadApi extends MustLoginApiRequest<FileUploadResult> {
    public static final int IMAGE_TYPE_FAULT = 1; //故障上传
    public static final int IMAGE_TYPE_AVATAR = 2; //头像上传
    public static final int IMAGE_TYPE_FRONTCARNO = 3;
    public static final int IMAGE_TYPE_HANDCARNO = 4;
    public static final int IMAGE_TYPE_STUDENT_FRONTCARNO = 5;
    public static final int IMAGE_TYPE_STUDENT_HANDCARNO = 6;
    public static final int IMAGE_TYPE_ABNORMAL_REPORT = 7;  //举报
    private static final int AVATARSIZE = 400;
    private static final int CARNOSIZE = 600;
    private static final int FAULTSIZE = 800;
    private String file;
    /**
     * Category that selects the compression size in buildCmd; image, not type, is what the switch
     * reads.
     */
    private int image;
    private int type = IMAGE_TYPE_FAULT;
    private String filePath;

    public FileUploadApi(String sessionId) {
        super("user.account.upload", sessionId);
        setSystemCode("62");
    }

    @Override
    public ICommand buildCmd(Context context, boolean queueable, MustLoginApiCallback<FileUploadResult> callback) {
        // Any category not listed keeps the avatar size, e.g. image 0 or 9 gives 400.
        int size = AVATARSIZE;

        switch (image) {
            case IMAGE_TYPE_AVATAR:
                size = AVATARSIZE;
                break;
            case IMAGE_TYPE_FRONTCARNO:
            case IMAGE_TYPE_HANDCARNO:
                size = CARNOSIZE;
                break;
            case IMAGE_TYPE_FAULT:
                size = FAULTSIZE;
                break;
            case IMAGE_TYPE_STUDENT_FRONTCARNO:
            case IMAGE_TYPE_STUDENT_HANDCARNO:
            case IMAGE_TYPE_ABNORMAL_REPORT:
                size = CARNOSIZE;
                break;
            default:
                break;
        }

        try {
            // A non-empty file skips compression entirely, so filePath and size only matter when
            // file is null or empty.
            setFile(TextUtils.isEmpty(file)
                    ? Base64.encodeCompressedImage(filePath, size) : file);
        } catch (IOException e) {
            e.printStackTrace();
            // Returns an error command with code -1 and an empty message instead of the request.
            return new ErrorCommandImpl(context, -1, "", callback);
        }
        // Delegates to the parent only after file has been set.
        return super.buildCmd(context, queueable, callback);
    }

    @Override
    public Class<FileUploadResult> getDataClazz() {
        return FileUploadResult.class;
    }

}
