/*
 * Base of the member picker screens. It inflates a layout holding a list, a letter side bar and a
 * letter overlay, then links the bar to the overlay and to itself as listener. Filling the list is
 * left to subclasses. onViewCreated hands over to initView, which subclasses may override.
 */
package io.rong.pet.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.hello.pet.R;
import io.rong.pet.widget.SideBar;

/**
 * Base of the member pickers: a member list, a letter index bar at the side and the big letter
 * shown while the bar is touched; subclasses fill the list.
 */
public class BaseSelectFragment extends Fragment implements SideBar.OnTouchingLetterChangedListener {
    protected String mGroupId;
    protected RecyclerView recyclerView;
    protected SideBar sideBar;
    protected TextView textView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_base, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A subclass that overrides initView must call it through super, or the list, bar and
        // overlay fields stay null.
        initView(view, savedInstanceState);
    }

    protected void initView(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.rv_contact);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        sideBar = view.findViewById(R.id.sb_letters);
        textView = view.findViewById(R.id.tv_letter_dialog);
        // The bar gets the overlay view in which to show the touched letter.
        sideBar.setTextView(textView);
        sideBar.setOnTouchingLetterChangedListener(this);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
    }
}
