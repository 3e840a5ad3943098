/*
 * One-method interface for pages that can return their pre-language-switch Context.
 */
package com.rentedex.cmp.lib_swipeclose;

import android.content.Context;

/**
 * 页面在切换语言前的原始 Context
 */
public interface OriginalContextInterface {

    Context getOriginalContext();
}
