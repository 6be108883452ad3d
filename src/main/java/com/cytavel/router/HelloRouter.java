/*
 * Static entry point over the router library. It turns a full URL or a bare path into a
 * HelloUriRequest and starts it, optionally waiting for the outcome. It also wraps ServiceLoader
 * for service lookup and registration. Paths are resolved against the scheme and host held by
 * HelloRouterRegister, while full URLs are only trimmed and parsed.
 */
package com.cytavel.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cytavel.router.register.HelloRouterRegister;
import com.cytavel.router.register.RouterHost;
import com.cytavel.router.utils.RouterFuture;
import com.sankuai.waimai.router.activity.StartActivityAction;
import com.sankuai.waimai.router.core.OnCompleteListener;
import com.sankuai.waimai.router.service.ServiceLoader;

import java.util.List;

/**
 * 描述:路由基础管理类
 */
public class HelloRouter {


    /**
     * 路由打开一个地址
     */
    public static void open(final Context context, final String url) {
        HelloRouter.createUriRequest(context, url).start();
    }

    /**
     * 路由打开一个路径
     */
    public static void openPath(final Context context, final String url) {
        HelloRouter.createPathRequest(context, url).start();
    }

    /**
     * 根据 Request 创建一个 Path Request，主要用于表单请求及使用 Path 配置跳转
     */
    public static HelloUriRequest createPathRequest(final Context context, final String url) {
        return new HelloUriRequest(context, buildHostUri(url));
    }

    /**
     * 根据 Request 创建一个 Url Request，主要用于表单请求及使用 Url 配置跳转
     */
    public static HelloUriRequest createUriRequest(final Context context, final String url) {
        return new HelloUriRequest(context, parseUri(url));
    }

    /**
     * 阻塞解析uri跳转
     */
    public static boolean openBlocking(Context context, String url) throws InterruptedException {
        // The request kind depends on the trimmed URL's scheme. A value like /pet/market has no
        // scheme and becomes a path request on the registered host. Anything with a scheme goes
        // through parseUri. A null url also takes the path branch.
        final RouterFuture future = new RouterFuture();
        (url != null && !TextUtils.isEmpty(Uri.parse(url.trim()).getScheme())
                ? HelloRouter.createUriRequest(context, url)
                : HelloRouter.createPathRequest(context, url))
                .setStartActivityAction((StartActivityAction) future)
                .setOnCompleteListener((OnCompleteListener) future)
                .start();
        return future.get();
    }

    /**
     * 根据服务接口获取对应的已经实现的服务实例，若创建时为全局单例的，就获取对应单例对象，否则每次都会重新创建实例。
     * 若接口存在多个实现，每次都会返回首次被注册的实例。
     *
     * @param interfaceClass 服务接口
     * @return 该服务对应的实例
     */

    @SuppressWarnings("unchecked")
    public static <I> I getService(Class<I> interfaceClass) {
        // Returns the first instance that getAll yields, or null when none is registered.
        final List<I> serviceList = ServiceLoader.load(interfaceClass).getAll();
        serviceList.size();
        if (serviceList.isEmpty()) {
            return null;
        }
        return serviceList.get(0);
    }

    /**
     * 根据服务接口获取对应的已经实现的服务实例，若创建时为全局单例的，就获取对应单例对象，否则每次都会重新创建实例。
     *
     * @param interfaceClass 服务接口
     * @return 该服务对应的实例
     */
    @SuppressWarnings("unchecked")
    public static <I> List<I> getServices(Class<I> interfaceClass) {
        return ServiceLoader.load(interfaceClass).getAll();
    }


    /**
     * 根据服务接口获取指定名称的已经实现的服务实例，若创建时为全局单例的，就获取对应单例对象，否则每次都会重新创建实例。
     *
     * @param interfaceClass 服务接口
     * @return 该服务对应的实例
     */
    public static <I> I getNamedService(Class<I> interfaceClass, String serviceName) {
        try {
            // Any exception from the lookup is printed and turned into null, so callers must check
            // for null.
            return ServiceLoader.load(interfaceClass).get(serviceName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 自定义方式注册服务，在初始化Router前调用
     */
    public static void registerService(Class interfaceClass, String serviceName, Class implClass, boolean isSingleton) {
        ServiceLoader.put(interfaceClass, serviceName, implClass, isSingleton);
    }

    // 构建Host的Uri
    private static Uri buildHostUri(String path) {
        // Without a registered RouterHost, the scheme and authority stay empty and the result
        // holds only the path and query.
        RouterHost host = HelloRouterRegister.Companion.getInstance().getRouterHost();
        String scheme = "";
        String authority = "";
        if (host != null) {
            scheme = host.getScheme();
            authority = host.getHost();
        }
        // A query given with the path ("/pet/market?url=...") stays the URI's query.
        Uri parsed = Uri.parse(path == null ? "" : path);
        return new Uri.Builder()
                .scheme(scheme)
                .authority(authority)
                .path(parsed.getPath())
                .encodedQuery(parsed.getEncodedQuery())
                .build();
    }

    //格式化uri
    private static Uri parseUri(String url) {
        // Only non-empty input is trimmed; null or empty text goes to Uri.parse as is.
        Uri uri = Uri.parse(!TextUtils.isEmpty(url) ? url.trim() : url);
        boolean useDeepLink = DeepLinkHelper.INSTANCE.isDeepLinkScheme(uri.getScheme());
        if (useDeepLink) {
        }
        return uri;
    }

}
