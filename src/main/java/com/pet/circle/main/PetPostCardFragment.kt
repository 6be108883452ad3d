/*
 * Shows a layout whose test button opens PostCardActivity. newInstance stores bizScreen and
 * containerType, default 0, in the arguments bundle.
 */
package com.pet.circle.main

import android.os.Bundle
import android.view.View
import android.widget.Button

import com.hello.pet.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment

class PetPostCardFragment : BaseFragment() {


    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        rootView?.findViewById<Button>(R.id.test_posting)?.setOnClickListener {
            PostCardActivity.openActivity(mActivity)
        }
    }

    override fun getContentViewId(): Int = R.layout.pet_postcard_fragment_layout


    companion object {
        fun newInstance(bizScreen:String, containerType: Int = 0) : PetPostCardFragment{
            val bundle = Bundle()
            bundle.putString("bizScreen", bizScreen)
            bundle.putInt("containerType", containerType)

            // The bundle is set as arguments before the fragment is returned, so Android keeps it
            // when it recreates the fragment.
            return PetPostCardFragment().apply {
                arguments = bundle
            }

        }


    }



}
