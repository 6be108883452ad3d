package com.sankuai.waimai.router.service;

import android.util.Log;

import com.sankuai.waimai.router.annotation.RouterProvider;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in (WMRouter): services by interface and key. The generated ServiceInit tables register
 * implementation classes (through ServiceLoaderInit, run on first use); instances come from a
 * static @RouterProvider method or the no-arg constructor, kept when registered as singletons.
 */
public class ServiceLoader<I> {
    private static final String TAG = "ServiceLoader";
    private static final Map<Class<?>, ServiceLoader<?>> LOADERS = new HashMap<>();
    private static final Map<Class<?>, Object> SINGLETONS = new HashMap<>();
    private static boolean initialized;

    private final Class<I> interfaceClass;
    private final Map<String, Entry> entries = new LinkedHashMap<>();

    private static final class Entry {
        final Class<?> implClass;
        final boolean singleton;

        Entry(Class<?> implClass, boolean singleton) {
            this.implClass = implClass;
            this.singleton = singleton;
        }
    }

    private ServiceLoader(Class<I> interfaceClass) {
        this.interfaceClass = interfaceClass;
    }

    private static void lazyInit() {
        synchronized (LOADERS) {
            if (initialized) return;
            initialized = true;
        }
        try {
            Class.forName("com.sankuai.waimai.router.generated.ServiceLoaderInit").getMethod("init").invoke(null);
        } catch (Exception e) {
            Log.w(TAG, "no generated ServiceLoaderInit: " + e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> ServiceLoader<T> loader(Class<T> interfaceClass) {
        synchronized (LOADERS) {
            ServiceLoader<T> l = (ServiceLoader<T>) LOADERS.get(interfaceClass);
            if (l == null) {
                l = new ServiceLoader<>(interfaceClass);
                LOADERS.put(interfaceClass, l);
            }
            return l;
        }
    }

    /** Registers an implementation under a key (a later registration of the same key replaces it). */
    public static void put(Class interfaceClass, String key, Class implClass, boolean singleton) {
        if (interfaceClass == null || implClass == null) return;
        ServiceLoader<?> l = loader((Class<?>) interfaceClass);
        synchronized (l.entries) {
            l.entries.put(key == null ? implClass.getName() : key, new Entry(implClass, singleton));
        }
    }

    /** Registers a made instance as the singleton of its class (key: the class name). */
    public static void putInstance(Class interfaceClass, Object instance) {
        if (instance == null) return;
        synchronized (SINGLETONS) {
            SINGLETONS.put(instance.getClass(), instance);
        }
        put(interfaceClass, null, instance.getClass(), true);
    }

    public static <T> ServiceLoader<T> load(Class<T> interfaceClass) {
        lazyInit();
        if (interfaceClass == null) throw new IllegalArgumentException("interfaceClass is null");
        return loader(interfaceClass);
    }

    public I get(String key) {
        Entry e;
        synchronized (entries) {
            e = entries.get(key);
        }
        return e == null ? null : create(e);
    }

    public List<I> getAll() {
        List<Entry> list;
        synchronized (entries) {
            list = new ArrayList<>(entries.values());
        }
        List<I> out = new ArrayList<>();
        for (Entry e : list) {
            I service = create(e);
            if (service != null) out.add(service);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    public <T extends I> List<Class<T>> getAllClasses() {
        List<Class<T>> out = new ArrayList<>();
        synchronized (entries) {
            for (Entry e : entries.values()) out.add((Class<T>) e.implClass);
        }
        return out;
    }

    public List<String> getKeys() {
        synchronized (entries) {
            return Collections.unmodifiableList(new ArrayList<>(entries.keySet()));
        }
    }

    private I create(Entry e) {
        try {
            if (e.singleton) {
                synchronized (SINGLETONS) {
                    Object s = SINGLETONS.get(e.implClass);
                    if (s == null) {
                        s = newInstance(e.implClass);
                        SINGLETONS.put(e.implClass, s);
                    }
                    return interfaceClass.cast(s);
                }
            }
            return interfaceClass.cast(newInstance(e.implClass));
        } catch (Exception ex) {
            Log.e(TAG, "cannot create " + e.implClass.getName() + " for " + interfaceClass.getName(), ex);
            return null;
        }
    }

    private static Object newInstance(Class<?> impl) throws Exception {
        for (Method m : impl.getDeclaredMethods()) {
            if (m.isAnnotationPresent(RouterProvider.class) && Modifier.isStatic(m.getModifiers()) && m.getParameterTypes().length == 0) {
                m.setAccessible(true);
                return m.invoke(null);
            }
        }
        java.lang.reflect.Constructor<?> c = impl.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }
}
