/*
 * Shows a list of schedule items parsed from a JSON string passed as an argument, and opens the
 * tapped item's URL in a web view activity. newInstance puts the JSON under "all" and onCreate
 * reads it back. onCreateView builds the RecyclerView and the back button. onViewCreated then runs
 * loadData, which depends on mRecyclerView having been set in onCreateView. The fragment registers
 * itself as the adapter's click listener, so each tap comes back to onItemClick.
 */
package com.rentedex.cmp.speech.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.m3_base.utils.CMPDecoupledUtil;
import com.rentedex.cmp.speech.R;
import com.rentedex.cmp.speech.domain.util.XiaoZhiUtil;
import com.rentedex.cmp.speech.ui.adapter.SpeechMoreAdapter;
import com.rentedex.cmp.speech.ui.model.ScheduleViewModel;

import java.util.List;

public class SpeechMoreFragment extends Fragment implements SpeechMoreAdapter.ItemClickListener{
    /**
     * JSON array text of the items, taken from the "all" argument in onCreate; stays null when the
     * fragment was created without arguments.
     */
    private String all;
    private RecyclerView mRecyclerView;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            all = getArguments().getString("all");
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_speech_more,null);
        mRecyclerView = view.findViewById(R.id.speech_more_lv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // A plain LinearLayoutManager lays the items out in one vertical column.
        mRecyclerView.setLayoutManager(linearLayoutManager);
        view.findViewById(R.id.rl_contact_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button finishes the whole host activity rather than popping this
                // fragment off a back stack.
                getActivity().finish();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned, so mRecyclerView is already assigned when loadData
        // binds the adapter to it.
        loadData();
    }

    public static SpeechMoreFragment newInstance(String title, String all) {
        SpeechMoreFragment fragment = new SpeechMoreFragment();
        Bundle args = new Bundle();
        args.putString("searchKey", title);
        args.putString("all", all);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadData() {
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
        // builds ScheduleBeyondContent objects rather than untyped maps.
        List<ScheduleViewModel.ScheduleBeyondContent> scheduleBeyondContentList = GsonUtil.fromJson(all, new TypeToken<List<ScheduleViewModel.ScheduleBeyondContent>>(){}.getType());
        SpeechMoreAdapter speechMoreAdapter = new SpeechMoreAdapter(getContext(), scheduleBeyondContentList);
        speechMoreAdapter.setItemClickListener(this);
        mRecyclerView.setAdapter(speechMoreAdapter);
    }

    @Override
    public void onItemClick(int position, String url) {
        Intent intent = new Intent();
        // These extras tell the web view activity to hide the robot and treat the page as H5
        // content.
        intent.putExtra("showrobort",false);
        intent.putExtra("isH5", true);
        // The raw item URL is passed through XiaoZhiUtil.setScreenAuto, and the returned string is
        // what gets loaded.
        url = XiaoZhiUtil.setScreenAuto(url);
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CMPDecoupledUtil.startWebViewActivity(getContext(), intent);
    }

}
