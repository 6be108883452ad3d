/*
 * Supplies the pages of a ViewPager of promotional entrances. With zero or one entrance the page
 * count is the list size; otherwise it is Integer.MAX_VALUE, so the pager scrolls without end and
 * pages map to entrances by position modulo list size. Each page loads its background through
 * Glide and, on tap, opens either the card purchase dialog for activity type "1" or a web page by
 * jump link; exposures and taps are sent to HiUBT. A purchase dialog result refreshes the buy
 * module.
 */
package com.hello.pet.livefeed.fragment.block.live.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.hello.pet.R;
import com.hello.pet.livefeed.fragment.block.live.module.PetMonthCardBuyViewModule;
import com.hello.pet.livefeed.fragment.model.PetBlockDataManager;
import com.hello.pet.livefeed.repo.response.ActiveEntrance;
import com.hello.pet.support.utils.GifPlayUtils;
import com.hello.pet.support.utils.PetPayUtils;
import com.hello.pet.support.utils.PetWebStart;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.ExposeEvent;

import java.util.HashMap;
import java.util.List;

public class PetMarketViewPagerAdapter extends PagerAdapter {

    private ViewPager viewPager;

    private Context context;
    private List<ActiveEntrance> entrances;
    private int lastPosition;
    /**
     * May be null, in which case purchase results trigger no refresh.
     */
    private PetMonthCardBuyViewModule buyModule;

    public PetMarketViewPagerAdapter(Context context, PetMonthCardBuyViewModule buyModule, List<ActiveEntrance> entrances, ViewPager viewPager) {
        this.context = context;
        this.viewPager = viewPager;
        this.entrances = entrances;
        this.buyModule = buyModule;
    }

    /**
     * notifyDataSetChanged makes the pager call getCount again, which switches between the exact
     * and unbounded counts as the size crosses two.
     */
    public void setEntrances(List<ActiveEntrance> entrances) {
        this.entrances = entrances;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflated view is added to the container and returned as the page key, which
        // isViewFromObject matches and destroyItem removes.
        View itemView = LayoutInflater.from(context).inflate(R.layout.pet_market_view_pager_item, null);
        container.addView(itemView);
        bindItem(itemView, position);
        return itemView;
    }

    @Override
    public int getCount() {
        // Example: 0 entrances give 0 pages, 1 gives 1, and 2 or more give Integer.MAX_VALUE; a
        // null list also gives Integer.MAX_VALUE, and bindItem leaves those pages blank.
        if (entrances != null && entrances.size() < 2) {
            return entrances.size();
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Positions 0 and 1 index directly. Each entrance sends an exposure event on its first pass
     * only. Later positions wrap: with 3 entrances, position 7 shows entrance 1. Any exception is
     * swallowed.
     */
    private void bindItem(View itemView, int position) {
        try {
            ImageView imageView = itemView.findViewById(R.id.pet_market_live_iv);
            if (position == 0 || position == 1) {
                // Covers a null list and covers position 1 when only one entrance exists.
                if(entrances == null || position > entrances.size() - 1){
                    return;
                }
                loadBackground(entrances.get(position).getBackground(), imageView);
                imageView.setOnClickListener(v -> {
                    onEntranceClick(position, v);
                });
                trackExpose(entrances.get(position));
            } else {
                if (entrances == null || position % entrances.size() > entrances.size() - 1) {
                    return;
                }
                loadBackground(entrances.get(position % entrances.size()).getBackground(), imageView);
                imageView.setOnClickListener(v -> {
                    // The raw position is kept and reduced at tap time, so the chosen entrance
                    // follows whatever list is current when the page is tapped.
                    onEntranceClickByIndex(position,v);
                });
                // With 5 entrances, positions 2, 3 and 4 report here, while position 5, which
                // shows entrance 0, does not.
                if (position < entrances.size()) {
                    trackExpose(entrances.get(position));
                }
            }
        } catch (Exception exception) {

        }
    }

    private void onEntranceClick(int position, View view) {
        try {
            // Positions bound to this handler are 0 or 1, so the modulo on the next lines picks
            // the same entrance; a null activity type throws and the tap does nothing.
            if (entrances.get(position).getActivityType().equals("1")) {
                openPayDialog();
            } else {
                PetWebStart.INSTANCE.openPage(this.context, entrances.get(position % entrances.size()).getJumpLink());
            }
            trackClick(entrances.get(position));
        } catch (Exception exception) {

        }
    }

    private void onEntranceClickByIndex(int position, View view) {
        try {
            if (entrances.get(position % entrances.size()).getActivityType().equals("1")) {
                openPayDialog();
            } else {
                PetWebStart.INSTANCE.openPage(this.context, entrances.get(position % entrances.size()).getJumpLink());
            }
            trackClick(entrances.get(position % entrances.size()));
        } catch (Exception exception) {

        }
    }

    private void loadBackground(String url, ImageView imageView) {
        // A null url leaves the image as inflated.
        if (url == null || imageView == null) {
            return;
        }
        Glide.with(context).load(url).into(new GlideDrawableImageViewTarget(imageView) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                super.onResourceReady(resource, animation);
                // Runs after the super call has set the drawable on the view, then hands the
                // drawable to GifPlayUtils.play.
                GifPlayUtils.play(resource);
            }
        });
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    private void openPayDialog() {
        HashMap<String, String> map = new HashMap<>();
        // Fixed source and platform tags passed along to the card dialog.
        map.put("source", "6");
        map.put("platform", "Android");
        // Casts the context to Activity; any other context throws, the tap handler's catch absorbs
        // the exception, and no dialog appears.
        PetPayUtils.Companion.showCardDialog((Activity) this.context, map, this::onPayResult);
    }

    /**
     * Code and message are ignored: whatever result arrives refreshes the buy module's config.
     */
    private void onPayResult(Integer code, String message) {
        if (buyModule != null) {
            buyModule.refreshConfigData();
        }
    }

    private void trackExpose(ActiveEntrance activity) {
        if (activity == null) {
            return;
        }
        try {
            ExposeEvent event = new ExposeEvent("miaowa", "miaowa_homepage", "miaowa_app_homepage_feedcard_show",
                    "miaowa_app_homepage_feedcard_show", 1);
            // Every exposure reports position "2", whatever the page index.
            event.putBusinessInfo("position", "2");
            event.putBusinessInfo("status", activity.getStatus());
            event.putBusinessInfo("activityType", activity.getActivityType());
            event.putBusinessInfo("activityId", activity.getActivityId());
            // A null scene or group makes intValue throw, and the catch drops the whole event
            // untracked; the same happens when block room data is missing.
            event.putBusinessInfo("scene", activity.getScene().intValue());
            event.putBusinessInfo("group", activity.getGroup().intValue());
            event.putBusinessInfo("cathouseId", PetBlockDataManager.getInstance().getBlockRoomData().getCatHouseId());
            HiUBT.getInstance().track(event);
        } catch (Exception exception) {


        }
    }

    private void trackClick(ActiveEntrance activity) {
        if (activity == null) {
            return;
        }
        try {
            ClickButtonEvent event = new ClickButtonEvent("miaowa", "miaowa_homepage",
                    "miaowa_app_homepage_feedcard_cli");
            // Carries the same business fields as the exposure event, so both report the entrance
            // identically.
            event.putBusinessInfo("cathouseId", PetBlockDataManager.getInstance().getBlockRoomData().getCatHouseId());
            event.putBusinessInfo("status", activity.getStatus());
            event.putBusinessInfo("position", "2");
            event.putBusinessInfo("activityType", activity.getActivityType());
            event.putBusinessInfo("activityId", activity.getActivityId());
            event.putBusinessInfo("scene", activity.getScene().intValue());
            event.putBusinessInfo("group", activity.getGroup().intValue());
            HiUBT.getInstance().track(event);
        } catch (Exception exception) {


        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison with the view that instantiateItem returned.
        return view == object;
    }

}
