/*
 * Shows a bottom dialog that holds a member list for choosing someone to mention in the group
 * given by the target id. show() puts that id in the arguments and displays the dialog. onCreate
 * reads the id back along with the current user id. onViewCreated then places a
 * MentionMemberListFragment in the container and closes the dialog when the list reports a
 * selection change or the back icon is tapped. onStart anchors and sizes the window each time the
 * dialog becomes visible.
 */
package io.rong.imkit.feature.mention

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.hello.pet.R
import io.rong.imkit.picture.tools.ScreenUtils
import io.rong.pet.util.PetImUtil

/**
 * 提到成员选择Fragment
 */
class MentionMemberSelectFragment : DialogFragment() {
    private var mGroupId: String? = ""
    private var mUserId: String? = ""
    /**
     * Created in onViewCreated; reading it earlier throws because it is lateinit.
     */
    private lateinit var userSelectFragment: MentionMemberListFragment

    companion object {
        const  val NORMAL_MODE = 0
        const val SELECT_MODE = 1
        const val TARGET_ID = "TARGET_ID"
        val TAG = MentionMemberSelectFragment::class.simpleName

        private var mFragmentManager: FragmentManager? = null

        fun show(fragmentManager: FragmentManager, targetId: String): MentionMemberSelectFragment {
            val mentionMemberSelectFragment = MentionMemberSelectFragment()
            val bundle = Bundle()
            bundle.putString(TARGET_ID, targetId)
            mentionMemberSelectFragment.arguments = bundle
            mFragmentManager = fragmentManager
            // The fixed tag is the name this dialog is registered under in the given manager.
            mentionMemberSelectFragment.show(fragmentManager, "MentionMemberSelectFragment")
            return mentionMemberSelectFragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null if the fragment was built without the bundle that show() attaches.
        mGroupId = arguments?.getString(TARGET_ID)
        // Stays null when no context is attached.
        mUserId = context?.let { PetImUtil.userId(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mention_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The group and user ids come from onCreate, which runs before this method.
        userSelectFragment =
            MentionMemberListFragment(mGroupId, mUserId, 0)

        //群成员选择结果变化
        userSelectFragment.setOnSelectUserInfosChange {
            // Any change to the selection closes the whole dialog.
            dismiss()
        }

        val transaction = childFragmentManager.beginTransaction()
        // replace removes any fragment already in the container, so a recreated view does not
        // stack a second list.
        transaction.replace(
            R.id.fl_select_fragment_container, userSelectFragment
        )
        transaction.commit()

        this.view?.findViewById<ImageView>(R.id.iv_select_back)?.setOnClickListener(View.OnClickListener {
            dismiss()
        })
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.IMMentionBottomDialog)
    }

    override fun onDestroy() {
        super.onDestroy()
        mFragmentManager = null
    }

    override fun onStart() {
        super.onStart()

        setStyle(DialogFragment.STYLE_NORMAL, R.style.IMMentionBottomDialog)
        // Window height is the screen height minus 167; for example, 2000 gives 1833.
        val params = ScreenUtils.getScreenHeight(context) - 167

        dialog?.window?.setGravity(Gravity.BOTTOM)
        // Full width, pinned to the bottom by the gravity set above.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, params)
        dialog?.window?.setBackgroundDrawableResource(R.drawable.bg_mention_member_select)
    }
}
