/*
 * Feeds the assistant's RecyclerView from a list of BaseViewModel rows. getItemViewType picks one
 * of six row kinds from each model's class, node type and speaker; onCreateViewHolder inflates the
 * matching layout and onBindViewHolder fills it. Rows are appended through Refreach or Refreachs,
 * which rebind everything and scroll to the newest row. Taps on choices and on files go out
 * through the ContentAdapterClickListener, which must be set before any such row is tapped.
 */
package com.rentedex.cmp.speech.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.cmp.speech.R;
import com.rentedex.cmp.speech.data.model.SpeechQaFileData;
import com.rentedex.cmp.speech.data.model.SpeechQaTipData;
import com.rentedex.cmp.speech.data.model.SpeechQaTipsSet;
import com.rentedex.cmp.speech.ui.model.BaseViewModel;
import com.rentedex.cmp.speech.ui.model.ScheduleViewModel;
import com.rentedex.cmp.speech.ui.util.CommonUtils;
import com.rentedex.cmp.speech.ui.util.ViewUtils;
import com.rentedex.cmp.speech.ui.view.MyListView;
import com.rentedex.cmp.speech.ui.view.clickablespan.SpeechClickableSpan;

import java.util.ArrayList;

/**
 * The dialogue of the first assistant screen: the user's words on the right, the assistant's on
 * the left (with its "##choices##" tappable once), the lists it found, the question tips of an AI
 * app, the files of an answer and the same-name choice.
 */
public class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These view type codes are returned by getItemViewType and switched on in onCreateViewHolder;
     * their values only need to differ from each other.
     */
    private static final int LEFT = 1;
    private static final int RIGHT = 2;
    private static final int LIST = 3;
    private static final int TIPS = 4;
    private static final int FILE = 5;
    private static final int HEADER = 6;

    private final Context mContext;
    /**
     * The list given to the constructor is stored as is, not copied, so the caller and the adapter
     * share the same rows.
     */
    private final ArrayList<BaseViewModel> mList;
    /**
     * This is used only to scroll to the last row after additions; if it is null, no scrolling
     * happens.
     */
    private final RecyclerView mRecyclerView;
    private ContentAdapterClickListener listener;
    private AppCompatActivity activity;

    public ContentAdapter(Context context, ArrayList<BaseViewModel> list, RecyclerView recyclerView) {
        this.mContext = context;
        this.mList = list;
        this.mRecyclerView = recyclerView;
    }

    public void setListener(ContentAdapterClickListener listener) {
        this.listener = listener;
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    /** Adds one row; the choices of earlier rows can no longer be tapped. */
    public void Refreach(BaseViewModel viewModel) {
        // Only an assistant row disables the choices of earlier rows; a row of the user's own
        // words leaves them tappable.
        if (!viewModel.isPerson()) {
            for (BaseViewModel model : mList) {
                model.setCanClick(false);
            }
        }
        mList.add(viewModel);
        // A full rebind is needed because earlier rows may have lost their tappable choices, not
        // just because a new row was added.
        notifyDataSetChanged();
        scrollToEnd();
    }

    public void Refreachs(ArrayList<BaseViewModel> list) {
        // Unlike Refreach, this bulk add leaves earlier choices tappable, whoever speaks in the
        // new rows.
        mList.addAll(list);
        notifyDataSetChanged();
        scrollToEnd();
    }

    private void scrollToEnd() {
        if (mRecyclerView != null && getItemCount() > 0) {
            mRecyclerView.scrollToPosition(getItemCount() - 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        BaseViewModel model = mList.get(position);
        // A null node type counts as empty, so the string comparisons below never see null.
        String type = model.getNodeType() == null ? "" : model.getNodeType();
        // The order of the checks matters. A header wins over everything, and any
        // ScheduleViewModel becomes a list row whatever its node type, so a ScheduleViewModel
        // marked QA_TIP still shows as a list.
        if ("header".equals(type)) {
            return HEADER;
        } else if (model instanceof ScheduleViewModel) {
            return LIST;
        } else if ("QA_TIP".equals(type) || "QA_TIP_DETAIL".equals(type) || "SAMENAME".equals(type)) {
            return TIPS;
        } else if ("FAQ_FILE".equals(type)) {
            return FILE;
        } else if (model.isPerson() && !"firstnote".equals(type)) {
            return RIGHT;
        }
        return LEFT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case RIGHT:
                return new TextHolder(inflater.inflate(R.layout.item_speech_content_right_new, parent, false), R.id.tv_right);
            case LIST:
                return new ListHolder(inflater.inflate(R.layout.speech_todayplan_main_new, parent, false));
            case TIPS:
                return new TipsHolder(inflater.inflate(R.layout.item_speech_leave_category, parent, false));
            case FILE:
                return new FileHolder(inflater.inflate(R.layout.item_speech_file_message_new, parent, false));
            case HEADER:
                // Headers get an empty placeholder view, and onBindViewHolder does nothing for
                // them, since this holder matches none of its branches.
                return new RecyclerView.ViewHolder(new View(mContext)) {
                };
            default:
                return new TextHolder(inflater.inflate(R.layout.item_speech_content_left_new, parent, false), R.id.tv_left);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaseViewModel model = mList.get(position);
        if (holder instanceof TextHolder) {
            TextHolder textHolder = (TextHolder) holder;
            // A prepared span text wins over the word, so the formatting and links it was built
            // with are kept.
            if (model.getSpannableStringBuilder() != null) {
                textHolder.textView.setText(model.getSpannableStringBuilder());
            } else {
                textHolder.textView.setText(model.isPerson() ? model.getWord() : choices(model));
            }
            // Without LinkMovementMethod, the clickable spans made by choices would not receive
            // taps.
            textHolder.textView.setMovementMethod(LinkMovementMethod.getInstance());
            // Only layouts that contain this id are touched, and in those the edit control is
            // always hidden.
            if (holder.itemView.findViewById(R.id.lv_right_edit) != null) {
                holder.itemView.findViewById(R.id.lv_right_edit).setVisibility(View.GONE);
            }
        } else if (holder instanceof ListHolder) {
            bindList((ScheduleViewModel) model, (ListHolder) holder);
        } else if (holder instanceof TipsHolder) {
            RecyclerView rv = ((TipsHolder) holder).recyclerView;
            // A fresh layout manager is set on each bind, because the holder may be recycled from
            // another tips row.
            rv.setLayoutManager(new LinearLayoutManager(mContext));
            Object data = model.getData();
            // Tip data whose set is null, and data of any type not checked here, set no adapter.
            if (data instanceof SpeechQaTipData && ((SpeechQaTipData) data).getTipsSet() != null) {
                rv.setAdapter(new QaTipAdapter(mContext, ((SpeechQaTipData) data).getTipsSet(), listener));
            } else if (data instanceof SpeechQaTipsSet) {
                rv.setAdapter(new QaDetailAdapter(mContext, ((SpeechQaTipsSet) data).getTips(), listener));
            } else if (data instanceof RecyclerView.Adapter) {
                rv.setAdapter((RecyclerView.Adapter) data);
            }
        } else if (holder instanceof FileHolder) {
            FileHolder fileHolder = (FileHolder) holder;
            SpeechQaFileData file = (SpeechQaFileData) model.getData();
            fileHolder.name.setText(file.getFilename());
            // A file size that is null or is not a whole number leaves the size text empty.
            try {
                fileHolder.size.setText(CommonUtils.formatFileSize(Long.parseLong(file.getFileSize())));
            } catch (NumberFormatException e) {
                fileHolder.size.setText("");
            }
            // The file type is given a leading dot, so "pdf" is looked up as ".pdf".
            fileHolder.icon.setImageResource(CommonUtils.fileTypeImageId(mContext, "." + file.getType()));
            fileHolder.itemView.setOnClickListener(v -> listener.download(file));
        }
    }

    /** "##A##" parts of the assistant's words are choices; tapped, they are said for the user. */
    private CharSequence choices(BaseViewModel model) {
        String word = model.getWord() == null ? "" : model.getWord();
        // Plain words just lose their "$$" marks; when "##" is present, those marks stay in the
        // text.
        if (!word.contains("##")) {
            return word.replace("$$", "");
        }
        SpannableStringBuilder sp = new SpannableStringBuilder();
        // split gives alternating pieces, so "请选择##是##还是##否##" gives ["请选择", "是", "还是", "否"], with
        // the trailing empty piece dropped, and the odd indexes 1 and 3 become choices.
        String[] split = word.split("##");
        for (int i = 0; i < split.length; i++) {
            // Once the row can no longer be clicked, every piece, choices included, is appended as
            // plain text.
            if (i % 2 == 0 || !model.isCanClick()) {
                sp.append(split[i]);
            } else {
                SpannableString choice = new SpannableString(split[i]);
                choice.setSpan(new SpeechClickableSpan(mContext, split[i], model.getNodeType(), i,
                                (widget, key, type) -> {
                                    // The row is disabled and rebound before the choice is passed
                                    // on, so the rebound row has no span left for a second tap.
                                    model.setCanClick(false);
                                    notifyDataSetChanged();
                                    listener.resultData(key, type);
                                }),
                        0, split[i].length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                sp.append(choice);
            }
        }
        return sp;
    }

    private void bindList(ScheduleViewModel model, ListHolder holder) {
        // Both containers are emptied first, because a recycled holder still carries the lists of
        // an earlier row.
        holder.planLayout.removeAllViews();
        holder.beyondLayout.removeAllViews();
        // The plan part needs both items and a head text; an expense card, for example, has an
        // empty plan head and so hides it.
        boolean hasPlan = model.getPlanList().size() > 0 && !TextUtils.isEmpty(model.getPlanHead());
        holder.planHead.setVisibility(hasPlan ? View.VISIBLE : View.GONE);
        if (hasPlan) {
            ViewUtils.settext(holder.planTitle, model.getPlanHead());
            holder.planLayout.addView(list(new TodayPlanAdapter(mContext, model.getPlanList())));
        }
        // The beyond head shows whenever its text is set, and its list is added whenever it has
        // items; the two checks are independent of each other.
        boolean hasBeyond = !TextUtils.isEmpty(model.getBeyondhead());
        holder.beyondHead.setVisibility(hasBeyond ? View.VISIBLE : View.GONE);
        ViewUtils.settext(holder.beyondTitle, model.getBeyondhead());
        if (model.getBeyondContentList().size() > 0) {
            holder.beyondLayout.addView(list(new TodayBeyondAdapter(mContext, model.getBeyondContentList())));
        }
        // The "more" footer is always hidden here, and the normal footer takes the model's foot
        // text.
        holder.footMore.setVisibility(View.GONE);
        ViewUtils.settext(holder.footNormal, model.getFoot());
    }

    private MyListView list(android.widget.ListAdapter adapter) {
        // Each list gets its own MyListView, set to full width and to the height of its content.
        MyListView view = (MyListView) View.inflate(mContext, R.layout.speech_view_mylistview, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        view.setAdapter(adapter);
        return view;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * One holder class serves both text layouts; the constructor is told which TextView id to look
     * up.
     */
    static class TextHolder extends RecyclerView.ViewHolder {
        TextView textView;

        TextHolder(View view, int textId) {
            super(view);
            textView = view.findViewById(textId);
        }
    }

    static class ListHolder extends RecyclerView.ViewHolder {
        LinearLayout planHead, planLayout, beyondHead, beyondLayout, footMore;
        TextView planTitle, beyondTitle, footNormal;

        ListHolder(View view) {
            super(view);
            planHead = view.findViewById(R.id.ll_plantitle);
            planTitle = view.findViewById(R.id.tv_today);
            planLayout = view.findViewById(R.id.ll_plan);
            beyondHead = view.findViewById(R.id.ll_beyondtitle);
            beyondTitle = view.findViewById(R.id.tv_beyondtitle);
            beyondLayout = view.findViewById(R.id.ll_beyond);
            footNormal = view.findViewById(R.id.tv_foot_normal);
            footMore = view.findViewById(R.id.ll_foot_more);
        }
    }

    static class TipsHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        TipsHolder(View view) {
            super(view);
            recyclerView = view.findViewById(R.id.speech_leave_category_rv);
        }
    }

    static class FileHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name, size;

        FileHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.speech_iv_file_type_image);
            name = view.findViewById(R.id.speech_tv_file_name);
            size = view.findViewById(R.id.speech_tv_file_size);
        }
    }

    /**
     * Receives the taps from rows: resultData gets a chosen option with its node type, download
     * gets a file, and clickMore gets a tip set.
     */
    public interface ContentAdapterClickListener {
        void resultData(String searchParam, String nodeType);

        void download(SpeechQaFileData speechQaFileData);

        void clickMore(SpeechQaTipsSet tipset);
    }
}
