/*
 * Shows a welcome header followed by one row per tips set from SpeechQaTipData, each with the
 * set's name and up to its first two tips. getItemCount adds one for the header and
 * getItemViewType returns the position, so type 0 inflates the header and position p binds
 * tipsSet[p - 1]. Tapping a tip sends its text to the ItemTextSelectListener, and tapping the set
 * name asks the QaFirstClickListener to open the second-level guide for that set. Both listeners
 * must be set before rows are tapped.
 */
package com.rentedex.cmp.speech.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentedex.cmp.speech.R;
import com.rentedex.cmp.speech.data.model.SpeechQaTipData;
import com.rentedex.cmp.speech.data.model.SpeechQaTipsSet;
import com.rentedex.cmp.speech.ui.myinterface.ItemTextSelectListener;

import java.util.ArrayList;

public class QaGuideFirstAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private SpeechQaTipData tipData;

    private QaFirstClickListener qaFirstClickListener;

    private ItemTextSelectListener selectListener;

    public void setSelectListener(ItemTextSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setQaFirstClickListener(QaFirstClickListener qaFirstClickListener) {
        this.qaFirstClickListener = qaFirstClickListener;
    }

    public QaGuideFirstAdapter(SpeechQaTipData tipData) {
        this.tipData = tipData;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_speech_qa_first_guide_header, parent, false);
            return new HeaderHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_speech_qa_first_guide, parent, false);
            return new MyHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).headerTv.setText(tipData.getWelcoming());
        } else {
            final MyHolder myHolder = (MyHolder) holder;
            // Offset by one for the header: with two sets there are three rows, and position 2
            // binds the second set.
            final SpeechQaTipsSet tipsSet = tipData.getTipsSet().get(position - 1);
            myHolder.tipsSetName.setText(tipsSet.getTipsSetName());
            // The tips list is raw, so entries are cast to CharSequence for display and to String
            // for the listener.
            final ArrayList list = tipsSet.getTips();

            // Each tip slot sets its visibility in both branches, so a row rebound with fewer tips
            // hides the slots it no longer needs; tips beyond the second are not shown here.
            if (list.size() > 0) {
                myHolder.tip1.setVisibility(View.VISIBLE);
                myHolder.tip1.setText((CharSequence) list.get(0));
                myHolder.tip1.setOnClickListener(view -> selectListener.selectText((String) list.get(0)));
            } else {
                myHolder.tip1.setVisibility(View.GONE);
            }

            if (list.size() > 1) {
                myHolder.tip2.setVisibility(View.VISIBLE);
                myHolder.tip2.setText((CharSequence) list.get(1));
                myHolder.tip2.setOnClickListener(view -> selectListener.selectText((String) list.get(1)));
            } else {
                myHolder.tip2.setVisibility(View.GONE);
            }

            // The whole tips set is passed on, including any tips past the first two.
            myHolder.tipsSetNameLy.setOnClickListener(view -> qaFirstClickListener.toQaSecondGuide(tipsSet));

        }


    }

    @Override
    public int getItemCount() {
        // One extra row for the header; with no tips sets only the header shows.
        return tipData.getTipsSet().size() + 1;
    }

    class MyHolder extends RecyclerView.ViewHolder {

        private RelativeLayout tipsSetNameLy;
        private TextView tipsSetName;
        private TextView tip1;
        private TextView tip2;

        MyHolder(View view) {
            super(view);
            tipsSetNameLy = view.findViewById(R.id.qa_first_lv_tips_setname);
            tipsSetName = view.findViewById(R.id.qa_first_tv_setname);
            tip1 = view.findViewById(R.id.qa_first_tv_tip1);
            tip2 = view.findViewById(R.id.qa_first_tv_tip2);
        }
    }


    class HeaderHolder extends RecyclerView.ViewHolder {

        private TextView headerTv;

        public HeaderHolder(View view) {
            super(view);
            headerTv = view.findViewById(R.id.first_guide_tv);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public interface QaFirstClickListener {
        void toQaSecondGuide(SpeechQaTipsSet tipsSet);
    }
}
