/*
 * Resolves hybrid service names to service classes and puts one HybridControl on a WebView.
 * Service classes come from two sources: register() can add them at any time, and the first
 * serviceClass lookup loads the fixed APP_SERVICES list by reflection, adding an annotated
 * subclass only when its name is still free. init builds the control once per manager and exposes
 * it to JavaScript; later init calls only add behaviour objects. ServiceHolder belongs to one
 * control. It turns a parsed call into a service instance, created on first use, and a reflective
 * call of an annotated method, and it passes activity results and teardown to every instance it
 * made.
 */
package com.dalbelio.hybrid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;

import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.dalbelio.hybrid.control.HybridControl;
import com.dalbelio.hybrid.host.HybridActivityHost;
import com.dalbelio.hybrid.host.HybridDefaultHost;
import com.dalbelio.hybrid.host.HybridHost;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Joins a page's WebView to the app: puts a {@link HybridControl} on it under a JS name and
 * knows the {@code @HybridService} classes by name. The app's services are registered below;
 * modules can add more with {@link #register(Class)}.
 */
public class HybridManager {

    private static final String TAG = "HybridManager";

    /** The app's hybrid services (loaded by name; a module that is not built is skipped). */
    private static final String[] APP_SERVICES = {
            "com.cytavel.bundlelibrary.web.hybrid.service.HybridSystemService",
            "com.cytavel.bundlelibrary.web.hybrid.service.HybridThirdPayServie",
            "com.cytavel.identityverify.hybrid.HybridIdentityVerifyService",
            "com.cytavel.userbundle.hybrid.UserHybridService",
            "com.cytavel.rewardad.bridge.HybridRewardAdService",
            "com.hello.game.container.service.GameService",
            "com.pet.business.hybrid.HybridPetService",
            "com.pet.mall.taobao.HybridMallTBService",
            "com.pet.mall.taobao.HybridPetECService",
    };

    /**
     * Name-to-class registry shared by all managers, keyed by the annotation's name. A later
     * register() under the same name replaces the earlier class, while the APP_SERVICES scan uses
     * putIfAbsent and never replaces one.
     */
    private static final Map<String, Class<? extends BaseHybridService>> SERVICES = new ConcurrentHashMap<>();
    /**
     * Set once the APP_SERVICES list has been scanned, so later lookups skip the reflection.
     */
    private static volatile boolean appServicesLoaded;

    /**
     * The single control this manager puts on its WebView; null before init and after clear.
     */
    private HybridControl control;

    public static void register(Class<? extends BaseHybridService> serviceClass) {
        HybridService annotation = serviceClass.getAnnotation(HybridService.class);
        if (annotation != null) SERVICES.put(annotation.name(), serviceClass);
    }

    @SuppressWarnings("unchecked")
    static Class<? extends BaseHybridService> serviceClass(String name) {
        if (!appServicesLoaded) {
            for (String className : APP_SERVICES) {
                try {
                    // Class.forName also initialises the class. A class absent from the build
                    // throws ClassNotFoundException, and one that fails to link throws a
                    // LinkageError; either way only that entry is skipped.
                    Class<?> cls = Class.forName(className);
                    // Non-subclasses and classes without the annotation are skipped, which is what
                    // makes the unchecked cast below hold.
                    if (BaseHybridService.class.isAssignableFrom(cls)) {
                        HybridService annotation = cls.getAnnotation(HybridService.class);
                        if (annotation != null) SERVICES.putIfAbsent(annotation.name(), (Class<? extends BaseHybridService>) cls);
                    }
                } catch (ClassNotFoundException | LinkageError ignored) {
                    // module not in this build
                }
            }
            // The flag is set only after the whole list is scanned; scanning it again would change
            // nothing because of putIfAbsent.
            appServicesLoaded = true;
        }
        // An unknown name gives null, which ServiceHolder.call turns into false.
        return SERVICES.get(name);
    }

    /**
     * Makes the behaviour object's methods and the hybrid services callable from the page under
     * {@code jsName}. Calling it again for the same WebView adds another behaviour object.
     */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface", "SetJavaScriptEnabled"})
    public void init(Activity activity, Object behavior, WebView webView, String jsName) {
        // With no WebView nothing is set up and getControl keeps returning null.
        if (webView == null) return;
        // Once a control exists, the activity, WebView and jsName of later calls are ignored;
        // addBehavior skips a null or already-added behaviour.
        if (control != null) {
            control.addBehavior(behavior);
            return;
        }
        // Without an activity the default host has none either, so screens it starts open in a new
        // task and no result comes back.
        HybridHost host = activity != null ? new HybridActivityHost(activity) : new HybridDefaultHost(null);
        control = new HybridControl(activity, host, webView, behavior);
        // JavaScript is enabled before the interface is added, so the page can reach the control
        // under jsName at once.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(control, jsName);
    }

    public HybridControl getControl() {
        return control;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (control != null) control.handleOnActivityResult(requestCode, resultCode, data);
    }

    /**
     * Drops the control after destroying its services, so a later init builds a new control and
     * adds the interface again.
     */
    public void clear() {
        if (control != null) control.onDestroy();
        control = null;
    }

    /** The service instances of one page, created on their first call. */
    public static class ServiceHolder {
        private final HybridHost host;
        private final WebView webView;
        private final JsCallbackHandler handler;
        /**
         * Instances keyed by the call's service name. Insertion order is creation order, and that
         * is the order onActivityResult and destroy visit them.
         */
        private final Map<String, BaseHybridService> instances = new LinkedHashMap<>();

        public ServiceHolder(HybridHost host, WebView webView, JsCallbackHandler handler) {
            this.host = host;
            this.webView = webView;
            this.handler = handler;
        }

        /**
         * True when an annotated method with that name and a usable signature ran, even if it
         * threw. False for an unknown service, a service that cannot be built, or no matching
         * method; dispatch then answers NO_METHOD.
         */
        public boolean call(JsCallProto proto) {
            BaseHybridService service = instances.get(proto.getService());
            if (service == null) {
                Class<? extends BaseHybridService> cls = serviceClass(proto.getService());
                if (cls == null) return false;
                try {
                    // Needs a no-argument constructor that can be reached from here. Any failure
                    // is logged and the call reports false.
                    service = cls.getDeclaredConstructor().newInstance();
                } catch (Exception e) {
                    Log.w(TAG, "cannot create " + cls, e);
                    return false;
                }
                // attach runs before caching, so every stored instance already has its host,
                // WebView and handler.
                service.attach(host, webView, handler);
                instances.put(proto.getService(), service);
            }
            // getMethods lists public methods, inherited ones included, in no fixed order. The
            // first one whose name matches, carries @HybridMethod and has a usable signature is
            // the one that runs.
            for (Method method : service.getClass().getMethods()) {
                if (!method.getName().equals(proto.getMethod()) || method.getAnnotation(HybridMethod.class) == null) {
                    continue;
                }
                try {
                    // Only () and (JsCallProto) signatures are accepted; other overloads of the
                    // name are passed over.
                    if (method.getParameterTypes().length == 0) {
                        method.invoke(service);
                    } else if (method.getParameterTypes().length == 1
                            && method.getParameterTypes()[0] == JsCallProto.class) {
                        method.invoke(service, proto);
                    } else {
                        continue;
                    }
                } catch (Exception e) {
                    // An exception inside the method is answered with FAIL (-1) and the call still
                    // counts as handled, so no NO_METHOD answer follows it.
                    Log.w(TAG, proto.getService() + "." + proto.getMethod() + " failed", e);
                    handler.callbackFail(proto.getCallbackId());
                }
                return true;
            }
            return false;
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            for (BaseHybridService service : instances.values()) {
                service.onActivityResult(requestCode, resultCode, data);
            }
        }

        public void destroy() {
            for (BaseHybridService service : instances.values()) {
                service.onDestroy();
            }
            instances.clear();
        }
    }
}
