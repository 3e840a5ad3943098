/*
 * Renders a conversation as a RecyclerView of BaseViewModel items, mostly chat bubbles plus
 * schedule lists, staff and leave cards, files, IM cards and embedded web pages. getItemViewType
 * maps each model's node type string to a numeric view type, onCreateViewHolder builds a holder
 * per type, and onBindViewHolder fills it by checking the holder's class. canClickList and
 * canClickNodeType record which positions still offer tappable choices; Refreach and span taps
 * switch those choices off and rebind them. Taps go out through ContentAdapterClickListener, so
 * setListener must run before users can tap, and setActivity before any web item is created or
 * attached.
 */
package com.rentedex.cmp.speech.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.lib_http.utile.GlideUtils;
import com.rentedex.cmp.lib_offlinecontact.entity.CMPOfflineContactMember;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.speech.R;
import com.rentedex.cmp.speech.data.model.LeaveData;
import com.rentedex.cmp.speech.data.model.SpeechQaFileData;
import com.rentedex.cmp.speech.domain.controller.base.BaseController;
import com.rentedex.cmp.speech.domain.util.InvokeUtil;
import com.rentedex.cmp.speech.domain.util.XiaoZhiUtil;
import com.rentedex.cmp.speech.ui.activity.SpeechMoreActivity;
import com.rentedex.cmp.speech.ui.fragment.SpeechWebViewFragment;
import com.rentedex.cmp.speech.ui.model.BaseViewModel;
import com.rentedex.cmp.speech.ui.model.IMCardViewModel;
import com.rentedex.cmp.speech.ui.model.ScheduleViewModel;
import com.rentedex.cmp.speech.ui.model.WebViewMdel;
import com.rentedex.cmp.speech.ui.util.CommonUtils;
import com.rentedex.cmp.speech.ui.util.ViewUtils;
import com.rentedex.cmp.speech.ui.view.MeasureFlowLayoutManager;
import com.rentedex.cmp.speech.ui.view.MyListView;
import com.rentedex.cmp.speech.ui.view.clickablespan.ColorClickableSpan;
import com.rentedex.cmp.speech.ui.view.clickablespan.SpeechClickableSpan;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements LeaveCategorySelectListener so that a nested LeaveCategoryAdapter can hand a picked
 * category back through categorySelect.
 */
public class ContentNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LeaveCategoryAdapter.LeaveCategorySelectListener {

    /**
     * Matches a markdown-style link "[text](target)": group 1 is the visible text and group 2 the
     * target, and neither part may contain ']'. The lazy quantifiers stop at the first closing
     * bracket, so "a [X](1) b [Y](2)" gives two matches with texts X and Y instead of one match
     * spanning both.
     */
    private static final Pattern markDownPattern = Pattern.compile(
            "\\[([^\\]]*?)\\]\\(([^\\]]*?)\\)"
    );
    /**
     * Node type of the items whose choices are currently live; an empty string means none.
     * Refreach compares each new item's node type against it to decide whether the old choices
     * stay usable.
     */
    private String canClickNodeType = "";
    private Context mContext;
    /**
     * Needed to build the type 43 web container and to start a RongIM chat from an IM card.
     */
    private AppCompatActivity activity;
    /**
     * Backing list, kept as the same object the constructor received; Refreach and Refreachs
     * append to its end, and each position read below indexes into it.
     */
    ArrayList<BaseViewModel> mList;
    private RecyclerView mRecyclerView;
    private LayoutInflater factory;
    private FragmentManager fragmentManager;
    /**
     * Overwritten on every web attach, so it only ever refers to the most recently started
     * transaction.
     */
    private FragmentTransaction fragmentTransaction;

    /**
     * Must be called before a web item is created or attached, because type 43 builds its
     * container from activity and onViewAttachedToWindow uses fragmentManager without checking it.
     */
    public void setActivity(AppCompatActivity activity){
        this.activity = activity;
        fragmentManager = activity.getSupportFragmentManager();
    }
    /**
     * Called without a null check from every tap handler, so it has to be set before any item can
     * be tapped.
     */
    ContentAdapterClickListener listener;
    /**
     * Positions whose tappable parts are currently live. Bindings add to it, and a position can
     * appear more than once if it is bound again. It is emptied after those items are switched
     * off, either in Refreach or in contentClickListener.
     */
    List<Integer> canClickList = new ArrayList<>();
    // Next id for a web view container, counted downwards
    private int nextWebContainerId = 16777214;

    public void setListener(ContentAdapterClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores references and creates the inflater; the activity and listener are provided
     * later through their setters.
     */
    public ContentNewAdapter(Context mContext, ArrayList<BaseViewModel> mList, RecyclerView mRecyclerView) {
        this.mContext = mContext;
        this.mList = mList;
        this.mRecyclerView = mRecyclerView;
        factory = LayoutInflater.from(mContext);
    }

    /**
     * Holds an empty container that onBindViewHolder refills with a fresh list view on every bind.
     */
    private class ScheduleViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;

        private ScheduleViewHolder(View view) {
            super(view);
            container = (LinearLayout) view.findViewById(R.id.container);
        }
    }

    /**
     * Its item view is the FrameLayout itself, used as a fragment container. It keeps the position
     * from the last bind so that the delayed attach code can look up the matching model.
     */
    public class WebViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout   webView;
        private int positionn;

        public void setPosition(int position) {
            positionn = position;
        }

        public int getPositionn() {
            return positionn;
        }

        public WebViewHolder(View view) {
            super(view);
            webView = (FrameLayout) view;
        }
    }

    /**
     * IM card: a tip line, the recipient's name and the message content, plus the sending user's
     * avatar.
     */
    public class ImHolder extends RecyclerView.ViewHolder {
        private TextView   tipTv;
        private TextView acceptNameTv;
        private TextView acceptContentTv;
        private ImageView senderIcon;

        public ImHolder(View view) {
            super(view);
            tipTv = (TextView) view.findViewById(R.id.tv_left);
            acceptNameTv = (TextView) view.findViewById(R.id.im_card_tv_user_name);
            acceptContentTv = (TextView) view.findViewById(R.id.im_card_tv_content);
            senderIcon = (ImageView) view.findViewById(R.id.iv_my_head);
        }
    }

    /**
     * Three sections for a card item: a plan header with its list, a "beyond" header with its
     * list, and a footer that shows either plain text, a "more" row, or an empty footer view.
     */
    public class DocViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout planhead;
        private TextView     plantitle;
        private LinearLayout llplan;
        private LinearLayout beyondhead;
        private TextView     beyondtitle;
        private LinearLayout llbeyond;
        private LinearLayout llfoot;
        private TextView     tvfootnormal;
        private LinearLayout llfootmore;
        private TextView     tvfootmore;
        private ImageView    ivfoot;
        private View         footView;

        public DocViewHolder(View view) {
            super(view);
            planhead = (LinearLayout) view.findViewById(R.id.ll_plantitle);
            plantitle = (TextView) view.findViewById(R.id.tv_today);
            llplan = (LinearLayout) view.findViewById(R.id.ll_plan);
            beyondhead = (LinearLayout) view.findViewById(R.id.ll_beyondtitle);
            beyondtitle = (TextView) view.findViewById(R.id.tv_beyondtitle);
            llbeyond = (LinearLayout) view.findViewById(R.id.ll_beyond);
            llfoot = (LinearLayout) view.findViewById(R.id.ll_foot);
            tvfootnormal = (TextView) view.findViewById(R.id.tv_foot_normal);
            llfootmore = (LinearLayout) view.findViewById(R.id.ll_foot_more);
            tvfootmore = (TextView) view.findViewById(R.id.tv_foot_more);
            ivfoot = (ImageView) view.findViewById(R.id.iv_foot_more);
            footView = view.findViewById(R.id.footer_view);

        }
    }

    /**
     * Left-side bubble. Its text can carry clickable spans built by addClickablePart.
     */
    public class ContentLeftHolder extends RecyclerView.ViewHolder {
        private TextView contentTv;

        public ContentLeftHolder(View view) {
            super(view);
            contentTv = (TextView) view.findViewById(R.id.tv_left);
        }
    }

    /**
     * Right-side bubble for the user's own words; editLy is the edit control, which is shown only
     * on one bubble at a time.
     */
    public class ContentRightHolder extends RecyclerView.ViewHolder {
        private TextView contentTv;
        private TextView editLy;

        public ContentRightHolder(View view) {
            super(view);
            contentTv = (TextView) view.findViewById(R.id.tv_right);
            editLy = (TextView) view.findViewById(R.id.lv_right_edit);
        }
    }

    public class SelectedPeopleHolder extends RecyclerView.ViewHolder {
        private TextView tvPeople;

        public SelectedPeopleHolder(View view) {
            super(view);
            tvPeople = (TextView) view.findViewById(R.id.tv_speech_selected_people);
        }
    }

    public class LeaveHolder extends RecyclerView.ViewHolder{
        private TextView beginTimeTv;
        private TextView endTimeTv;
        private TextView categoryTv;
        private TextView reasonTv;
        private TextView totalTimeTv;
        public LeaveHolder(View view){
            super(view);
            beginTimeTv = view.findViewById(R.id.speech_leave_begin_time_tx);
            endTimeTv = view.findViewById(R.id.speech_leave_end_time_tx);
            categoryTv = view.findViewById(R.id.speech_leave_category_tx);
            reasonTv = view.findViewById(R.id.speech_leave_reason_tv);
            totalTimeTv = view.findViewById(R.id.speech_leave_total_time_tx);
        }
    }

    /**
     * Staff card with four action buttons that share a single handler. clickString acts as a
     * one-tap guard: once it is set, further taps are ignored until a bind resets it to an empty
     * string.
     */
    public class StaffCardHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView staffIconIv;
        private TextView staffNameTv;
        private TextView staffDepartMentJobTv;
        private TextView staffPhoneTv;
        private LinearLayout staffActionlayout;
        private TextView staffCollTv;
        private TextView staffImTv;
        private TextView staffCallTv;
        private TextView staffMessageTv;
        private String clickString = "";

        public void setClickString(String clickString) {
            this.clickString = clickString;
        }

        public StaffCardHolder(View itemView) {
            super(itemView);
            staffIconIv = itemView.findViewById(R.id.speech_staff_icon_iv);
            staffNameTv = itemView.findViewById(R.id.speech_staff_name_tv);
            staffDepartMentJobTv = itemView.findViewById(R.id.speech_staff_department_job_tv);
            staffPhoneTv = itemView.findViewById(R.id.speech_staff_phone_tv);
            staffActionlayout = itemView.findViewById(R.id.speech_staff_action_layout);
            staffCollTv = itemView.findViewById(R.id.speech_staff_card_coll_tv);
            staffImTv = itemView.findViewById(R.id.speech_staff_card_im_tv);
            staffCallTv = itemView.findViewById(R.id.speech_staff_card_call_tv);
            staffMessageTv = itemView.findViewById(R.id.speech_staff_card_message_tv);
            staffCallTv.setOnClickListener(this);
            staffMessageTv.setOnClickListener(this);
            staffCollTv.setOnClickListener(this);
            staffImTv.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The guard is checked first. The tapped view's id chooses a label resource, and that
            // label is sent with node type "STAFF". If the id matches none of the four buttons,
            // clickString stays empty, so an empty string is sent and the guard stays open.
            if (TextUtils.isEmpty(clickString)){
                int id = view.getId();
                if (id == R.id.speech_staff_card_call_tv) {
                    clickString = mContext.getString(R.string.speech_staff_call);
                } else if (id == R.id.speech_staff_card_message_tv) {
                    clickString = mContext.getString(R.string.speech_staff_message);
                } else if (id == R.id.speech_staff_card_coll_tv) {
                    clickString = mContext.getString(R.string.speech_staff_coll);
                } else if (id == R.id.speech_staff_card_im_tv) {
                    clickString = mContext.getString(R.string.speech_staff_im);
                }
                listener.resultData(clickString,"STAFF");
            }

        }
    }

    public class LeaveCategoryHoler extends RecyclerView.ViewHolder{
        private RecyclerView leaveCategoryRv;

        public LeaveCategoryHoler(View view){
            super(view);
            leaveCategoryRv = view.findViewById(R.id.speech_leave_category_rv);
        }
    }

    /**
     * Leave-failure card with a jump button and a cancel button that share one one-tap guard,
     * re-armed by onBindViewHolder while the item is clickable.
     */
    public class LeaveSendFailedHolder extends RecyclerView.ViewHolder {
        private String clickString = "";
        private LinearLayout failedActionLayout;
        private TextView jumpTv;
        private TextView cancelTv;

        public void setClickString(String clickString) {
            this.clickString = clickString;
        }

        public LeaveSendFailedHolder(View view) {
            super(view);
            failedActionLayout = view.findViewById(R.id.speech_leave_form_failed_action_layout);
            jumpTv = view.findViewById(R.id.speech_leave_form_failed_jump_tv);
            cancelTv = view.findViewById(R.id.speech_leave_form_failed_cancel_tv);
            jumpTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends whatever label the bind step put on the button, either "选择" or "查看",
                    // so the caller receives the visible text.
                    if (TextUtils.isEmpty(clickString)){
                        clickString = jumpTv.getText().toString();
                        listener.resultData(clickString,"");
                    }

                }
            });
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(clickString)) {
                        // Cancel always sends the fixed string "取消" with an empty node type.
                        clickString = "取消";
                        listener.resultData(clickString,"");
                    }
                }
            });
        }
    }

    /**
     * Shows a spannable that the model has already built; the adapter adds no spans of its own
     * here.
     */
    public class ContentClickHolder extends RecyclerView.ViewHolder{
        private TextView contentTv;

        public ContentClickHolder(View view){
            super(view);
            contentTv = view.findViewById(R.id.tv_left);
        }
    }

    /**
     * File row with a type icon, name and size; a tap on the row asks the listener to download the
     * file.
     */
    public class FileHolder extends RecyclerView.ViewHolder{
        private ImageView fileTypeImage;
        private TextView fileNameTv;
        private TextView fileSizeTv;

        public FileHolder(@NonNull View itemView) {
            super(itemView);
            fileTypeImage = itemView.findViewById(R.id.speech_iv_file_type_image);
            fileNameTv = itemView.findViewById(R.id.speech_tv_file_name);
            fileSizeTv = itemView.findViewById(R.id.speech_tv_file_size);
        }
    }

    /**
     * resultData carries the chosen text and the node type it came from, download carries the
     * tapped file, and edit carries the text of the user's bubble.
     */
    public interface ContentAdapterClickListener {
        void resultData(String searchParam, String nodeType);

        void download(SpeechQaFileData speechQaFileData);

        void edit(String content);
    }

    /**
     * 25, 29 and 36 ("HELP") share the left text bubble, and 28 is the user's right bubble. Types
     * without a case get an empty placeholder View that binds nothing.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case 36:
            case 29:
                view = factory.inflate(R.layout.item_speech_content_left_new, parent, false);
                holder = new ContentLeftHolder(view);
                break;
            case 25:
                view = factory.inflate(R.layout.item_speech_content_left_new, parent, false);
                holder = new ContentLeftHolder(view);
                break;
            case 28:
                view = factory.inflate(R.layout.item_speech_content_right_new, parent, false);
                holder = new ContentRightHolder(view);
                break;
            case 9:
                view = factory.inflate(R.layout.item_speech_schdule, parent, false);
                holder = new ScheduleViewHolder(view);
                break;
            case 12:
                view = factory.inflate(R.layout.speech_todayplan_main_new, parent, false);
                holder = new DocViewHolder(view);
                break;
            case 21:
                view = factory.inflate(R.layout.item_speech_selected_people, parent, false);
                holder = new SelectedPeopleHolder(view);
                break;
            case 31:
                view = factory.inflate(R.layout.item_speech_leave_form_new, parent, false);
                holder = new LeaveHolder(view);
                break;
            case 32:
                view = factory.inflate(R.layout.item_speech_staff_card_new, parent, false);
                holder = new StaffCardHolder(view);
                break;
            case 33:
                view = factory.inflate(R.layout.item_speech_leave_category, parent, false);
                holder = new LeaveCategoryHoler(view);
                break;
            case 34:
                view = factory.inflate(R.layout.item_speech_send_leaveform_failed, parent, false);
                holder = new LeaveSendFailedHolder(view);
                break;
            case 37:
                view = factory.inflate(R.layout.item_speech_qa_content, parent, false);
                holder = new ContentClickHolder(view);
                break;
            case 38:
                view = factory.inflate(R.layout.item_speech_file_message_new,parent, false);
                holder = new FileHolder(view);
                break;
            case 43:
                // Built in code instead of inflated. It uses activity, so setActivity must already
                // have been called.
                FrameLayout frameLayout = new FrameLayout(activity);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                frameLayout.setBackgroundResource(R.color.transparent);
                frameLayout.setLayoutParams(layoutParams);
                // FragmentTransaction.replace finds its container by id, so each container needs
                // its own id for a fragment to land in the right item. The counter goes down by
                // one for each new container.
                frameLayout.setId(nextWebContainerId--);
                holder = new WebViewHolder(frameLayout);
                break;
            case 44:
                view = factory.inflate(R.layout.item_speech_cancel, parent, false);
                // Shows a static layout; onBindViewHolder has no branch for this anonymous holder
                // class, so nothing is bound.
                holder = new RecyclerView.ViewHolder(view) {
                };
                break;
            case 45:
                view = factory.inflate(R.layout.item_speech_im_card, parent, false);
                holder =new ImHolder(view);
                break;
            default:
                // A bare View with no layout inflated; no bind branch matches it, so the row shows
                // nothing.
                holder = new RecyclerView.ViewHolder(new View(mContext)) {
                };
        }
        return holder;
    }

    /**
     * Position of the user bubble that shows the edit control. Refreach sets it to the index of
     * each newly appended person item; it starts at 0.
     */
    private int editPosition = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LogUtils.i("wuwu", () ->holder.getClass().getSimpleName()+position );
        if (holder instanceof WebViewHolder){
            WebViewHolder webViewHolder = (WebViewHolder) holder;
            // Only the position is recorded here; the fragment is attached later in
            // onViewAttachedToWindow.
            webViewHolder.setPosition(position);
        } else if (holder instanceof ImHolder){
            ImHolder imHolder = (ImHolder) holder;
            // Type 45 is only chosen for "im_card" nodes. Such a model must be an IMCardViewModel
            // whose data is a CMPOfflineContactMember, otherwise these casts throw.
            IMCardViewModel viewModel = (IMCardViewModel) mList.get(position);
            imHolder.tipTv.setText(viewModel.getWord());
            final CMPOfflineContactMember acceptEntity = ((CMPOfflineContactMember) viewModel.getData());
            imHolder.acceptContentTv.setText(viewModel.getContent());
            imHolder.acceptNameTv.setText("发送给: "+acceptEntity.getName());
            // Opens a RongIM private chat using the recipient's org id and name.
            imHolder.itemView.setOnClickListener(v -> {
                RongIM.getInstance().startPrivateChat(activity, acceptEntity.getOrgID(), acceptEntity.getName());
            });
            // The sender avatar is loaded by the current user's id when user info exists;
            // otherwise the default drawable is used.
            UserInfo userInfo = CMPUserInfoManager.getUserInfo();
            if (userInfo != null){
                String userID = userInfo.getUserID();
                GlideUtils.loadHandler(mContext, userID, imHolder.senderIcon, true);
            } else {
                GlideUtils.loadFromRes(mContext, R.drawable.ic_speech_def_user, imHolder.senderIcon);

            }

        } else if (holder instanceof ScheduleViewHolder) {
            ScheduleViewHolder viewHolder = (ScheduleViewHolder) holder;
            // A new list view is inflated on every bind. removeAllViews drops the one from the
            // holder's previous binding so that recycled rows do not stack lists.
            MyListView view = (MyListView) View.inflate(mContext, R.layout.speech_view_mylistview, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            view.setDivider(mContext.getResources().getDrawable(R.drawable.rc_cs_group_list_divide_line));
            viewHolder.container.removeAllViews();
            viewHolder.container.addView(view);
            ScheduleViewModel viewModel = (ScheduleViewModel) mList.get(position);
            TodayArrangeAdapter adapter = new TodayArrangeAdapter(mContext, viewModel.getPlanList());
            view.setAdapter(adapter);
        } else if (holder instanceof ContentLeftHolder) {
            ContentLeftHolder viewHolder = (ContentLeftHolder) holder;
            // LinkMovementMethod is what passes touch events to ClickableSpans; without it the
            // spans would show but not respond to taps.
            viewHolder.contentTv.setText(addClickablePart(mList.get(position), position));
            viewHolder.contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        } else if (holder instanceof ContentRightHolder) {
            ContentRightHolder viewHolder = (ContentRightHolder) holder;
            viewHolder.contentTv.setText(mList.get(position).getWord());
            // Only the bubble at editPosition, which is the latest user message appended through
            // Refreach, shows the edit control. Both branches set visibility because recycled
            // holders keep their old state.
            if (position == editPosition){
                viewHolder.editLy.setVisibility(View.VISIBLE);
            } else {
                viewHolder.editLy.setVisibility(View.GONE);
            }
            // The lambda captures the bind-time position and reads the word when tapped, so the
            // current text of that item is what goes to edit.
            viewHolder.editLy.setOnClickListener(v -> listener.edit(mList.get(position).getWord()));
        } else if (holder instanceof DocViewHolder) {
            DocViewHolder viewHolder = (DocViewHolder) holder;
            ScheduleViewModel viewModel = (ScheduleViewModel) mList.get(position);
            initDocView(viewModel, viewHolder, position);
        } else if (holder instanceof SelectedPeopleHolder) {
            SelectedPeopleHolder viewHolder = (SelectedPeopleHolder) holder;
            viewHolder.tvPeople.setText(mList.get(position).getWord());
        } else if (holder instanceof LeaveHolder){
            LeaveHolder viewHolder = (LeaveHolder) holder;
            Object data = mList.get(position).getData();
            // The fields are filled only when the item's data is a LeaveData.
            if (data instanceof LeaveData){
                LeaveData leaveData = (LeaveData) data;
                viewHolder.categoryTv.setText(leaveData.getCategory());
                viewHolder.beginTimeTv.setText(leaveData.getBegin());
                viewHolder.endTimeTv.setText(leaveData.getEnd());
                // Concatenating with an empty string makes a String, so the CharSequence overload
                // of setText is used whatever type getDays returns.
                viewHolder.totalTimeTv.setText(""+leaveData.getDays());
                // With no reason given, a sentence is built from the begin time and the category:
                // begin "09:00" and category "X" give "我于09:00请X".
                if (TextUtils.isEmpty(leaveData.getReason())){
                    viewHolder.reasonTv.setText("我于"+leaveData.getBegin()+"请"+leaveData.getCategory());
                } else {
                    viewHolder.reasonTv.setText(leaveData.getReason());
                }
            }
        } else if (holder instanceof StaffCardHolder){
            StaffCardHolder viewHolder = (StaffCardHolder) holder;
            CMPOfflineContactMember member = ((CMPOfflineContactMember) mList.get(position).getData());
            if (member != null) {
                GlideUtils.loadHandler(mContext, member.getOrgID(), viewHolder.staffIconIv, true);
                viewHolder.staffNameTv.setText(member.getName());
                viewHolder.staffDepartMentJobTv.setText(member.getDeptName() + "-" + member.getPostName());
                viewHolder.staffPhoneTv.setText(member.getMobilePhone());
                // Actions appear only while the item is clickable. Its position and "STAFF" are
                // registered so that Refreach or a span tap can switch the card off later.
                if (mList.get(position).isCanClick()) {
                    UserInfo userInfo = CMPUserInfoManager.getUserInfo();
                    // The IM button needs the "uc" permission, known user info, and a member other
                    // than the current user, so a card for oneself hides it.
                    if (InvokeUtil.hasPermissionsByAppKey("uc") && userInfo != null && !member.getOrgID().equals(userInfo.getUserID())) {
                        viewHolder.staffImTv.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.staffImTv.setVisibility(View.GONE);
                    }
                    // The "newcoll" permission controls the coll button.
                    if (InvokeUtil.hasPermissionsByAppKey("newcoll")) {
                        viewHolder.staffCollTv.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.staffCollTv.setVisibility(View.GONE);
                    }
                    // A phone that is empty or masked as six asterisks hides both call and
                    // message.
                    // Re-arms the card's one-tap guard for this binding.
                    viewHolder.setClickString("");
                    if (TextUtils.isEmpty(member.getMobilePhone()) || "******".equals(member.getMobilePhone())) {
                        viewHolder.staffCallTv.setVisibility(View.GONE);
                        viewHolder.staffMessageTv.setVisibility(View.GONE);
                    } else {
                        viewHolder.staffCallTv.setVisibility(View.VISIBLE);
                        viewHolder.staffMessageTv.setVisibility(View.VISIBLE);
                    }
                    canClickList.add(position);
                    canClickNodeType = "STAFF";
                    viewHolder.staffActionlayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.staffActionlayout.setVisibility(View.GONE);
                }
            }
        } else if (holder instanceof LeaveCategoryHoler){
            LogUtils.i("wujie",()->"LeaveCategoryHoler");
            LeaveCategoryHoler holer = (LeaveCategoryHoler) holder;
            holer.leaveCategoryRv.setLayoutManager(new MeasureFlowLayoutManager(mContext));
            LeaveCategoryAdapter adapter = new LeaveCategoryAdapter(mContext);
            // A clickable item lets the nested adapter report the pick through categorySelect.
            // Otherwise it highlights the word of the next item, which has to exist at position +
            // 1.
            if (mList.get(position).isCanClick()){
                canClickList.add(position);
                canClickNodeType = "LEAVECATEGORY";
                adapter.setListener(this);
            } else {
                adapter.setSeletString((mList.get(position+1)).getWord());
            }
            holer.leaveCategoryRv.setAdapter(adapter);
        } else if (holder instanceof LeaveSendFailedHolder){
            LeaveSendFailedHolder failedHolder = (LeaveSendFailedHolder) holder;
            BaseViewModel model = mList.get(position);
            // The jump label depends on whether the word contains "流程节点"; that label is also what
            // the jump tap sends.
            if (mList.get(position).getWord().contains("流程节点")){
                failedHolder.jumpTv.setText("选择");
            }else {
                failedHolder.jumpTv.setText("查看");
            }
            // While clickable, the guard is re-armed and the model's own node type becomes the
            // live type; otherwise both buttons are hidden.
            if (model.isCanClick()){
                canClickList.add(position);
                canClickNodeType = model.getNodeType();
                failedHolder.setClickString("");
                failedHolder.failedActionLayout.setVisibility(View.VISIBLE);
            } else {
                failedHolder.failedActionLayout.setVisibility(View.GONE);
            }
        } else if (holder instanceof ContentClickHolder){
            ContentClickHolder contentClickHolder = (ContentClickHolder) holder;
            // The ready-made spans still need LinkMovementMethod to receive taps.
            contentClickHolder.contentTv.setText(mList.get(position).getSpannableStringBuilder());
            contentClickHolder.contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        } else if (holder instanceof FileHolder){
            FileHolder fileHolder = (FileHolder) holder;
            Object data = mList.get(position).getData();
            if (data instanceof SpeechQaFileData){
                SpeechQaFileData speechQaFileData = (SpeechQaFileData) data;
                fileHolder.fileNameTv.setText(speechQaFileData.getFilename());
                // The size string is parsed as a long. A non-numeric size only prints a stack
                // trace and leaves the size text as it was.
                try {
                    fileHolder.fileSizeTv.setText(CommonUtils.formatFileSize(Long.valueOf(speechQaFileData.getFileSize())));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The icon is picked by extension, formed by putting "." in front of the type, for
                // example "pdf" becomes ".pdf".
                fileHolder.fileTypeImage.setImageDrawable(mContext.getResources().getDrawable(CommonUtils.fileTypeImageId(BaseApplication.getInstance(),"."+speechQaFileData.getType())));
                fileHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.download(speechQaFileData);
                    }
                });
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType;
        BaseViewModel viewModel = mList.get(position);

        if ("firstnote".equals(viewModel.getNodeType())) {
            itemViewType = 25;
        } else if ("docview".equals(viewModel.getNodeType()) || "todoview".equals(viewModel.getNodeType())) {
            itemViewType = 12;
        } else if ("bulview".equals(viewModel.getNodeType()) || "docview".equals(viewModel.getNodeType())) {
            itemViewType = 12;
        }else if ("colview".equals(viewModel.getNodeType())) {
            itemViewType = 12;
        }  else if ("SCHEDULE_EXPENSE".equals(viewModel.getNodeType())) {
            itemViewType = 12;
        } else if ("SEARCHSTA".equals(viewModel.getNodeType())) {
            itemViewType = 12;
        } else if ("SEARCHNEWS".equals(viewModel.getNodeType())) {
            itemViewType = 12;
        } else if ("scheduleview".equals(viewModel.getNodeType()) || "schedule".equals(viewModel.getNodeType())) {
            // Both schedule node types use the plain list layout 9.
            itemViewType = 9;
        } else if ("STAFF".equals(viewModel.getNodeType())){
            itemViewType = 32;
        } else if ("LEAVE".equals(viewModel.getNodeType())){
            itemViewType = 31;
        } else if ("LEAVECATEGORY".equals(viewModel.getNodeType())){
            // Leave category and leave failure nodes are shown as ordinary left bubbles.
            itemViewType = 29;
        } else if ("LEAVESENDFAILED".equals(viewModel.getNodeType())){
            itemViewType = 29;
        } else if ("HELP".equals(viewModel.getNodeType())){
            itemViewType = 36;
        } else if ("FAQ_KB".equals(viewModel.getNodeType())){
            itemViewType = 37;
        } else if ("FAQ_FILE".equals(viewModel.getNodeType())){
            itemViewType = 38;
        } else if ("webView".equals(viewModel.getNodeType())) {
            itemViewType = 43;
        } else if ("canceled".equals(viewModel.getNodeType())){
            itemViewType = 44;
        } else if ("im_card".equals(viewModel.getNodeType())){
            itemViewType = 45;
        } else if (viewModel.isPerson()) {
            itemViewType = 28;
        } else {
            itemViewType = 29;
        }
        return itemViewType;
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Appends one model and updates the live-choice state. Old choices are switched off when the
     * new item is not the user's (or is a "firstnote"), is not "UNITNOTE", and either its node
     * type differs from canClickNodeType or is "member" or "option". Example: live "STAFF" cards
     * and an incoming bot "LEAVE" item means every listed position becomes unclickable and is
     * rebound. An incoming "STAFF" item keeps them live, and a user message never clears them.
     */
    public synchronized void Refreach(BaseViewModel viewModel) {
        LogUtils.i("wujie",()->"viewModel"+viewModel.getNodeType()+"---"+viewModel.getWord()+canClickNodeType);
        int position = 0;
        if ((!viewModel.isPerson() || "firstnote".equals(viewModel.getNodeType())) && !"UNITNOTE".equals(viewModel.getNodeType())&& (!canClickNodeType.equals(viewModel.getNodeType()) || "member".equals(viewModel.getNodeType()) || "option".equals(viewModel.getNodeType()))) {
            for (int a : canClickList){
                mList.get(a).setCanClick(false);
                specialUpdate(a);
            }
            canClickNodeType = "";
            canClickList.clear();

        }
        // For a user message, the previous edit bubble is rebound so that its control hides.
        // editPosition then becomes the index the new item will take: with 5 items it becomes 5
        // and the add below places the item at index 5. On an empty list the starting 0 already
        // matches.
        if (viewModel.isPerson() && mList.size()>0){
            position = editPosition;
            editPosition = mList.size();
            specialUpdate(position);
        }
        // Appending at getItemCount() adds to the end; the posted update then refreshes the last
        // row and scrolls.
        mList.add(getItemCount(), viewModel);
         specialUpdate();
    }

    /**
     * Bulk append with a full refresh; it does not touch canClickList, canClickNodeType or
     * editPosition.
     */
    public void Refreachs(ArrayList<BaseViewModel> list) {
        mList.addAll(getItemCount(), list);
        notifyDataSetChanged();
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(getItemCount());
        }
    }

    /**
     * Fills the plan section, the beyond header and the beyond list plus footer. A nested list
     * view is inflated each time and old children are removed before adding it.
     */
    private void initDocView(ScheduleViewModel scheduleViewModel, DocViewHolder viewHolder, int posotion) {
        // The plan section is hidden when there are no plan items or the plan head is empty.
        if (scheduleViewModel.getPlanList().size() == 0 || scheduleViewModel.getPlanHead().equals("")) {
            viewHolder.llplan.removeAllViews();
            viewHolder.planhead.setVisibility(View.GONE);
        } else {
            viewHolder.llplan.removeAllViews();
            viewHolder.llbeyond.removeAllViews();
            viewHolder.planhead.setVisibility(View.VISIBLE);
            ViewUtils.settext(viewHolder.plantitle, scheduleViewModel.getPlanHead());
            MyListView view = (MyListView) View.inflate(mContext, R.layout.speech_view_mylistview, null);
            viewHolder.llplan.addView(view);
            view = (MyListView) view.findViewById(R.id.lv_mylistview);
            LogUtils.i("wujie",()->"scheduleViewModel--"+scheduleViewModel.getPlanList().size());
            TodayPlanAdapter adapter = new TodayPlanAdapter(mContext, scheduleViewModel.getPlanList());
            view.setAdapter(adapter);
        }
        if (scheduleViewModel.getBeyondhead() == null || "".equals(scheduleViewModel.getBeyondhead())) {
            viewHolder.beyondhead.setVisibility(View.GONE);
        } else {
            viewHolder.beyondhead.setVisibility(View.VISIBLE);
            ViewUtils.settext(viewHolder.beyondtitle, scheduleViewModel.getBeyondhead());
        }
        // Which footer is shown and which adapter is used depend on the node type. "scheduleview"
        // gets a count-only list. "SCHEDULE_EXPENSE" and the final branch show the foot text, or
        // the empty footer view when there is no foot. Other types with a total above 5 show five
        // rows and a "more" row.
        if (scheduleViewModel.getBeyondContentList().size() != 0) {
            MyListView view = (MyListView) View.inflate(mContext, R.layout.speech_view_mylistview, null);
            viewHolder.llbeyond.removeAllViews();
            viewHolder.llbeyond.addView(view);
            view = (MyListView) view.findViewById(R.id.lv_mylistview);
            if (scheduleViewModel.getNodeType().equals("scheduleview")) {
                // This adapter receives only the number of items, not the items themselves.
                TodayBeyondNumberAdapter adapter = new TodayBeyondNumberAdapter(mContext, scheduleViewModel.getBeyondContentList().size());
                view.setAdapter(adapter);
                if(scheduleViewModel.getFoot() == null || scheduleViewModel.getFoot().equals("")){
                    viewHolder.llfoot.setVisibility(View.GONE);
                }else{
                    viewHolder.llfoot.setVisibility(View.VISIBLE);
                    viewHolder.llfootmore.setVisibility(View.GONE);
                    viewHolder.tvfootnormal.setText(addClickablePart(scheduleViewModel, posotion));
                    viewHolder.tvfootnormal.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }else if (scheduleViewModel.getNodeType().equals("SCHEDULE_EXPENSE")){
                if (scheduleViewModel.getFoot() == null || scheduleViewModel.getFoot().equals("")) {
                    viewHolder.llfoot.setVisibility(View.VISIBLE);
                    viewHolder.llfootmore.setVisibility(View.GONE);
                    viewHolder.tvfootnormal.setVisibility(View.GONE);
                    viewHolder.footView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.llfoot.setVisibility(View.VISIBLE);
                    viewHolder.llfootmore.setVisibility(View.GONE);
                    viewHolder.tvfootnormal.setText(addClickablePart(scheduleViewModel, posotion));
                    viewHolder.tvfootnormal.setMovementMethod(LinkMovementMethod.getInstance());
                    viewHolder.footView.setVisibility(View.GONE);
                }
                TodayBeyondAdapter adapter = new TodayBeyondAdapter(mContext, scheduleViewModel.getBeyondContentList());
                view.setAdapter(adapter);
            } else if (!TextUtils.isEmpty(scheduleViewModel.total) && Integer.parseInt(scheduleViewModel.total) > 5) {
                viewHolder.llfoot.setVisibility(View.VISIBLE);
                viewHolder.tvfootnormal.setVisibility(View.GONE);
                viewHolder.footView.setVisibility(View.GONE);
                viewHolder.llfootmore.setVisibility(View.VISIBLE);
                ScheduleViewModel scheduleViewModelnew = new ScheduleViewModel();
                viewHolder.tvfootmore.setText("查看更多");
                for (int i = 0; i < 5; i++) {
                    scheduleViewModelnew.getBeyondContentList().add(scheduleViewModel.getBeyondContentList().get(i));
                }
                TodayBeyondAdapter adapter = new TodayBeyondAdapter(mContext, scheduleViewModelnew.getBeyondContentList());
                view.setAdapter(adapter);
                viewHolder.llfootmore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The controller's listener is stopped before leaving for the full list.
                        BaseController.getInstance(mContext).stopListener(false);

                        Intent intent;
                        // "SEARCHSTA" opens SpeechMoreActivity with the more URL as search key and
                        // the five shown items as JSON. Every other type opens a web view on the
                        // more URL. FLAG_ACTIVITY_NEW_TASK lets mContext start an activity even
                        // when it is not an Activity.
                        if (scheduleViewModel.getNodeType().equals("SEARCHSTA")) {
                            intent = new Intent();
                            intent.setClass(mContext, SpeechMoreActivity.class);
                            intent.putExtra("searchKey", scheduleViewModel.getMoreUrl());
                            intent.putExtra("all", GsonUtil.toJson(scheduleViewModelnew.getBeyondContentList()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        } else {
                            intent = new Intent();
                            intent.putExtra("showrobort", false);
                            intent.putExtra("isH5", true);
                            intent.putExtra("url", XiaoZhiUtil.setScreenAuto(scheduleViewModel.getMoreUrl()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            InvokeUtil.startWebViewActivity(mContext, intent);
                        }

                    }
                });
            } else {
                if(scheduleViewModel.getFoot() == null || scheduleViewModel.getFoot().equals("")){
                    viewHolder.llfoot.setVisibility(View.VISIBLE);
                    viewHolder.llfootmore.setVisibility(View.GONE);
                    viewHolder.tvfootnormal.setVisibility(View.GONE);
                    viewHolder.footView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.llfoot.setVisibility(View.VISIBLE);
                    viewHolder.llfootmore.setVisibility(View.GONE);
                    viewHolder.tvfootnormal.setText(addClickablePart(scheduleViewModel, posotion));
                    viewHolder.tvfootnormal.setMovementMethod(LinkMovementMethod.getInstance());
                    viewHolder.footView.setVisibility(View.GONE);
                }
                TodayBeyondAdapter adapter = new TodayBeyondAdapter(mContext, scheduleViewModel.getBeyondContentList());
                view.setAdapter(adapter);
            }


        }
    }

    /**
     * Posting defers the change notice to a later message on the current thread's Looper, after
     * the caller has finished changing the list. It refreshes the last row and scrolls toward the
     * end.
     */
    private void specialUpdate(){
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyItemChanged(getItemCount() - 1);
                if (mRecyclerView != null) {
                    mRecyclerView.scrollToPosition(getItemCount());
                }
            }
        });
    }

    /**
     * Same deferral for a single row; Refreach and span taps use it to rebind items they have just
     * switched off.
     */
    final void specialUpdate(final int position){
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyItemChanged(position);
            }
        });
    }

    /**
     * A category picked in the nested adapter is forwarded with an empty node type.
     */
    @Override
    public void categorySelect(String content) {
        listener.resultData(content,"");
    }

    /**
     * Builds bubble or footer text with tappable parts. Its source is the model's word, or the
     * foot for a ScheduleViewModel. Link syntax is tried first, then "##" markers, then "$$"
     * markers, and otherwise the text is used as plain text.
     */
    private SpannableStringBuilder addClickablePart(BaseViewModel viewModel, int posotion) {
        String getword = viewModel.getWord();
        if (viewModel instanceof ScheduleViewModel){
            getword = ((ScheduleViewModel) viewModel).getFoot();
        }
        Matcher matcher = markDownPattern.matcher(getword);
        SpannableStringBuilder sp = new SpannableStringBuilder();
        // Each "[text](target)" becomes its text as a SpeechClickableSpan and the target is
        // dropped. "Open [Mail](m) or [Chat](c)" becomes "Open Mail or Chat" with two spans. This
        // branch does not check isCanClick and does not register the position.
        if (matcher.find()) {
            sp.append(getword.substring(0, matcher.start()));
            String key = matcher.group(1);
            SpannableString spannable = new SpannableString(key);
            SpeechClickableSpan clickableSpan = new SpeechClickableSpan(mContext, key, viewModel.getNodeType(),posotion, contentClickListener);
            spannable.setSpan(clickableSpan, 0, key.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sp.append(spannable);
            int    end = matcher.end();
            // end marks where the last match stopped, so the text between matches and the tail
            // after the final match are copied unchanged.
            while (matcher.find()) {
                sp.append(getword.substring(end, matcher.start()));
                key = matcher.group(1);
                spannable = new SpannableString(key);
                clickableSpan = new SpeechClickableSpan(mContext, key, viewModel.getNodeType(),posotion, contentClickListener);
                spannable.setSpan(clickableSpan, 0, key.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                sp.append(spannable);
                end = matcher.end();
            }
            sp.append(getword.substring(end));
            return sp;
        } else {
            if (getword.contains("")) {
                // The live node type is set from this item unless it is "SAMENAME", and
                // "scheduleview" becomes "option". Refreach always clears "option" choices when a
                // non-person, non-"UNITNOTE" item arrives.
                if (getword.contains("##")) {
                    String[] split;
                    if (!canClickNodeType.equals("SAMENAME")){
                        canClickNodeType = viewModel.getNodeType();
                    }
                    if (canClickNodeType.equals("scheduleview")) {
                        canClickNodeType = "option";
                    }
                    // Splitting on "##" puts the marked parts at odd indexes: "Pick ##A## or
                    // ##B##" gives ["Pick ", "A", " or ", "B"], so A and B become spans.
                    // String.split drops trailing empty strings.
                    split = getword.split("##");
                    // Only a clickable item gets spans and is added to canClickList; otherwise the
                    // same segments are joined as plain text with the markers removed.
                    if (viewModel.isCanClick()) {
                        canClickList.add(posotion);
                        for (int i = 0 ; i < split.length; i++) {
                            if (i % 2 == 0) {
                                sp.append(split[i]);
                            } else {
                                SpannableString spannable = new SpannableString(split[i]);
                                ClickableSpan clickableSpan = new SpeechClickableSpan(mContext, split[i], viewModel.getNodeType(), posotion, contentClickListener);
                                spannable.setSpan(clickableSpan, 0, split[i].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                sp.append(spannable);
                            }
                        }
                    } else {
                        for (String aSplit : split) {
                            sp.append(aSplit);
                        }
                    }
                } else if (getword.contains("$$")) {
                    String[] split;
                    // The dollar signs are escaped because split takes a regex. "$$" parts get a
                    // ColorClickableSpan, which is not given the adapter's click listener and is
                    // not tracked in canClickList.
                    split = getword.split("\\$\\$");
                    for (int i = 0; i < split.length; i++) {
                        if (i % 2 == 0) {
                            sp.append(split[i]);
                        } else {
                            SpannableString spannable = new SpannableString(split[i]);
                            ClickableSpan clickableSpan = new ColorClickableSpan(mContext, split[i]);
                            spannable.setSpan(clickableSpan, 0, split[i].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            sp.append(spannable);
                        }
                    }
                } else {
                    // Text without markers is copied unchanged.
                    sp.append(getword);
                }

            }
        }
        return sp;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof WebViewHolder){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    WebViewHolder webViewHolder = ((WebViewHolder) holder);
                    WebViewMdel webViewMdel = (WebViewMdel) mList.get(webViewHolder.getPositionn());
                    SpeechWebViewFragment speechWebViewFragment = SpeechWebViewFragment.newInstance(webViewMdel.url, webViewMdel.getWord());
                    fragmentTransaction = fragmentManager.beginTransaction();
                    LogUtils.i("wujie",()->"onViewAttache--"+webViewHolder.webView.getId());
                    fragmentTransaction.replace(webViewHolder.webView.getId(), speechWebViewFragment);
                    fragmentTransaction.commit();
                }
            },50);
        }
    }

    /**
     * Tapping any SpeechClickableSpan switches off every live item, rebinds them and empties the
     * list, then reports the key and type after 500 ms. canClickNodeType is left unchanged here.
     */
    private SpeechClickableSpan.ContentClickListener contentClickListener = new SpeechClickableSpan.ContentClickListener() {
        @Override
        public void onClick(View widget, String key, String type) {
            for (int a : canClickList) {
                mList.get(a).setCanClick(false);
                specialUpdate(a);
            }
            canClickList.clear();
            new Handler().postDelayed(()->listener.resultData(key, type),500);
        }
    };
}
