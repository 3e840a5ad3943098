/*
 * Shows the privacy agreement inside a FragmentWeb with its title set. The page URL uses the same
 * language rule as PrivacyProtectionCheckActivity: the locale's language-country when the language
 * is zh, when no server info is stored, or when versionCompare("2.8.0") returns true, and "en"
 * otherwise.
 */
package com.rentedex.cmp.ui

import android.os.Bundle
import android.view.View
import com.rentedex.cmp.R
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager
import com.rentedex.cmp.ui.main.ftagment.FragmentWeb
import java.util.Locale

class PrivacyProtectionFragment : FragmentWeb() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Title and URL are set only on first creation; when the fragment is recreated from saved
        // state, this block does nothing.
        if (savedInstanceState == null) {
            titledLL.apply {
                titleTv.text = getString(R.string.privacy_protection_agreement)
                val locale = Locale.getDefault()
                val url: String =
                    ("https://docs.vendor.example" + "/privacy/index.html?language=") + ((locale.language + "-" + locale.country)
                        .takeIf {
                            "zh" == locale.language
                                    || ServerInfoManager.getServerInfo() == null
                                    || ServerInfoManager.versionCompare("2.8.0")
                        }
                        ?: "en")
                loadUrl(url)
            }
        }
    }
}
