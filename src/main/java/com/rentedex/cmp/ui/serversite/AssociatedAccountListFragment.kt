/*
 * Shows the associated accounts linked to the current account in a list, with a placeholder when
 * there are none. The fragment reads the current associated-account record once, when its view is
 * built. That record's fromAssAcc flag decides whether the title bar offers an add action and
 * whether tapping a row opens the edit screen or only shows a hint. Each time the visibility
 * listener reports the fragment as visible, the backing list is refilled from
 * AssociatedAccountManager, the adapter redraws and handleEmpty swaps between the list and the
 * placeholder. Adding and editing happen in AddAssociatedAccountActivity, started for result with
 * request codes 1 and 2.
 */
package com.rentedex.cmp.ui.serversite

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.rentedex.cmp.common.base.LifecycleFragment
import com.rentedex.cmp.common.extentions.throttleFirstClick
import com.rentedex.cmp.common.extentions.toast
import com.rentedex.cmp.common.utils.CMPStatusBarUtiles
import com.rentedex.cmp.common.utils.DisplayUtil
import com.rentedex.cmp.libCommonTitle.TitledLinearLayout
import com.rentedex.cmp.m3_base.db.manager.serverinfo.AssociatedAccountManager
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.AssociatedAccount
import com.rentedex.cmp.ui.main.PadMainActivity
import java.io.Serializable
import com.rentedex.cmp.R

class AssociatedAccountListFragment : LifecycleFragment() {
    private lateinit var titledLL: TitledLinearLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyView: View

    /**
     * The adapter reads this same instance for its row count and rows; it stays empty until the
     * first visible callback.
     */
    val list = ArrayList<AssociatedAccount>()
    /**
     * Snapshot of the current account's associated-account record, taken in onCreateView; null is
     * treated the same as fromAssAcc not being true, so editing stays enabled.
     */
    private var curAssAccInfo: AssociatedAccount? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        CMPStatusBarUtiles.setStatusBarBackgroundColor(activity, R.color.white, true)
        val view = inflater.inflate(R.layout.activity_associated_account_list, container, false)
        // The inflated layout's root must be a TitledLinearLayout or this cast throws.
        titledLL = view as TitledLinearLayout
        curAssAccInfo = AssociatedAccountManager.queryCur()?.assAcc
        //刷新工具栏
        titledLL.titleTv.text = getString(R.string.ass_acc)
        titledLL.backLL.throttleFirstClick {
            handlePhysicalBack()
        }
        // The add action is set up only when neither the current record nor the server info marks
        // the session as coming from an associated account; otherwise the right title text is left
        // untouched.
        if (curAssAccInfo == null || curAssAccInfo?.fromAssAcc != true) {
            val serverInfo = ServerInfoManager.getServerInfo()
            if (!serverInfo.isFromAssAccount) {
                titledLL.rightDefaultTv?.text = getString(R.string.server_tv_add)
                titledLL.rightDefaultTv?.throttleFirstClick {
                    val intent = Intent(activity, AddAssociatedAccountActivity::class.java)
                    intent.putExtra("pushInDetailPad", false)
                    intent.putExtra("clearDetailPad", true)
                    // Request code 1 marks an add, while editing a row uses 2.
                    startActivityForResult(intent, 1)
                }
            }
        }
        recyclerView = view.findViewById(R.id.recycler_view)
        emptyView = view.findViewById(R.id.empty_view)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = Adapter()
        // Runs before any data is loaded, so the placeholder shows first until the visibility
        // callback fills the list.
        handleEmpty()
        // On each becoming-visible event the list is replaced wholesale from the database, so
        // returning from the add or edit screen shows current data; a false flag leaves the list
        // as it is.
        addOnVisibleListener {
            if (it) {
                list.clear()
                list.addAll(AssociatedAccountManager.queryAssociatedAccountOfCur())
                recyclerView.adapter?.notifyDataSetChanged()
                handleEmpty()
            }
        }
        return view
    }

    override fun getFakeStatus(): View? {
        return titledLL.fakeStatusBar
    }

    /**
     * The base class gets the first chance to consume the press; otherwise a pad host asks the
     * root-removal notifier to drop this page and any other host is finished. True is returned on
     * every path, including when the notifier is null.
     */
    override fun handlePhysicalBack(): Boolean {
        if (super.handlePhysicalBack()) {
            return true
        }
        if (activity is PadMainActivity) {
            onRootRemoveNotifier?.onRemove(0, 0, null)
        } else {
            activity?.finish()
        }
        return true
    }

    /**
     * Chooses the list or the placeholder purely from the list size, so it has to run after every
     * change to list.
     */
    private fun handleEmpty() {
        if (list.size > 0) {
            recyclerView.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
        } else {
            recyclerView.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        }
    }

    inner class Adapter : RecyclerView.Adapter<Holder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_associated_account, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val account = list[position]
            // Accounts reached from an associated account are read-only, so the chevron is hidden
            // to match the click handler below.
            if (curAssAccInfo?.fromAssAcc == true) {
                holder.arrow.visibility = View.GONE
            } else {
                holder.arrow.visibility = View.VISIBLE
            }
            holder.companyName.text = account.originShortName
            holder.ip.text = "${account.schema}://${account.ip}:${account.port}"
            holder.userName.text = account.loginName
            holder.description.text = account.desc
            holder.itemView.throttleFirstClick {
                if (curAssAccInfo?.fromAssAcc == true) {
                    toast(R.string.ass_acc_edit_hint)
                } else {
                    val intent = Intent(activity, AddAssociatedAccountActivity::class.java)
                    // The whole account is passed as a Serializable extra, so AssociatedAccount
                    // must implement Serializable or this cast throws.
                    intent.putExtra("assAcc", account as Serializable)
                    intent.putExtra("clearDetailPad", true)
                    intent.putExtra("pushInDetailPad", false)
                    startActivityForResult(intent, 2)
                }
            }
            // In right-to-left layouts the chevron is turned to point the other way.
            if (DisplayUtil.isRTL()) {
                holder.arrow.rotation = 180f
            }
        }

    }

    /**
     * Looks up each row's child views once per inflated item, so binding reuses them instead of
     * searching again.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val companyName: TextView = itemView.findViewById(R.id.company_name)
        val ip: TextView = itemView.findViewById(R.id.ip)
        val userName: TextView = itemView.findViewById(R.id.user_name)
        val description: TextView = itemView.findViewById(R.id.description)
        val arrow: ImageView = itemView.findViewById(R.id.arrow)
    }

}
