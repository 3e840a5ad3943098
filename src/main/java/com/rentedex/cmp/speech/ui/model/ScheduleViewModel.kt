package com.rentedex.cmp.speech.ui.model

import java.util.ArrayList

/**
 * A list answer of the assistant (today's arrangements, found collaborations, documents,
 * bulletins, news, form statistics): a plan section, a "beyond" section and a footer.
 */
class ScheduleViewModel : BaseViewModel() {
    /** The server's total count as text; more than 5 shows "查看更多". */
    @JvmField
    var total: String? = null
    var planHead: String? = null
    var beyondhead: String? = null
    var foot: String? = null
    var moreUrl: String? = null
    var planList: ArrayList<SchedulePlanContent> = ArrayList()
    var beyondContentList: ArrayList<ScheduleBeyondContent> = ArrayList()

    /** One arrangement of the day: who, what and when. */
    class SchedulePlanContent {
        @JvmField
        var typeName: String? = null
        @JvmField
        var planTitle: String? = null
        @JvmField
        var timeRange: String? = null
        var url: String? = null
    }

    /** One found item: its title, its creator and its time, and the page that opens it. */
    class ScheduleBeyondContent {
        @JvmField
        var betondcreteName: String? = null
        @JvmField
        var beyondTitle: String? = null
        @JvmField
        var beyondTime: String? = null
        var url: String? = null
        var type: String? = null
    }
}
