/*
 * Flattens an ArrangeMessage into one row list for a RecyclerView. Each group in dataList whose
 * type is "calendar", "meeting" or "taskManage" becomes a Title row followed by one Content row
 * per item, and groups of any other type are skipped. The list is built once in init, so later
 * changes to the message are not shown. getItemViewType reads each row's Arrange type,
 * onCreateViewHolder picks the layout and holder from that type, and onBindViewHolder fills the
 * holder and passes clicks on Content rows to itemClickListener.
 */
package com.rentedex.cmp.speech.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.rentedex.cmp.speech.R
import com.rentedex.cmp.speech.data.model.ArrangeMessage
import com.rentedex.cmp.speech.data.model.Items

/**
 * 显示工作安排（日程、会议、任务）
 */
class ArrangeAdapter(private val context: Context, private val arrange: ArrangeMessage):RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set by the owner. While it is null, clicks on content rows do nothing, and title rows never
     * call it.
     */
    var itemClickListener: ItemClickListener? = null

    /**
     * These type values double as RecyclerView view types. onCreateViewHolder maps 1 to 3 to their
     * own holders and sends every other value, including TITLE's 4, to the title layout.
     */
    enum class Arrange(val type: Int){
        SCHEDULE(1),       // 日程
        MEET(2),           // 会议
        TASK(3),           // 任务
        TITLE(4);          // 标题
    }

    /**
     * Header row for a group. index holds the group's item count as text, and indexColor is a
     * color resource id, not a color value.
     */
    private data class Title(val itemType: Arrange, val index: String, val indexColor: Int, val name: String)

    /**
     * One entry of a group, tagged with the view type of the group it came from.
     */
    private data class Content(val itemType: Arrange, val item: Items)

    /**
     * Holds only Title and Content objects, because getItemViewType and onBindViewHolder cast each
     * entry to one of these two.
     */
    private var arrangeList = ArrayList<Any>()

    init {
        /**
         * Runs once at construction, so the rows reflect dataList as it was at that moment.
         */
        analysisData()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            Arrange.SCHEDULE.type -> {  // 日程
                // SCHEDULE and TASK share one layout but get separate holder classes, so
                // onBindViewHolder can still tell them apart.
                var view = LayoutInflater.from(context).inflate(R.layout.item_speech_task_or_schedule, parent, false)
                SchduleHolder(view)
            }
            Arrange.MEET.type -> {      // 会议
                var view  = LayoutInflater.from(context).inflate(R.layout.item_speech_meet, parent, false)
                MeetHolder(view)
            }
            Arrange.TASK.type -> {      // 任务
                var view = LayoutInflater.from(context).inflate(R.layout.item_speech_task_or_schedule, parent, false)
                TaskHolder(view)
            }
            else -> {                   // 显示标题名称
                var view = LayoutInflater.from(context).inflate(R.layout.item_speech_arrange_title, parent, false)
                TitleHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        return arrangeList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Example: a "calendar" group with 2 items gives position 0 as Title("2") and positions 1
        // and 2 as Content(SCHEDULE).
        val item = arrangeList.get(position)
        if (holder is SchduleHolder) {
            holder.titleTv?.text = (item as Content).item.content
            // startTime and endTime are joined with "-" exactly as stored, with no formatting.
            holder.timeTv?.text = "${item.item.extData.startTime}-${item.item.extData.endTime}"
        } else if (holder is TaskHolder) {
            holder.titleTv?.text = (item as Content).item.content
            holder.timeTv?.text = "${item.item.extData.startTime}-${item.item.extData.endTime}"
        } else if (holder is MeetHolder) {
            holder.titleTv?.text = (item as Content).item.content
            holder.timeTv?.text = "${item.item.extData.startTime}-${item.item.extData.endTime}"
            holder.placeTv?.text = item.item.extData.meetingRoom
        } else {
            // Any holder not matched above is a TitleHolder. These casts hold only while the view
            // type and the row kind agree, and getItemViewType keeps them in step.
            holder as TitleHolder
            item as Title
            holder.indexTv?.text = item.index
            // indexColor is a resource id, so it is resolved through resources before it is
            // applied.
            holder.indexTv?.setTextColor(context.resources.getColor(item.indexColor))
            holder.titleTv?.text = item.name
        }

        // Every bind sets a new listener that captures this row's item and replaces the listener
        // left from the row this holder showed before.
        holder.itemView.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Title rows still receive clicks, but the click is ignored for them.
                if (item is Content) {
                    itemClickListener?.onItemClick(item.item)
                }
            }
        })

    }

    override fun getItemViewType(position: Int): Int {
        // Title rows always give 4 (TITLE). Content rows give 1, 2 or 3, depending on their group.
        return if (arrangeList.get(position) is Title) {
            (arrangeList.get(position) as Title).itemType.type
        } else {
            (arrangeList.get(position) as Content).itemType.type
        }
    }

    private fun analysisData() {
        // Groups are added in dataList order. A known group with no items still adds its Title,
        // with index "0".
        for (calendar in arrange.dataList) {
            // Types must match these strings exactly, and any other type adds no rows.
            when(calendar.type) {
                "calendar"-> { // 日程
                    arrangeList.add(Title(Arrange.TITLE, calendar.items.size.toString(), R.color.speech_schedule_blue, "日程"))
                    for ( schedule in calendar.items) {
                        arrangeList.add(Content(Arrange.SCHEDULE, schedule))
                    }
                }
                "meeting" -> { // 会议
                    arrangeList.add(Title(Arrange.TITLE, calendar.items.size.toString(), R.color.speech_meet_red, "会议"))
                    for (meet in calendar.items) {
                        arrangeList.add(Content(Arrange.MEET, meet))
                    }
                }
                "taskManage" -> {// 任务
                    arrangeList.add(Title(Arrange.TITLE, calendar.items.size.toString(), R.color.speech_task_yellow, "任务"))
                    for (task in calendar.items) {
                        arrangeList.add(Content(Arrange.TASK, task))
                    }
                }
            }
        }

    }

    class SchduleHolder(val view: View) : RecyclerView.ViewHolder(view){  // 日程
        var titleTv: TextView? = view.findViewById<TextView>(R.id.speech_tv_task_schedule_title)
        var timeTv: TextView? = view.findViewById<TextView>(R.id.speech_tv_task_schedule_time)
        var tipTv: TextView? = view.findViewById<TextView>(R.id.speech_tv_task_schedule_tip)
        init {
            // The label is set once, when the holder is created, because it does not depend on the
            // bound row.
            tipTv?.text = "时间："
        }
    }

    class TaskHolder(val view: View) : RecyclerView.ViewHolder(view){ // 任务
        var titleTv: TextView? = view.findViewById<TextView>(R.id.speech_tv_task_schedule_title)
        var timeTv: TextView? = view.findViewById<TextView>(R.id.speech_tv_task_schedule_time)
        var tipTv: TextView? = view.findViewById<TextView>(R.id.speech_tv_task_schedule_tip)
        init {
            tipTv?.text = "时间："
        }
    }

    class MeetHolder(val view: View) : RecyclerView.ViewHolder(view){  // 会议
        var titleTv: TextView? = view.findViewById<TextView>(R.id.speech_tv_meet_title)
        var timeTv: TextView? = view.findViewById<TextView>(R.id.speech_tv_meet_time)
        var placeTv: TextView? = view.findViewById<TextView>(R.id.speech_tv_meet_place)
    }

    class TitleHolder(val view: View) : RecyclerView.ViewHolder(view){ // 标题
        var indexTv: TextView? = view.findViewById<TextView>(R.id.speech_tv_arrange_index)
        var titleTv: TextView? = view.findViewById<TextView>(R.id.speech_tv_arrange_title)
    }

    /**
     * 内部接口
     */
    interface ItemClickListener{
        /**
         * Receives the Items object behind the clicked content row.
         */
        fun onItemClick(item: Items)
    }
}
