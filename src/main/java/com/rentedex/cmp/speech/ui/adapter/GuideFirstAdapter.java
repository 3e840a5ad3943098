/*
 * Shows a header row followed by one row per BootPage, each with an icon, title and subtitle, and
 * forwards taps on page rows to a GuideItemClickListener. getItemCount adds one for the header and
 * getItemViewType returns the position itself. onCreateViewHolder treats view type 0 as the header
 * and every other type as a page row, so adapter position p shows bootPages[p - 1].
 * getIconResource turns a page's theme icon name into a drawable. The click listener must be set
 * before a page row is tapped.
 */
package com.rentedex.cmp.speech.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.cmp.speech.R;
import com.rentedex.cmp.speech.data.model.BootPage;

import java.util.ArrayList;

public class GuideFirstAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<BootPage> bootPages;

    private GuideItemClickListener itemClickListener;

    public GuideFirstAdapter(ArrayList<BootPage> bootPages) {
        this.bootPages = bootPages;
    }

    public void setItemClickListener(GuideItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Because each position is its own view type, only position 0 ever inflates the header
        // layout, and no two rows share recycled holders.
        if (viewType == 0) {

            return new HeaderHolder(inflater.inflate(R.layout.item_speech_guide_first_header, parent, false));

        } else {
            return new FirstHolder(inflater.inflate(R.layout.item_speech_first_guide, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header holder has nothing to bind, so only page rows are filled.
        if (holder instanceof FirstHolder) {
            final FirstHolder firstHolder = (FirstHolder) holder;
            // With three pages there are four rows, and position 2 binds bootPages[1].
            BootPage bootPage = bootPages.get(position - 1);
            firstHolder.title.setText(bootPage.getTitle());
            firstHolder.content.setText(bootPage.getSubTitle());
            //处理不同教程的显示
            firstHolder.icon.setImageResource(getIconResource(bootPage.getThemeIcon()));

            // The reported position is the adapter position captured at bind time, header
            // included, so position 1 pairs with bootPages[0].
            firstHolder.itemView.setOnClickListener(view -> itemClickListener.onItemClick(position, bootPages.get(position - 1)));

        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header; an empty page list still shows the header alone.
        return bootPages.size() + 1;
    }

    class FirstHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView title;
        private TextView content;

        FirstHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.speech_guide_icon);
            title = view.findViewById(R.id.speech_guide_title);
            content = view.findViewById(R.id.speech_guide_content);
        }
    }


    class HeaderHolder extends RecyclerView.ViewHolder {


        public HeaderHolder(View view) {
            super(view);
        }
    }


    /**
     * Maps a theme icon name to its guide drawable; names not listed here fall back to the contact
     * icon.
     */
    private int getIconResource(String image) {
        int iconRes = 0;
        switch (image) {
            case "contact":
                iconRes = R.drawable.speech_icon_guide_contact;
                break;
            case "broadcast":
                iconRes = R.drawable.speech_icon_guide_broadcast;
                break;
            case "collaboration":
                iconRes = R.drawable.speech_icon_guide_collaboration;
                break;
            case "meeting":
                iconRes = R.drawable.speech_icon_guide_meeting;
                break;
            case "schedule":
                iconRes = R.drawable.speech_icon_guide_schedule;
                break;
            case "task":
                iconRes = R.drawable.speech_icon_guide_task;
                break;
            case "edoc":
                iconRes = R.drawable.speech_icon_guide_edoc;
                break;
            case "document":
                iconRes = R.drawable.speech_icon_guide_document;
                break;
            case "relatedToMe":
                iconRes = R.drawable.speech_icon_guide_relatedtome;
                break;
            case "appSetting":
                iconRes = R.drawable.speech_icon_guide_appsetting;
                break;
            case "companyInformation":
                iconRes = R.drawable.speech_icon_guide_companyinformation;
                break;
            case "report":
                iconRes = R.drawable.speech_icon_guide_report;
                break;
            case "template":
                iconRes = R.drawable.speech_icon_guide_template;
                break;

            default:
                iconRes = R.drawable.speech_icon_guide_contact;
                break;
        }
        return iconRes;
    }


    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row a distinct type, and onCreateViewHolder relies on
        // type 0 meaning the header.
        return position;
    }

    public interface GuideItemClickListener{
        void onItemClick(int position, BootPage bootPage);
    }

}
