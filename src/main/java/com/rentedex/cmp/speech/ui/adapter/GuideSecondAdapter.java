/*
 * Shows guide sections, each a title above a MyListView of example phrases. onBindViewHolder reads
 * the Subhead at the row's position and gives its list view a new SubheadAdaper over that
 * section's words. That inner adapter inflates one text row per phrase.
 */
package com.rentedex.cmp.speech.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentedex.cmp.speech.R;
import com.rentedex.cmp.speech.data.model.Subhead;
import com.rentedex.cmp.speech.ui.view.MyListView;

import java.util.List;

public class GuideSecondAdapter extends RecyclerView.Adapter<GuideSecondAdapter.MyHolder> {


    private List<Subhead> subheads;

    public GuideSecondAdapter(List<Subhead> subheads) {
        this.subheads = subheads;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_speech_second_guide, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        // Rows map one-to-one to subheads, with no header offset.
        Subhead subhead = subheads.get(position);
        holder.title.setText(subhead.getTitle());
        // A fresh inner adapter is built on every bind, so a recycled row shows the words of the
        // section it is now bound to.
        holder.listView.setAdapter(new SubheadAdaper(subhead.getWords()));


    }

    @Override
    public int getItemCount() {
        return subheads.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private MyListView listView;

        MyHolder(View view) {
            super(view);
            title = view.findViewById(R.id.second_tv_title);
            listView = view.findViewById(R.id.second_lv_words);
        }
    }

    class SubheadAdaper extends BaseAdapter {
        private List<String> list;

        SubheadAdaper(List<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The item id is simply the index, so ids stay stable only while the word list is
            // unchanged.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            WordHolder wordHolder;
            // Standard convertView reuse: a new row is inflated and its WordHolder stored in the
            // tag, while a reused row gets its WordHolder back from the tag and skips
            // findViewById.
            if (view == null) {
                wordHolder = new WordHolder();
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_speech_gudie_second_word, viewGroup, false);
                wordHolder.word = view.findViewById(R.id.guide_word);
                view.setTag(wordHolder);
            } else {
                wordHolder = (WordHolder) view.getTag();
            }
            wordHolder.word.setText(list.get(i));

            return view;
        }

        class WordHolder {
            TextView word;
        }
    }

}
