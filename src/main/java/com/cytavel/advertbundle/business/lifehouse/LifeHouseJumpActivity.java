/*
 * A pass-through activity: its intent names a link, a page type and e-shop login data, which
 * onCreate turns into one web link. It opens that link in the web container and then finishes.
 * Callers build the intent with createIntent or createRedirectIntent, or use start, which also
 * works from a context that is not an activity.
 */
package com.cytavel.advertbundle.business.lifehouse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.environment.h5.LibH5Helper;
import com.hello.pet.support.environment.server.PetComponent;
import com.cytavel.bundlelibrary.util.WebStarter;

/**
 * Opens the life house: the given redirect link, else its home page (type 0) or its discount
 * page (type 1) under the app's H5 root, in the web container with the life-house style; then closes itself.
 */
public class LifeHouseJumpActivity extends Activity {

    public static final int TYPE_LIFE_HOUSE = 0;
    public static final int TYPE_DISCOUNT = 1;

    private static final String EXTRA_ESHOP = "isEshop";
    private static final String EXTRA_LOGIN_TYPE = "loginType";
    private static final String EXTRA_URL = "redirectUrl";
    private static final String EXTRA_TYPE = "redirectType";

    public static Intent createIntent(Context context, boolean eshop, int loginType, String redirectUrl, int redirectType) {
        Intent intent = new Intent(context, LifeHouseJumpActivity.class);
        intent.putExtra(EXTRA_ESHOP, eshop);
        intent.putExtra(EXTRA_LOGIN_TYPE, loginType);
        intent.putExtra(EXTRA_URL, redirectUrl);
        intent.putExtra(EXTRA_TYPE, redirectType);
        return intent;
    }

    public static Intent createRedirectIntent(Context context, String redirectUrl, int redirectType) {
        // A plain redirect is not an e-shop visit, so login type 0 is sent and never appended.
        return createIntent(context, false, 0, redirectUrl, redirectType);
    }

    public static void start(Context context, String redirectUrl, int redirectType) {
        Intent intent = createRedirectIntent(context, redirectUrl, redirectType);
        // Starting an activity from a context that is not an activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The name the wallet detail page calls {@link #start} by. */
    public static void a(Context context, String redirectUrl, int redirectType) {
        start(context, redirectUrl, redirectType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing type counts as the home page; any type other than 1 picks the home page and
        // the flat style.
        int type = intent.getIntExtra(EXTRA_TYPE, TYPE_LIFE_HOUSE);
        String url = intent.getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            url = PetComponent.INSTANCE.getH5Environment().buildRootUrl(type == TYPE_DISCOUNT ? "lifehouse/discount.html" : "lifehouse/index.html");
        }
        // Only for e-shop visits is the login type added to the link as a loginType query
        // parameter, 0 when absent.
        if (intent.getBooleanExtra(EXTRA_ESHOP, false)) {
            url = LibH5Helper.appendQueryParams(url, EXTRA_LOGIN_TYPE, String.valueOf(intent.getIntExtra(EXTRA_LOGIN_TYPE, 0)));
        }
        WebStarter.with(this).url(url)
                .setStyle(type == TYPE_DISCOUNT ? WebStarter.STYLE_DISCOUNT : WebStarter.STYLE_FLAT)
                .start();
        // Finishes right after starting the web page, so this activity stays off the back stack.
        finish();
    }
}
