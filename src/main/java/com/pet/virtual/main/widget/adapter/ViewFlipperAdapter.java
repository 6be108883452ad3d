/*
 * Supplies notice cards to an AdapterView from a list of TipsInfo plus four view-mode values: host
 * mode, remind flag, target user id and adopted-pet flag. setData and setEmptyData replace the
 * list and call notifyDataSetChanged. getView then inflates or reuses a card through ViewHolder
 * and styles it by tip type. A visitor viewing a user without an adopted pet always sees a
 * reminder card instead. A tap on a card either sends an adopt reminder through the user-relation
 * service, restyling the card and setting remindFlag when the reminder succeeds, or opens the user
 * page through CatHouseUtils. Each tap path is logged through trackBtnUbt, whose event names also
 * depend on host mode.
 */
package com.pet.virtual.main.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.dalbelio.module.pay.toast.MidToast;
import com.hello.pet.R;
import com.hello.pet.support.servicemanager.PetServiceManager;
import com.hello.pet.support.ubt.PetUbt;
import com.hello.pet.support.ubt.event.PetClickEvent;
import com.cytavel.ads.utils.DpUtils;
import com.pet.virtual.main.model.api.RemindAdoptRequest;
import com.pet.virtual.main.service.IPetUserRelativeDataService;
import com.pet.virtual.main.service.model.TipsInfo;
import com.pet.virtual.main.utils.CatHouseUtils;
import com.pet.virtual.main.widget.ShadowDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ViewFlipperAdapter extends BaseAdapter {
    /**
     * Holds one placeholder TipsInfo after construction, after setEmptyData and on the visitor
     * path of setData. Otherwise it is the caller's list as passed, which may be null.
     */
    private List<TipsInfo> data;
    private boolean isHostMode;
    /**
     * Starts from setData and is also set to true by a successful reminder callback, so a later
     * bind shows the reminded card rather than the invite card.
     */
    private boolean remindFlag;
    private String targetUserID;
    private boolean adoptPetFlag;
    private OnFlipItemClickListener onItemClickListener;
    /**
     * Looked up by key once per adapter instance. In this class it is used only to send the adopt
     * reminder.
     */
    IPetUserRelativeDataService userRelativeDataService = (IPetUserRelativeDataService) PetServiceManager.getService("USERRELATION_DATESERVICE");

    Context context;
    /**
     * Seeds a single placeholder item so the adapter reports a count of 1 before setData is ever
     * called.
     */
    public ViewFlipperAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
        data.add(new TipsInfo());

    }

    /**
     * When the viewer is neither host nor has an adopted pet, the passed list is dropped and
     * replaced by one placeholder, because getView overrides that case with the reminder card
     * anyway. For example, isHost=false, adoptPetFlag=false and a list of 3 tips gives a count of
     * 1. In every other case the caller's list is kept without copying.
     */
    public void setData(List<TipsInfo> data,boolean isHost,boolean remindFlag,String targetUserID,boolean adoptPetFlag) {
        this.data = data;
        this.isHostMode = isHost;
        this.remindFlag = remindFlag;
        this.targetUserID = targetUserID;
        this.adoptPetFlag = adoptPetFlag;
        if(!isHostMode&&!adoptPetFlag){
            this.data = new ArrayList<>();
            this.data.add(new TipsInfo());
        }
        notifyDataSetChanged();
    }
    public void setEmptyData(){
        data = new ArrayList<>();
        data.add(new TipsInfo());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports no items, so getView is not asked for any position.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Only a null list is handled here. An out-of-range position still reaches List.get and
        // throws.
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Reuses a recycled card when one is offered and caches its child views in the tag, so
        // findViewById runs once per inflated view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pet_notice_view, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (data != null && position < data.size()) {

            // getTipType returns a boxed value (toString is called on it below), so the switch
            // unboxes it. A null tip type would throw NullPointerException here.
            switch (data.get(position).getTipType()) {
                // Type 0 is styled only in host mode: white card, no type icon, text padded with
                // two spaces, bold dark text and the add icon in the arrow slot.
                case 0:
                    if (isHostMode) {
                        ShadowDrawable.setShadowDrawable(holder.cd_item,
                                Color.parseColor("#FFFFFF"), DpUtils.dp2px(12), Color.parseColor("#26999999"), DpUtils.dp2px(5),
                                DpUtils.dp2px(0), DpUtils.dp2px(0)
                        );
                        holder.iv_pet_type.setVisibility(View.GONE);
                        holder.tv_pet_notice.setText("  " + data.get(position).getTip());
                        holder.tv_pet_notice.getPaint().setFakeBoldText(true);
                        holder.tv_pet_notice.setTextColor(context.getResources().getColor(R.color.cl_333333));
                        holder.iv_pet_arrow.setBackgroundResource(R.mipmap.ic_pet_state_add);
                    }
                    break;
                // Types 1 to 3 share a yellow card with bold brown text and a brown arrow. Only
                // the type icon differs between them.
                case 1:
                    ShadowDrawable.setShadowDrawable(holder.cd_item,
                            Color.parseColor("#FFC91A"), DpUtils.dp2px(12), Color.parseColor("#26999999"),
                            DpUtils.dp2px(5),
                            DpUtils.dp2px(0), DpUtils.dp2px(0)
                    );
                    holder.iv_pet_type.setVisibility(View.VISIBLE);
                    holder.iv_pet_type.setBackgroundResource(R.mipmap.ic_cat_state_notify);
                    holder.tv_pet_notice.setText(data.get(position).getTip());
                    holder.tv_pet_notice.getPaint().setFakeBoldText(true);
                    holder.tv_pet_notice.setTextColor(context.getResources().getColor(R.color.cl_794100));
                    holder.iv_pet_arrow.setBackgroundResource(R.drawable.color_794_arrow_up_layer);

                    break;
                case 2:
                    ShadowDrawable.setShadowDrawable(holder.cd_item,
                            Color.parseColor("#FFC91A"), DpUtils.dp2px(12), Color.parseColor("#26999999"),
                            DpUtils.dp2px(5),
                            DpUtils.dp2px(0), DpUtils.dp2px(0)
                    );
                    holder.iv_pet_type.setVisibility(View.VISIBLE);
                    holder.iv_pet_type.setBackgroundResource(R.mipmap.ic_cat_state_food);
                    holder.tv_pet_notice.setText(data.get(position).getTip());
                    holder.tv_pet_notice.getPaint().setFakeBoldText(true);
                    holder.tv_pet_notice.setTextColor(context.getResources().getColor(R.color.cl_794100));
                    holder.iv_pet_arrow.setBackgroundResource(R.drawable.color_794_arrow_up_layer);

                    break;
                case 3:
                    ShadowDrawable.setShadowDrawable(holder.cd_item,
                            Color.parseColor("#FFC91A"), DpUtils.dp2px(12), Color.parseColor("#26999999"),
                            DpUtils.dp2px(5),
                            DpUtils.dp2px(0), DpUtils.dp2px(0)
                    );
                    holder.iv_pet_type.setVisibility(View.VISIBLE);
                    holder.iv_pet_type.setBackgroundResource(R.mipmap.ic_cat_state_icon);
                    holder.tv_pet_notice.setText(data.get(position).getTip());
                    holder.tv_pet_notice.getPaint().setFakeBoldText(true);
                    holder.tv_pet_notice.setTextColor(context.getResources().getColor(R.color.cl_794100));
                    holder.iv_pet_arrow.setBackgroundResource(R.drawable.color_794_arrow_up_layer);

                    break;
                // Type 4 is a white card with the food icon and dark text in normal weight, in
                // contrast to the yellow bold cards above.
                case 4:
                    ShadowDrawable.setShadowDrawable(holder.cd_item,
                            Color.parseColor("#FFFFFF"), DpUtils.dp2px(12), Color.parseColor("#26999999"),
                            DpUtils.dp2px(5),
                            DpUtils.dp2px(0), DpUtils.dp2px(0)
                    );
                    holder.iv_pet_type.setVisibility(View.VISIBLE);
                    holder.iv_pet_type.setBackgroundResource(R.mipmap.ic_cat_state_food);
                    holder.tv_pet_notice.setText(data.get(position).getTip());
                    holder.tv_pet_notice.getPaint().setFakeBoldText(false);
                    holder.tv_pet_notice.setTextColor(context.getResources().getColor(R.color.cl_333333));
                    holder.iv_pet_arrow.setBackgroundResource(R.drawable.color_333_arrow_up_layer);
                    break;
            }
            // This runs after the switch and replaces whatever styling it applied. For a visitor
            // without an adopted pet, remindFlag alone picks the card: true shows the white
            // "already reminded" card and false shows the yellow invite card.
            if (!isHostMode&&!adoptPetFlag) {
                if (remindFlag) {
                    ShadowDrawable.setShadowDrawable(holder.cd_item,
                            Color.parseColor("#FFFFFF"), DpUtils.dp2px(12), Color.parseColor("#26999999"), DpUtils.dp2px(5),
                            DpUtils.dp2px(0), DpUtils.dp2px(0)
                    );
                    holder.iv_pet_type.setVisibility(View.GONE);
                    holder.tv_pet_notice.setText("  "+"你今天已经提醒过TA养猫啦");
                    holder.tv_pet_notice.getPaint().setFakeBoldText(false);
                    holder.tv_pet_notice.setTextColor(context.getResources().getColor(R.color.cl_333333));
                    holder.iv_pet_arrow.setBackgroundResource(R.drawable.color_333_arrow_up_layer);
                }else {
                    ShadowDrawable.setShadowDrawable(holder.cd_item,
                            Color.parseColor("#FFC91A"), DpUtils.dp2px(12), Color.parseColor("#26999999"),
                            DpUtils.dp2px(5),
                            DpUtils.dp2px(0), DpUtils.dp2px(0)
                    );
                    holder.iv_pet_type.setVisibility(View.GONE);
                    holder.iv_pet_type.setBackgroundResource(R.mipmap.ic_cat_state_icon);
                    holder.tv_pet_notice.setText("  "+"点此提醒TA养猫");
                    holder.tv_pet_notice.getPaint().setFakeBoldText(true);
                    holder.tv_pet_notice.setTextColor(context.getResources().getColor(R.color.cl_794100));
                    holder.iv_pet_arrow.setBackgroundResource(R.drawable.color_794_arrow_up_layer);
                }
            }
            // The listener is set again on every bind so that it captures the current position and
            // holder. The reminded case is detected from the text on screen, so the label set here
            // and in the success callback must keep the same two leading spaces for the match to
            // hold.
            holder.cd_item.setOnClickListener(v -> {
                if(holder.tv_pet_notice.getText().toString().equals("  "+"你今天已经提醒过TA养猫啦")){
                    MidToast.makeText(context,"你今天已经提醒过TA养猫啦", Toast.LENGTH_SHORT).show();
                    trackBtnUbt("1");
                } else if (data != null && position < data.size()) {
                    // A reminder is sent only for a type-0 item seen by a visitor who has not yet
                    // reminded. Any other combination falls through to opening the user page.
                    if (data.get(position).getTipType()==0&&!isHostMode&&!remindFlag) {
                        trackBtnUbt("1");
                        RemindAdoptRequest remindAdoptRequest = new RemindAdoptRequest();
                        remindAdoptRequest.setRemindedUserId(targetUserID);
                        // The result arrives in a callback and touches only the captured holder.
                        // If the view was recycled to another position by then, that view is the
                        // one restyled.
                        userRelativeDataService.remindAdoptPet(remindAdoptRequest, result -> {
                                // A success means the reminder went through. The card is restyled in
                                // place without notifyDataSetChanged, and remindFlag is set so a
                                // rebind keeps the reminded card.
                                if(result.isSuccess()){
                                    remindFlag = true;
                                    MidToast.makeText(context,"提醒成功", Toast.LENGTH_SHORT).show();
                                    holder.tv_pet_notice.setText("  "+"你今天已经提醒过TA养猫啦");
                                    holder.tv_pet_notice.getPaint().setFakeBoldText(false);
                                    holder.tv_pet_notice.setTextColor(context.getResources().getColor(R.color.cl_333333));
                                    ShadowDrawable.setShadowDrawable(holder.cd_item,
                                            Color.parseColor("#FFFFFF"), DpUtils.dp2px(12), Color.parseColor("#26999999"), DpUtils.dp2px(5),
                                            DpUtils.dp2px(0), DpUtils.dp2px(0)
                                    );
                                    holder.iv_pet_type.setVisibility(View.GONE);
                                    holder.iv_pet_arrow.setBackgroundResource(R.drawable.color_333_arrow_up_layer);
                                }else{
                                    // The service reports only the outcome, so a failure gets a
                                    // plain notice.
                                    MidToast.makeText(context,"提醒失败", Toast.LENGTH_SHORT).show();
                                }
                                // The callback is a Kotlin function type returning Unit, so the
                                // Java lambda has to return Unit.INSTANCE explicitly.
                                return kotlin.Unit.INSTANCE;
                        });
                    } else {
                        // Opens the user page for the target id, with host mode passed along, and
                        // logs the tip type as the writing type. For example, a host tapping a
                        // type-2 card calls startUserMPass and then trackBtnUbt("2").
                        CatHouseUtils.INSTANCE.startUserMPass(context, isHostMode,targetUserID);
                        trackBtnUbt(data.get(position).getTipType().toString());
                    }
                }
            });
        }


        return convertView;
    }

    public void setOnItemClickListener(OnFlipItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * A non-static inner class, so an instance needs an enclosing adapter (adapter.new
     * OnFlipItemClickListener()). Its onItemClick does nothing.
     */
    public class OnFlipItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    }

    /**
     * Holds the child views of one inflated card. It is stored as the view tag and read back when
     * the view is recycled.
     */
    static class ViewHolder {
        public CardView cd_item;
        public FrameLayout fl_item;
        public ImageView iv_pet_type;
        public TextView tv_pet_notice;
        public ImageView iv_pet_arrow;

        public ViewHolder(View convertView) {
            fl_item = convertView.findViewById(R.id.fl_pet_notice);
            cd_item = convertView.findViewById(R.id.cd_pet_notice);
            iv_pet_type = convertView.findViewById(R.id.iv_pet_type);
            tv_pet_notice = convertView.findViewById(R.id.tv_pet_notice);
            iv_pet_arrow = convertView.findViewById(R.id.iv_pet_arrow);
        }


    }

    /**
     * Sends one click event whose only property is writingType. The reminder paths pass "1", and
     * the open-page path passes the tip type as a string. Host mode selects the host event names,
     * and otherwise the other-user event names are used.
     */
    public void trackBtnUbt(String writingType) {
        HashMap<String, String> couponPropertiesMap = new HashMap<>();
        couponPropertiesMap.put("writingType", writingType);
        PetClickEvent clickEvent = isHostMode ? new PetClickEvent("app_miaowa_mine_copywriting_cli", "app_miaowa_mine_show",
                "miaowa") : new PetClickEvent("app_miaowa_mine_other_copywriting_cli", "app_miaowa_mine_otherpage_show\n",
                "miaowa");
        PetUbt.INSTANCE.trackClickHash(clickEvent,couponPropertiesMap,null);
    }
}
