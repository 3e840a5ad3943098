/*
 * Shows each string of qaList as one clickable text row. Tapping a row sends its text to the
 * shared ContentAdapter listener through resultData, with an empty string as the second argument.
 */
package com.rentedex.cmp.speech.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.rentedex.cmp.speech.R

class QaDetailAdapter(val context: Context, private val qaList: List<String>, val listener: ContentAdapter.ContentAdapterClickListener): RecyclerView.Adapter<QaDetailAdapter.DetailHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailHolder {
        var view = LayoutInflater.from(context).inflate(R.layout.item_speech_qa_detail_item, parent, false)
        return DetailHolder(view)
    }

    override fun getItemCount(): Int {
        return qaList.size
    }

    override fun onBindViewHolder(holder: DetailHolder, position: Int) {
        // Each row shows only the string at its own position, and one row is created per list
        // entry.
        holder.detailTv.text = qaList[position]
        /**
         * 添加 点击后发送点击事件
         */
        holder.detailTv.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // The text is read back from the clicked view, not from qaList. The cast holds
                // because this listener is set only on detailTv.
                listener.resultData((v as TextView).text.toString(), "")
            }
        })
    }

    inner class DetailHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var detailTv: TextView = itemView.findViewById(R.id.tv_detail)
    }

}
