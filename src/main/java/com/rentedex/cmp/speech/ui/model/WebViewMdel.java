package com.rentedex.cmp.speech.ui.model;

/**
 * An answer shown as a web page inside the dialogue: the page's address.
 */
public class WebViewMdel extends BaseViewModel {
    public String url;

    public void setUrl(String url) {
        this.url = url;
    }
}
