/*
 * Takes the URI this activity was opened with, sends it on, and finishes once that is done. When
 * the home screen is ready, onCreate checks the URI's minVersion and hands BiFrost URIs to that
 * service. Any other URI goes through HelloRouter with the incoming extras, and a router error
 * other than -100 or -101 drops into handleSchemeFallback. The fallback either restarts the app
 * with the URI in a bundle or calls openPath. openPath asks resolveIntent for a PortalActivity tab
 * intent, or resolveIntent launches the WeChat mini program or each module's scheme activity
 * itself. The helpers after onCreate read the URI again from getIntent() instead of taking it as a
 * parameter.
 */
package com.cytavel.atlas.business.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.hello.pet.R;
import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.atlas.business.portal.presenter.PortalPresenterImpl;
import com.cytavel.atlas.business.scheme.config.HostSchemeConfig;
import com.cytavel.atlas.business.scheme.versioncontrol.SchemeVersionControlActivity;
import com.cytavel.atlas.utils.ActivityLifecycleListener;
import com.cytavel.bifrost.services.BiFrostServiceManager;
import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.platform.service.common.wxservice.IWXService;
import com.cytavel.publicbundle.utils.EmptyUtils;
import com.cytavel.publicbundle.utils.SystemUtils;
import com.cytavel.router.HelloRouter;
import com.cytavel.router.HelloUriRequest;
import com.cytavel.router.listener.OnCompleteListener;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.userbundle.utils.UserUtils;

public class HostSchemeActivity extends FragmentActivity {




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// An intent without data has nothing to route, so the activity closes at once.
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}
		Uri uri = intent.getData();
		if (uri == null) {
			finish();
			return;
		}

		// When PortalPresenterImpl.isHomeReady is false, the whole URI is passed on in a bundle under
		// "schemePath". handleSchemeFallback uses the same key, so keep the two in step.
		if (PortalPresenterImpl.isHomeReady) {
			// 版本控制
			if (isVersionTooOld(this, uri)) {
				// The version page is started without the URI, and this activity finishes so that
				// Back does not return to it.
				Intent versionControlActivityIntent = new Intent(this, SchemeVersionControlActivity.class);
				startActivity(versionControlActivityIntent);
				finish();
				return;
			}

			// 交给Bifrost自行处理
			if (BiFrostServiceManager.getBiFrostService().isBifrostUrl(this, uri.toString())) {
				// A true from isBifrostUrl is taken to mean the service deals with the URI on its
				// own, so this activity only closes.
				finish();
				return;
			}

			Bundle extras = intent.getExtras();

			Log.d("portal", "HostSchemeActivity - cold start, uri = " + uri);

			// This branch returns without calling finish. The activity stays until one of the
			// listener callbacks below finishes it, either directly or through
			// handleSchemeFallback.
			HelloRouter.createUriRequest(this, uri.toString())
					.setOnCompleteListener(new OnCompleteListener() {
						@Override
						public void onSuccess(HelloUriRequest helloUriRequest) {
							finish();
						}

						@Override
						public void onError(HelloUriRequest helloUriRequest, int errorCode) {
							// Codes -100 and -101 end the request without the fallback, and every
							// other error code goes to handleSchemeFallback.
							if (errorCode == -100 || errorCode == -101) {
								finish();
							} else {
								handleSchemeFallback();
							}
						}
					})
					.putExtra("is_from_scheme", true)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
					.putExtras(extras)
					.start();
		}else{
			Bundle bundle = new Bundle();
			bundle.putString("schemePath", uri.toString());
			SystemUtils.startApp(this, getPackageName(), bundle);
			finish();
		}
	}


	/**
	 * 版本控制
	 */
	private boolean isVersionTooOld(Context context, Uri uri) {
		// A null URI gives false. Otherwise true only when minVersion is given and
		// AppUtils.compareVersion returns exactly -1. SchemeVersionInterceptor has the same check, so change
		// both together.
		boolean isVersionTooOld = false;
		if (uri != null) {
			String minVersion = uri.getQueryParameter("minVersion");
			String appVersion = AppUtils.getVersionName(context);
			if (EmptyUtils.isStringNotEmpty(minVersion) && AppUtils.compareVersion(appVersion, minVersion) == -1) {
				isVersionTooOld = true;
			}
		}
		return isVersionTooOld;
	}



	/**
	 * Maps a URI path to a PortalActivity intent carrying a bottomTab extra, adSource and
	 * FLAG_ACTIVITY_CLEAR_TOP, or returns null once it has launched something itself. For example,
	 * "/app/home/me" gives bottomTab "petMe", while "/main" takes bottomTab from the URI query
	 * through buildPortalIntent. path must not be null, because switching on a null String throws;
	 * handleSchemeFallback rules out empty paths before openPath calls here.
	 */
	public Intent resolveIntent(String path, String adSource){
		Intent intent;
		switch (path) {
			case HostSchemeConfig.PATH_MAIN:
				intent = buildPortalIntent();

				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("adSource", adSource);

				return intent;
			case HostSchemeConfig.PATH_CHAT:
				intent = new Intent(this, PortalActivity.class);
				intent.putExtra("bottomTab", "petChat");
				intent.putExtra("adSource", adSource);

				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				return intent;
			case HostSchemeConfig.PATH_ME:
				intent = new Intent(this, PortalActivity.class);
				intent.putExtra("bottomTab", "petMe");
				intent.putExtra("adSource", adSource);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				return intent;
			case HostSchemeConfig.PATH_OPEN_WECHAT_MINI_PROGRAM:
				launchWechatMiniProgram();
				return null;
			case HostSchemeConfig.PATH_PET_MAIN:
				intent = new Intent(this, PortalActivity.class);
				intent.putExtra("bottomTab","petMain");
				intent.putExtra("adSource", adSource);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				return intent;
			case HostSchemeConfig.PATH_PET_CIRCLE:
				intent = new Intent(this, PortalActivity.class);
				intent.putExtra("bottomTab","petCircle");
				intent.putExtra("adSource", adSource);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				return intent;
			default:
				// Any other path is offered to each module's scheme activity in turn, and each one
				// receives the same URI. A class that cannot be started is skipped by the catch in
				// launchActivityByClass.
				launchActivityByClass("com.cytavel.userbundle.business.scheme.UserSchemeActivity");
				launchActivityByClass("com.cytavel.advertbundle.business.scheme.AdvertSchemeActivity");
				launchActivityByClass("com.cytavel.bike.business.scheme.BikeSchemeActivity");
				launchActivityByClass("com.cytavel.moments.business.scheme.MTSchemeActivity");
				launchActivityByClass("com.cytavel.evehicle.business.scheme.EVehicleSchemeActivity");
				launchActivityByClass("com.cytavel.hitch.business.scheme.HitchSchemeActivity");
				launchActivityByClass("com.cytavel.express.business.scheme.ExpressSchemeActivity");
				launchActivityByClass("com.cytavel.ecoexpress.business.scheme.EcoSchemeActivity");
				launchActivityByClass("com.cytavel.ecodriver.business.scheme.EcoDriverSchemeActivity");
				launchActivityByClass("com.chengle.lib.game.scheme.HbGameSchemeActivity");
				launchActivityByClass("com.cytavel.h5offline.scheme.HybridSchemeActivity");
				return null;
		}
	}


	/**
	 * Starts an activity by class name in this app's package, with this activity's URI as data.
	 * Any exception, such as the activity not being found, is printed and swallowed, so one
	 * missing module does not stop the next launch. The fade animation is applied only after a
	 * start that did not throw.
	 */
	private void launchActivityByClass(String classPathName) {
		Intent intent = new Intent();
		intent.setClassName(this, classPathName);
		try {
			intent.setData(getIntent().getData());
			startActivity(intent);
			overridePendingTransition(R.anim.bl_alpha_in, R.anim.bl_alpha_out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 创建PortalIntent
	 */
	private Intent buildPortalIntent() {
		// bottomTab is copied from the URI query only when it is non-empty.
		// "/main?bottomTab=petMe" yields the extra "petMe", while a URI without it leaves the
		// intent with no bottomTab extra.
		Intent intent = new Intent(this, PortalActivity.class);

		Uri uri = getIntent().getData();

		String bottomTab = null;
		if (uri != null) {
			bottomTab = uri.getQueryParameter("bottomTab");
		}
		if (!TextUtils.isEmpty(bottomTab)) {
			try {
				intent.putExtra("bottomTab", bottomTab);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return intent;
	}


	/*----------------------------------------------- Scheme兜底处理 -----------------------------------------------*/

	/**
	 * Scheme兜底处理。
	 * <p>
	 *     外部唤起（比如MainProcess未启动时，通过浏览器点击scheme唤起），使用广播唤起MainProcess处理scheme。
	 * </p>
	 */
	private void handleSchemeFallback() {
		Uri schemeData = getIntent().getData();
		if (schemeData == null) {
			finish();
			return;
		}
		String scheme = schemeData.getScheme();
		String host = schemeData.getHost();

		String path = schemeData.getPath();
		// A URI with no path cannot be resolved, so the activity closes without relaunching or
		// routing.
		if (TextUtils.isEmpty(path)) {
			finish();
			return;
		}

		String adSource = schemeData.getQueryParameter("adSource");

		// 为了了解到系统是否已经唤起App
		// 未唤起：HostSchemeActivity 一定为前台的Activity
		String topActivity = ActivityLifecycleListener.getBaseActivityName();
		// The class-name match ignores case, and a null name is treated the same as this activity
		// being the base one.
		if (null == topActivity || topActivity.equalsIgnoreCase(getClass().getName())) {
			// 主进程未启动，用本次数据唤醒主进程
			Bundle bundle = new Bundle();
			bundle.putString("schemePath", schemeData.toString());
			SystemUtils.startApp(this, getPackageName(), bundle);
		} else {
			// 主进程已启动
			openPath(path, adSource);
		}
		// Both branches reach this line, so the activity never stays open after the fallback.
		finish();
	}


	/**
	 * A null from resolveIntent means the path was already handled there, so nothing more is
	 * started. Otherwise the full URI is added as originUrl, and FLAG_ACTIVITY_SINGLE_TOP joins
	 * the CLEAR_TOP set by resolveIntent. A running PortalActivity is then brought forward and
	 * given the new intent instead of being created again.
	 */
	public void openPath(String path, String adSource) {
		Intent intent = resolveIntent(path, adSource);
		if (intent == null) {
			return;
		}
		Uri uri = getIntent().getData();
		if (null != uri) {
			intent.putExtra("originUrl", uri.toString());
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	/**
	 * userName is required, path defaults to an empty string and environment defaults to 0. A
	 * non-numeric environment makes Integer.parseInt throw, which the catch logs, so nothing is
	 * launched. A missing IWXService also launches nothing.
	 */
	private void launchWechatMiniProgram(){
		try{
			// When WeChat is not installed, only a toast is shown.
			if(UserUtils.isWeChatInstalled(this)){
				Uri uri = getIntent().getData();
				if(uri != null){
					String userName = uri.getQueryParameter("userName");
					String path = uri.getQueryParameter("path");
					String environmentStr = uri.getQueryParameter("environment");
					if(userName != null){
						IWXService wxService = HelloRouter.getService(IWXService.class);
						if(wxService != null){
							wxService.launchMiniProgram(this, userName,
									path == null ? "" : path, Integer.parseInt(environmentStr == null ? "0" : environmentStr));
						}
					}
				}
			}else{
				HMUIToast.toast(this, getString(R.string.user_str_wechat_not_install));
			}
		}catch(Exception ex){
			HiLogger.e(ex.toString());
		}
	}

}
