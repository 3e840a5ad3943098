/*
 * Shows search results as contact rows, each with an avatar loaded through GlideUtils from the org
 * ID, the member's name and their post name. Tapping a row hands the member at the holder's
 * current adapter position to SearchPeopleItemClickListener. The list is kept as the reference
 * passed in and is read for the count, for binding and on each click.
 */
package com.rentedex.cmp.speech.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.cmp.lib_http.utile.GlideUtils;
import com.rentedex.cmp.lib_offlinecontact.entity.CMPOfflineContactMember;
import com.rentedex.cmp.speech.R;

import java.util.List;

public class SearchPeopleAdapter extends RecyclerView.Adapter<SearchPeopleAdapter.PeopleHolder> {

    private Context mContext;
    private List<CMPOfflineContactMember> mPeopleList;
    private SearchPeopleItemClickListener itemClickListener;

    public void setItemClickListener(SearchPeopleItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public SearchPeopleAdapter(Context context, List<CMPOfflineContactMember> list) {
        mContext = context;
        mPeopleList = list;
    }

    @Override
    public PeopleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_speech_search_people, parent, false);
        return new PeopleHolder(view);
    }

    @Override
    public void onBindViewHolder(PeopleHolder holder, int position) {
        CMPOfflineContactMember member = mPeopleList.get(position);

        // The avatar is requested by org ID on every bind, so recycled holders load the picture of
        // the member they now show.
        GlideUtils.loadHandler(mContext, member.getOrgID(), holder.mUserIcon, true);
        holder.mUserName.setText(member.getName());
        // The second line shows the post name rather than the department.
        holder.mUserJob.setText(member.getPostName());
        holder.convertView.setOnClickListener(v -> {
            // The member is looked up by position when the row is clicked, not captured at bind.
            // After the list changes and is notified, a tap therefore reports whichever member now
            // sits at that row. setItemClickListener must be called before any tap.
            itemClickListener.ItemClick(mPeopleList.get(holder.getAdapterPosition()));
        });
    }

    @Override
    public int getItemCount() {
        return mPeopleList.size();
    }


    class PeopleHolder extends RecyclerView.ViewHolder {
        /**
         * The whole row view, kept so that the click listener covers the full row and not only one
         * of its children.
         */
        private View convertView;
        private TextView mUserName;
        private TextView mUserJob;
        private ImageView mUserIcon;

        PeopleHolder(View itemView) {
            super(itemView);
            convertView = itemView;
            mUserName = itemView.findViewById(R.id.tv_speech_search_people_name);
            mUserJob = itemView.findViewById(R.id.tv_speech_search_people_job);
            mUserIcon = itemView.findViewById(R.id.img_speech_search_people_icon);

        }
    }


    public interface SearchPeopleItemClickListener {
        void ItemClick(CMPOfflineContactMember member);
    }
}
