/*
 * Shows the members of one group as a selectable list for mentioning someone. initView attaches
 * the adapter, observes the view model's member LiveData and requests the group. Each non-empty
 * response is turned by convertGroupMember into rows: the current user is removed, an optional
 * entry with user id "-1" comes first, members are sorted by initial, and in mode 0 letter title
 * rows are added for the side bar. A tap converts the member to an imlib user, passes it to
 * RongMentionManager and then calls the OnSelectUserInfosChange listener.
 */
package io.rong.imkit.feature.mention;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.hello.pet.R;

import io.rong.business.utils.CharacterParser;
import io.rong.pet.activity.BaseSelectFragment;
import io.rong.pet.activity.OnCheckContactClickListener;
import io.rong.pet.activity.adapter.SelectContactAdapter;
import io.rong.pet.model.CharacterTitleInfo;
import io.rong.pet.net.entity.response.IMGroupUserListResponse;
import io.rong.pet.net.entity.response.UserInfo;
import io.rong.pet.select.CheckableContactModel;
import io.rong.pet.select.ContactModel;
import io.rong.pet.vm.GroupUserListViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MentionMemberListFragment extends BaseSelectFragment implements OnCheckContactClickListener {

    private static final String TAG = "SelectBaseFragment";
    private SelectContactAdapter adapter;
    /**
     * Rows last given to the adapter, title rows included; the side bar searches them for a
     * letter.
     */
    private List<ContactModel> currentContactModels;
    private GroupUserListViewModel viewModel;
    /**
     * 0 shows letter titles and the side bar, 1 hides both; the value is also passed to the
     * adapter.
     */
    private int groupMode;
    /**
     * The current user, who is left out of the list; null turns off both that removal and the "-1"
     * entry.
     */
    private final String mUserId;

    // notified after a user has been clicked
    private OnSelectUserInfosChange onSelectUserInfosChange;
    /**
     * An empty or null member list keeps the rows already shown.
     */
    private Observer<IMGroupUserListResponse> observable = new Observer<IMGroupUserListResponse>() {
        @Override
        public void onChanged(IMGroupUserListResponse response) {
            List<UserInfo> list = response.getList();

            if(list!= null && list.size()>0) {
                currentContactModels = convertGroupMember(list);
                adapter.setData(currentContactModels, groupMode);
            }
        }



    };


    /**
     * No group, no current user, mode 0.
     */
    public MentionMemberListFragment() {
        this(null, null, 0);
    }

    //通过群组id 展示不同的组
    public MentionMemberListFragment(String mGroupId, String mUserId , int groupMode) {
        this.mGroupId = mGroupId;
        this.mUserId = mUserId;
        this.groupMode = groupMode;
    }

    /**
     * The adapter exists before the observer is registered because onChanged writes into it. The
     * result of the request arrives only through that observer.
     */
    @Override
    protected void initView(View convertView, Bundle bundle) {
        super.initView(convertView, bundle);
        adapter = getAdapter();
        recyclerView.setAdapter(adapter);
        viewModel = getViewModel();
        viewModel.getGroupUserLiveData().observe(this,observable);
        String groupId = mGroupId;
        viewModel.getGroupUserInfo(groupId);

        if(groupMode == 1)
        {
            sideBar.setVisibility(View.GONE);
        }else
        {
            sideBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Scrolls to the title row of the touched letter, or to the top when no row matches.
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        super.onTouchingLetterChanged(s);
        getLetterIndex(s);
        recyclerView.scrollToPosition(getLetterIndex(s));
    }

    /**
     * Returns the position of the first CharacterTitleInfo row whose character equals the letter.
     * Returns 0 when none matches or no data has arrived yet; members without a letter initial sit
     * under "#".
     */
    private int getLetterIndex(String string) {
        if(currentContactModels!= null) {
            for (int i = 0; i < currentContactModels.size(); i++) {
                Object bean = currentContactModels.get(i).getBean();

                if (bean instanceof CharacterTitleInfo) {
                    if (string.equals(((CharacterTitleInfo) bean).getCharacter())) {

                        return i;
                    }
                }
            }
        }

        return 0;
    }

    protected SelectContactAdapter getAdapter() {
        SelectContactAdapter adapter = new SelectContactAdapter(this);


        return adapter;
    }




    // click one user
    @Override
    public void onContactContactClick(CheckableContactModel model) {
        // The bean must be this package's UserInfo; a null avatar gives a null portrait. The
        // listener must be set before the first tap.
        UserInfo bean = (UserInfo)model.getBean();

        // Only id, nickname and avatar carry over into the imlib UserInfo that RongMentionManager
        // takes.
        io.rong.imlib.model.UserInfo rongUserInfo = new io.rong.imlib.model.UserInfo(bean.getUserId(),bean.getNickName(), bean.getAvatar() == null ? null : Uri.parse(bean.getAvatar()));
        RongMentionManager.getInstance().mentionMember(rongUserInfo);
        onSelectUserInfosChange.userInfoChange();
    }

    public void setOnSelectUserInfosChange(OnSelectUserInfosChange onSelectUserInfosChange) {
        this.onSelectUserInfosChange = onSelectUserInfosChange;
    }

    /**
     * A fragment-scoped provider keeps the instance across configuration changes.
     */
    private GroupUserListViewModel getViewModel()
    {
        return new ViewModelProvider(this).get(GroupUserListViewModel.class);
    }

    /**
     * Uses sideBar, textView and adapter, and the adapter is created in initView, so call this
     * only after the view is set up. The text view is hidden in both modes.
     */
    public void setGroupMode(int groupMode) {
        this.groupMode = groupMode;

        //member tab display or not
        if(groupMode == 1)
        {
            //not display side bar content
            sideBar.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);

        }else
        {
            //display side bar
            sideBar.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        }
        adapter.setGroupMode(groupMode);


    }


    /**
     * Requests the same group again; the new list reaches the screen through the observer.
     */
    public void updatePageData()
    {
        viewModel.getGroupUserInfo(mGroupId);
    }

    /**
     * Called after each tap that mentions a member.
     */
    interface OnSelectUserInfosChange {
        public void userInfoChange();


    }

    /**
     * Returns null for null input. Only the first match of the current user is removed, and from
     * the caller's list itself; if that user has role type 1, the "-1" entry is added first.
     * Example in mode 0: spellings starting with b, a and a digit give initials B, A and ZZ. They
     * sort as A, B, ZZ and yield the rows title A, member, title B, member, title #, member.
     */
    private List<ContactModel> convertGroupMember(List<UserInfo> input) {
        if(input==  null)
        {
            return null;
        }
        List<ContactModel> datas = new ArrayList<>();
        for(int i = 0 ;i < input.size() ; i++) {
            if(mUserId !=null && mUserId.equals(input.get(i).getUserId())) {
                Log.d(TAG,"mUserId = " + mUserId +"  input.get(i).getUserId() = " +input.get(i).getUserId() );
                //roleType 为 1 则添加所有人 选项
                if(input.get(i).getRoleType()==1) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.setUserId("-1");
                    userInfo.setNickName("所有人");
                    userInfo.setAvatar("1000");
                    datas.add(new CheckableContactModel(userInfo, R.layout.select_fragment_mention_item));
                }
                //删除自身 mUserId，不在列表里面展示
                input.remove(i);
                break;
            }
        }

        sortGroupMemberByFirstChar(input);

        // Starting empty means the first member always gets a title row.
        String oldFirstChar = "";

        for (UserInfo userAccount : input) {
            //groupMode 为 0 时添加首字母 title
            if(groupMode == 0) {
                String firstChar = getFirstChar(userAccount);

                //add first character information
                if (oldFirstChar.equals(firstChar)) {

                } else {
                    // "ZZ" marks initials outside A–Z. It is shown as "#" and sorts after every
                    // single letter, because "Z" is a prefix of "ZZ".
                    if ("ZZ".equals(firstChar))
                    {
                        datas.add(new ContactModel(new CharacterTitleInfo("#"), R.layout.contact_contact_title));
                        oldFirstChar = "ZZ";
                    }
                    else
                    {
                        datas.add(new ContactModel(new CharacterTitleInfo(firstChar), R.layout.contact_contact_title));
                        oldFirstChar = firstChar;
                    }
                }
            }

            //stand group member item
            datas.add(new CheckableContactModel(userAccount, R.layout.select_fragment_mention_item));

        }
        return datas;
    }
    /**
     * True only for exactly one uppercase ASCII letter.
     */
    public boolean regexLetter(String first) {
        return first.matches("[A-Z]");
    }
    /**
     * Sorts in place by initial alone; Collections.sort is stable, so members with the same
     * initial keep their incoming order.
     */
    private void sortGroupMemberByFirstChar(List<UserInfo> userAccountList) {
        // Sort by initial
        Collections.sort(userAccountList, new Comparator<UserInfo>() {
            @Override
            public int compare(UserInfo lhs, UserInfo rhs) {
                String lhsStr = getFirstChar(lhs);
                String rhsStr = getFirstChar(rhs);
                return lhsStr.compareTo(rhsStr);
            }
        });
    }

    /**
     * Uppercases the first character of the name's spelling from CharacterParser. An empty or null
     * name, or a first character outside A–Z, gives "ZZ".
     */
    private String getFirstChar(UserInfo userAccount) {
        // Get name
        String name = userAccount.getNickName();
        String pinyin;
        String first;
        if(!TextUtils.isEmpty(name)) {
            pinyin = CharacterParser.getInstance().getSpelling(name);
            first = pinyin.substring(0, 1).toUpperCase();
            if (!regexLetter(first)) {
                first = "ZZ";
            }
        }
        else
        {
            first ="ZZ";
        }
        if (TextUtils.isEmpty(first)) {
            first = "ZZ";
        }

        return first;
    }



}
