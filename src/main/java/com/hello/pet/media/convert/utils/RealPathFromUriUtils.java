/*
 * Maps a Uri to a filesystem path. Document Uris from the media or downloads provider become a
 * content Uri plus selection, other content Uris are queried as they are, and file Uris return
 * their path. Every query goes through queryDataColumn, which reads the DATA column of the first
 * row. A document Uri from any other authority, an unknown scheme, or a failed query yields null.
 */
package com.hello.pet.media.convert.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 从 Uri 解析文件的真实路径
 */
public class RealPathFromUriUtils {

    public static String getRealPath(Context context, Uri uri) {
        return resolveRealPath(context, uri);
    }

    private static String resolveRealPath(Context context, Uri uri) {
        String resolvedPath = null;
        if (DocumentsContract.isDocumentUri(context,uri)){
            String docId = DocumentsContract.getDocumentId(uri);
            if (isMediaDocument(uri)){
                // 取文档 id 冒号后的部分作为查询 id
                String id = docId.split(":")[1];
                // A docId such as "video:42" gives "42", matched against _id in the external video
                // table; a docId without a colon throws out of this method.
                String selectArgs[] = new String[]{id};
                resolvedPath = queryDataColumn(context,MediaStore.Video.Media.EXTERNAL_CONTENT_URI,"_id=?",selectArgs);
            }else if (isDownloadsDocument(uri)){
                // Get uri.
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),Long.valueOf(docId).longValue());
                    resolvedPath = queryDataColumn(context,contentUri,null,null);
                } catch (NumberFormatException e) {
                    // 非数字 id 时返回 null
                }
            }
        // If file is stored by other storage media provider.
        }else if ("content".equalsIgnoreCase(uri.getScheme())){
            // No selection is passed, so the first row the provider returns decides the path.
            resolvedPath = queryDataColumn(context,uri,null,null);
        }else if ("file".equals(uri.getScheme())){
            resolvedPath= uri.getPath();
        }
        return resolvedPath;
    }

    private static String queryDataColumn(Context context, Uri contentUri, String selection, String[] selectionArgs) {
        String filePath = null;
        // Images.Media.DATA is the common "_data" column, so the same projection serves video,
        // download and generic content queries.
        String columnName = MediaStore.Images.Media.DATA;
        String projection[] = {columnName};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri,projection,selection,selectionArgs,null);
            // An empty cursor leaves filePath null; only the first row is read.
            if (cursor!=null && cursor.moveToFirst()){
                int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
                filePath = cursor.getString(columnIndex);
            }
        }catch (Exception e){
            // 查询失败时返回 null
        }finally {
            // Closing in finally also releases the cursor when getColumnIndexOrThrow throws.
            if (cursor!=null){
                cursor.close();
            }
        }

        return filePath;
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }
}
