/*
 * Fragment that displays one block of notice text, received through its argument bundle so the
 * text comes back when the system re-creates the fragment.
 */
package com.ixnorex.hailiao.activity.insurance;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnorex.hailiao.R;

/**
 * 投保须知具体Fragment
 */

public class Insure_NoticeFragment extends Fragment{
    private View fragmentLayout;
    private TextView noticeText;
    private String text;

    /**
     * Stores the text under the key text, which viewsInit reads back.
     */
    public static Insure_NoticeFragment newInstance(String text){
        Bundle bundle = new Bundle();
        bundle.putString("text",text);
        Insure_NoticeFragment fragment = new Insure_NoticeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept because viewsInit finds the text view through it, so viewsInit
        // must run only after this method.
        fragmentLayout = inflater.inflate(R.layout.fragment_text, container, false);
        return fragmentLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewsInit();
    }

    public void viewsInit(){
        // A missing or null value shows as empty text.
        text = getArguments().getString("text","");
        noticeText = (TextView) fragmentLayout.findViewById(R.id.text_notice);
        noticeText.setText(text);
    }

}
