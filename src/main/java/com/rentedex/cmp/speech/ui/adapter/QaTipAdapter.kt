/*
 * Binds a list of tip sets into RecyclerView rows, each showing a category name, its first tip
 * and, when there is one, its second tip. Tapping a tip passes that tip's text to the listener's
 * resultData with an empty second argument. Tapping the "more" label hands the whole tip set to
 * clickMore. The holder looks up its four text views once when it is created, so each bind only
 * sets text, visibility and listeners.
 */
package com.rentedex.cmp.speech.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.rentedex.cmp.speech.R
import com.rentedex.cmp.speech.data.model.SpeechQaTipsSet

class QaTipAdapter(val context: Context, val tipSets: ArrayList<SpeechQaTipsSet>, val listener: ContentAdapter.ContentAdapterClickListener) : RecyclerView.Adapter<QaTipAdapter.QaTipHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QaTipHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_speech_qa_tip, parent, false)
        return QaTipHolder(view)
    }

    override fun getItemCount(): Int {
        return tipSets.size
    }

    override fun onBindViewHolder(holder: QaTipHolder, position: Int) {
        val tipset = tipSets[position]
        holder.categoryTv.text = tipset.tipsSetName

        // tips[0] is read without a size check, so every tip set must hold at least one tip or
        // binding throws.
        holder.qa1Tv.text = tipset.tips[0]

        // A recycled row may arrive with the second view hidden, so visibility is set both ways on
        // every bind.
        if (tipset.tips.size >= 2) {
            holder.qa2Tv.visibility = View.VISIBLE
            holder.qa2Tv.text = tipset.tips[1]
        } else {
            holder.qa2Tv.visibility = View.GONE
        }

        // The listeners read the view's current text, not a captured tip, and are replaced on each
        // bind, so a recycled row always reports the set it now shows.
        holder.qa1Tv.setOnClickListener {
            val view = it as TextView
            listener.resultData(view.text.toString(), "")}
        holder.qa2Tv.setOnClickListener {
            val view = it as TextView
            listener.resultData(view.text.toString(), "")}
        holder.categoryMoreTv.setOnClickListener {
            listener.clickMore(tipset)
        }
    }

    inner class QaTipHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var categoryTv: TextView
        var categoryMoreTv: TextView
        var qa1Tv: TextView
        var qa2Tv: TextView

        init {
            categoryTv = itemView.findViewById<View>(R.id.tv_qa_category)!! as TextView
            categoryMoreTv = itemView.findViewById<View>(R.id.tv_qa_more)!! as TextView
            qa1Tv = itemView.findViewById<View>(R.id.tv_qa_1)!! as TextView
            qa2Tv = itemView.findViewById<View>(R.id.tv_qa_2)!! as TextView
        }
    }
}
