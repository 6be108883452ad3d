/*
 * Lists a group's members in a RecyclerView so they can be checked. initView sets up the adapter,
 * observes the view model's group-user LiveData and requests the members. Each non-empty result is
 * flattened by convertGroupMember into title rows and checkable rows, then handed to the adapter
 * along with groupMode. Every check click rescans the whole adapter list and sends the full set of
 * checked members to the OnSelectUserInfosChange listener.
 */
package io.rong.pet.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.hello.pet.R;
import com.cytavel.publicbundle.logger.Logger;

import io.rong.business.utils.CharacterParser;
import io.rong.pet.activity.adapter.SelectContactAdapter;
import io.rong.pet.model.CharacterTitleInfo;
import io.rong.pet.net.entity.response.IMGroupUserListResponse;
import io.rong.pet.net.entity.response.UserInfo;
import io.rong.pet.select.CheckType;
import io.rong.pet.select.CheckableContactModel;
import io.rong.pet.select.ContactModel;
import io.rong.pet.vm.GroupUserListViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupUserSelectFragment extends BaseSelectFragment
        implements OnCheckContactClickListener {
    private static final String TAG = "SelectBaseFragment";
    private final String mUserId;
    /**
     * 0 adds letter titles and lists the owner first. 1 hides the side bar. In convertGroupMember,
     * any value other than 0 yields member rows only, without the owner.
     */
    private int groupMode;
    private OnSelectUserInfosChange onSelectUserInfosChange;
    private GroupUserListViewModel viewModel;
    private SelectContactAdapter adapter;
    /**
     * The last converted list, which getLetterIndex searches when the side bar letter changes.
     */
    private List<ContactModel> currentContactModels;

    /**
     * The no-argument constructor used when the framework recreates the fragment. It leaves the
     * group id null.
     */
    public GroupUserSelectFragment() {
        this(null, null, 0);
    }

    public GroupUserSelectFragment(String grouId, String userId, int groupMode) {
        this.mGroupId = grouId;
        this.mUserId = userId;
        this.groupMode = groupMode;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        adapter = getAdapter();
        recyclerView.setAdapter(adapter);

        viewModel = getViewModel();
        viewModel.getGroupUserLiveData().observe(GroupUserSelectFragment.this, observable);
        // The result arrives asynchronously through observable, not as a return value.
        viewModel.getGroupUserInfo(mGroupId);
        if (groupMode == 1) {
            sideBar.setVisibility(View.GONE);
        } else {
            sideBar.setVisibility(View.VISIBLE);
        }
    }

    private Observer observable =
            new Observer<IMGroupUserListResponse>() {
                @Override
                public void onChanged(IMGroupUserListResponse groupUser) {
                    List<UserInfo> userInfos = groupUser.getList();
                    Logger.warn("----------------observable 主态删除群成员信息列表数据 ------------->" +
                            userInfos);
                    // A null or empty member list leaves whatever the adapter already shows.
                    if (userInfos != null && userInfos.size() > 0) {
                        currentContactModels = convertGroupMember(userInfos);
                        adapter.setData(currentContactModels, groupMode);
                    }
                }
            };

    private GroupUserListViewModel getViewModel() {
        return new ViewModelProvider(this).get(GroupUserListViewModel.class);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        super.onTouchingLetterChanged(s);
        // 该字母首次出现的位置
        int index = getLetterIndex(s);
        // Scrolls to the first title for that letter, or to the top when there is none.
        recyclerView.scrollToPosition(getLetterIndex(s));
    }

    /**
     * Linear search for the first title bean whose character equals s. It returns 0 when nothing
     * matches or no data has arrived yet. For example, with rows [owner title, owner, A title,
     * Alice], s "A" returns 2.
     */
    private int getLetterIndex(String s) {
        int index = 0;
        if (currentContactModels != null) {
            for (int i = 0; i < currentContactModels.size(); i++) {
                Object bean = currentContactModels.get(i).getBean();
                if (bean instanceof CharacterTitleInfo) {
                    if (s.equals(((CharacterTitleInfo) bean).getCharacter())) {
                        index = i;
                        return index;
                    }
                }
            }
        }
        return index;
    }

    protected SelectContactAdapter getAdapter() {
        return new SelectContactAdapter(this);
    }

    @Override
    public void onContactContactClick(CheckableContactModel contactModel) {
        // Redraws rows so the toggled check state shows before the selection is collected.
        adapter.notifyDataSetChanged();
        ArrayList<ContactModel> dataList = (ArrayList<ContactModel>) adapter.getData();
        List<UserInfo> userInfos = new ArrayList<>();
        // Title rows are skipped because only CheckableContactModel rows carry a check state. The
        // listener always gets the complete checked set, not just the change.
        for (int i = 0; i < dataList.size(); i++) {
            ContactModel contactModel1 = dataList.get(i);
            if (contactModel1 instanceof CheckableContactModel) {
                CheckType checkType = ((CheckableContactModel) contactModel1).getCheckType();
                if (checkType == CheckType.CHECKED) {
                    userInfos.add((UserInfo) contactModel1.getBean());
                }
            }
        }
        // setOnSelectUserInfosChange must have been called before any click reaches here.
        onSelectUserInfosChange.userInfoChange(userInfos);
    }

    public void setOnSelectUserInfosChange(OnSelectUserInfosChange onSelectUserInfosChange) {
        this.onSelectUserInfosChange = onSelectUserInfosChange;
    }

    interface OnSelectUserInfosChange {
        void userInfoChange(List<UserInfo> userInfos);
    }

    /**
     * Needs initView to have run, since sideBar, textView and adapter are set there. The current
     * rows keep the titles they were built with until new data is converted, for example after
     * updatePageData.
     */
    public void setGroupMode(int groupMode) {
        this.groupMode = groupMode;
        if (groupMode == 1) {
            sideBar.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        } else {
            sideBar.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        }
        adapter.setGroupMode(groupMode);
    }

    public void updatePageData() {
        viewModel.getGroupUserInfo(mGroupId);
    }

    /**
     * Mutates the caller's list by removing the owner and sorting the rest in place.
     */
    private List<ContactModel> convertGroupMember(List<UserInfo> userInfos) {
        if (userInfos == null) {
            return null;
        }

        List<ContactModel> list = new ArrayList<ContactModel>();

        String lastChar = "";
        // the group owner is taken out of the list and, in mode 0, listed first under its own title
        for (int i = 0; i < userInfos.size(); i++) {
            // Because of the break, only the first member with role type 1 is taken out.
            if (userInfos.get(i).getRoleType() == 1) {
                if (groupMode == 0) {
                    list.add(new ContactModel<CharacterTitleInfo>(new CharacterTitleInfo("群主"), R.layout.contact_contact_title));
                    list.add(new CheckableContactModel<>(userInfos.get(i), R.layout.select_fragment_contact_item));
                    lastChar = "群主";
                }
                // The owner is removed in every mode, so outside mode 0 the owner does not appear
                // at all.
                userInfos.remove(i);
                break;
            }

        }

        // Collections.sort is stable, so members with the same initial keep their incoming order.
        // "ZZ" sorts after every single letter because "Z" is its prefix.
        sortGroupMemberByFirstChar(userInfos);
        for (UserInfo userInfo : userInfos) {
            if (groupMode == 0) {
                String currentChar = getFirstChar(userInfo);
                // Since the list is sorted, each initial gets one title. For initials A, A, B, ZZ
                // the rows are A title, two members, B title, one member, # title, one member.
                // lastChar starting as the owner title never equals a letter, so the first letter
                // always gets a title.
                if (!lastChar.equals(currentChar)) {
                    if ("ZZ".equals(currentChar)) {
                        list.add(new ContactModel<CharacterTitleInfo>(new CharacterTitleInfo("#"), R.layout.contact_contact_title));
                        lastChar = "ZZ";
                    } else {
                        list.add(new ContactModel<CharacterTitleInfo>(new CharacterTitleInfo(currentChar), R.layout.contact_contact_title));
                        lastChar = currentChar;
                    }
                }
            }

            list.add(new CheckableContactModel<UserInfo>(userInfo, R.layout.select_fragment_contact_item));
        }

        return list;
    }

    /**
     * matches requires the whole string to be exactly one uppercase ASCII letter.
     */
    public boolean regexLetter(String input) {
        String regex = "[A-Z]";
        return input.matches(regex);
    }

    private void sortGroupMemberByFirstChar(List<UserInfo> userInfos) {
        Collections.sort(
                userInfos,
                new Comparator<UserInfo>() {
                    @Override
                    public int compare(UserInfo o1, UserInfo o2) {

                        String o1Char = getFirstChar(o1);
                        String o2Char = getFirstChar(o2);
                        return o1Char.compareTo(o2Char);
                    }
                });
    }

    /**
     * Takes the first character of the spelling CharacterParser returns for the nickname,
     * uppercased. An empty nickname, or a first character that is not A–Z, becomes "ZZ", which is
     * shown under the # title.
     */
    private String getFirstChar(UserInfo info) {
        String name = info.getNickName();
        String firstChar = "ZZ";
        if (!TextUtils.isEmpty(name)) {
            firstChar = CharacterParser.getInstance().getSpelling(name).substring(0, 1).toUpperCase();
            if (!regexLetter(firstChar)) {
                firstChar = "ZZ";
            }
        }


        if (!TextUtils.isEmpty(firstChar)) {
            return firstChar;
        } else {
            return "ZZ";
        }
    }
}
