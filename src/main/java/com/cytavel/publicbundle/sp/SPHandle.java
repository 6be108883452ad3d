/*
 * Wraps SharedPreferences with typed getters and setters that tolerate a missing context. Each
 * handle is bound to one named private preferences file. When no usable context exists, the handle
 * has no prefs, writes do nothing and reads return the caller's default. The first non-null
 * context seen is cached as the application context in a static field, so later calls may pass
 * null and still reach storage. Writes use apply(), so they return before the data reaches disk.
 * Objects are read back either by parsing stored JSON with JsonUtils or by decoding Base64 text of
 * Java-serialized bytes.
 */
package com.cytavel.publicbundle.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.publicbundle.utils.JsonUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * <b>说明：</b> 用来操作SharedPreferences的接口<br><br>
 * Boolean --> getBoolean(String key);  默认返回false;
 * float   --> getFloat(String key);  默认返回0;
 * getLong(String key);  默认返回0;
 * getString(String key);  默认返回null;
 * int     --> getInt(); 默认返回0;
 * 存储类型，均为异步
 * 传入的Context为null时，使用之前保存的 appContext 来创建对象
 */
public class SPHandle {
    /**
     * Null when no context was available at construction; every method checks it before use.
     */
    private SharedPreferences prefs;

    private static final String DEFAULT_NAME = "CytaVel";
    /**
     * Holds the application context rather than the caller's, so this static field does not keep
     * an Activity alive.
     */
    private static Context appContext;

    public static SPHandle getDefault(Context c) {
        return getNamed(c, DEFAULT_NAME);
    }

    public static SPHandle getNamed(Context context, String name) {

        // Set only once; later calls with other contexts do not replace it.
        if (null == appContext && null != context) {
            appContext = context.getApplicationContext();
        }

        // Falls back to the cached context; if none was ever cached, context stays null and the
        // handle gets no prefs.
        if (null == context) {
            context = appContext;
        }

        // A new handle is made on every call, and handles with the same name read and write the
        // same preferences file.
        return new SPHandle(context, name);
    }

    private SPHandle(Context context, String name) {
        if (null != context) {
            prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }

    public boolean contains(String key) {
        if (prefs != null) {
            return prefs.contains(key);
        }
        return false;
    }

    public SPHandle putBoolean2(String key, boolean value) {
        // Each put opens its own editor and applies it, so chained puts are separate writes rather
        // than one batch.
        if (null != prefs) {
            prefs.edit().putBoolean(key, value).apply();
        }
        return this;
    }

    public SPHandle putFloat2(String key, float value) {
        if (null != prefs) {
            prefs.edit().putFloat(key, value).apply();
        }
        return this;
    }

    public SPHandle putString2(String key, String value) {
        if (null != prefs) {
            prefs.edit().putString(key, value).apply();
        }
        return this;
    }

    public SPHandle putInt2(String key, int value) {
        if (null != prefs) {
            prefs.edit().putInt(key, value).apply();
        }
        return this;
    }

    public SPHandle putLong2(String key, long value) {
        if (null != prefs) {
            prefs.edit().putLong(key, value).apply();
        }
        return this;
    }

    public SPHandle removeKey(String key) {
        if (null != prefs) {
            prefs.edit().remove(key).apply();
        }
        return this;
    }

    public boolean getBoolean(String key) {
        return getBooleanOrDefault(key, false);
    }

    public boolean getBooleanOrDefault(String key, boolean defValue) {
        // Exceptions from the preferences, such as a ClassCastException when the key holds another
        // type, are logged and turned into the default.
        try {
            if (null != prefs) {
                return prefs.getBoolean(key, defValue);
            }
        } catch (Exception e) {
            HiLogger.error(e.toString());
        }
        return defValue;
    }

    public String getString(String key) {
        return getStringOrDefault(key, null);
    }

    public String getStringOrDefault(String key, String defValue) {
        try {
            if (null != prefs) {
                return prefs.getString(key, defValue);
            }
        } catch (Exception e) {
            HiLogger.error(e.toString());
        }
        return defValue;
    }

    public int getInt(String key) {
        return getIntOrDefault(key, 0);
    }

    public int getIntOrDefault(String key, int defValue) {
        try {
            if (null != prefs) {
                return prefs.getInt(key, defValue);
            }
        } catch (Exception e) {
            HiLogger.error(e.toString());
        }
        return defValue;
    }

    public float getFloat(String key) {
        return getFloatOrDefault(key, 0);
    }

    public float getFloatOrDefault(String key, float defValue) {
        try {
            if (null != prefs) {
                return prefs.getFloat(key, defValue);
            }
        } catch (Exception e) {
            HiLogger.error(e.toString());
        }
        return defValue;
    }

    public long getLong(String key) {
        return getLongOrDefault(key, 0);
    }

    public long getLongOrDefault(String key, long defValue) {
        try {
            if (null != prefs) {
                return prefs.getLong(key, defValue);
            }
        } catch (Exception e) {
            HiLogger.error(e.toString());
        }
        return defValue;
    }

    public <T> T getObject(String key, Class<T> clazz){
        String value = getString(key);
        // A missing key gives null without calling the JSON parser; any other stored text is
        // handed to JsonUtils as it is.
        if (value == null){
            return null;
        }
        return JsonUtils.fromJson(value, clazz);
    }

    public void remove2(String key){
        if(null != prefs){
            prefs.edit().remove(key).apply();
        }
    }

    public void clear2(){
        if(null != prefs){
            prefs.edit().clear().apply();
        }
    }

    public <T> void putSerializable(String key, T value){
        if (null == prefs){
            return ;
        }
        // The value is written with Java serialization, and the bytes are stored as a Base64
        // string so they fit a string preference; getSerializable reverses these steps.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(value);
            String objectValue = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, objectValue);
            editor.apply();
        } catch (Exception e) {
            // A serialization failure, for example a value that is not Serializable, is printed
            // and nothing is stored.
            e.printStackTrace();
        }
    }

    public <T> T getSerializable(String key){
        if (null == prefs){
            return null;
        }
        // An absent key reads as the empty string, which the next check turns into null.
        String value = prefs.getString(key, "");
        if (TextUtils.isEmpty(value)){
            return null;
        }
        // Base64.DEFAULT matches the flags used when the value was written.
        byte[] bytes = Base64.decode(value.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        ObjectInputStream objectInputStream;
        Object result = null;
        try {
            objectInputStream = new ObjectInputStream(byteArrayInputStream);
            result = objectInputStream.readObject();
        } catch (Exception e) {
            // Stream or class-loading failures are printed and leave result null, so the caller
            // gets null.
            e.printStackTrace();
        }
        if (result == null){
            return null;
        }
        // The cast is unchecked, so a stored object of another type fails only where the caller
        // uses it as T, with a ClassCastException.
        return (T) result;
    }
}
