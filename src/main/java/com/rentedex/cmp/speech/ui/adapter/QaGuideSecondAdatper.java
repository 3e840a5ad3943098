/*
 * Shows one tips set as a list: the first row holds the set's name in white and does nothing when
 * tapped, and each later row holds one tip in the theme colour. Tapping a tip row passes that
 * tip's text to the listener given to setListener. Row positions map to tips by subtracting one,
 * because position 0 is taken by the header.
 */
package com.rentedex.cmp.speech.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentedex.cmp.common.utils.ThemeColor;
import com.rentedex.cmp.speech.R;
import com.rentedex.cmp.speech.data.model.SpeechQaTipsSet;
import com.rentedex.cmp.speech.ui.myinterface.ItemTextSelectListener;

public class QaGuideSecondAdatper extends RecyclerView.Adapter<QaGuideSecondAdatper.MyHolder> {

    private SpeechQaTipsSet qaTipsSet;
    private ItemTextSelectListener listener;

    public void setListener(ItemTextSelectListener listener) {
        this.listener = listener;
    }

    public QaGuideSecondAdatper(SpeechQaTipsSet qaTipsSet) {
        this.qaTipsSet = qaTipsSet;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_speech_qa_second_guide, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        if (position == 0) {
            holder.tip.setText(qaTipsSet.getTipsSetName());
            holder.tip.setTextColor(0xFFFFFFFF);
            // Holders are recycled, so a holder that showed a tip before would keep forwarding
            // that tip from the header row if its click listener were not cleared here.
            holder.tip.setOnClickListener(null);
        } else {
            // Position 1 reads tip index 0 and position 3 reads index 2, because the header
            // occupies position 0.
            String tips = qaTipsSet.getTips().get(position - 1);   //获得问题
            holder.tip.setText(tips);
            holder.tip.setTextColor(ThemeColor.getThemeColor());
            // The listener is read without a null check when the row is tapped, so setListener
            // must be called before any tip row can be clicked.
            holder.tip.setOnClickListener(v -> listener.selectText(tips));
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so a set with 3 tips shows 4 rows and an empty set still
        // shows its name.
        return qaTipsSet.getTips().size() + 1;
    }

    class MyHolder extends RecyclerView.ViewHolder {

        private TextView tip;

        MyHolder(View itemView) {
            super(itemView);
            tip = itemView.findViewById(R.id.qa_second_guide_tv_tip);
        }
    }
}
