package com.rentedex.cmp.engine;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import com.rentedex.cmp.m3_base.utils.UrlInterceptParserUtil;

import org.apache.cordova.CordovaResourceApi;
import org.crosswalk.engine.XWalkWebViewEngine;

/**
 * The engines' LoadWebResource hook (both engines set it when made): an app-package address that
 * a page asks for (http://<name>.<type>.cmp/v.../...) is mapped by UrlInterceptParserUtil, and
 * the mapped file is handed to the page; any other address is left to the view.
 */
public class M3WebResourceLoader implements XWalkWebViewEngine.LoadWebResource {

    @Override
    public WebResourceResponse loadM3WebResource(String url, CordovaResourceApi resourceApi) {
        if (!UrlInterceptParserUtil.shouldRepalceLoadUrl(url)) {
            return null;
        }
        try {
            String mapped = UrlInterceptParserUtil.ReplaceLoadUrl(url);
            if (mapped.equals(url)) {
                return null;
            }
            CordovaResourceApi.OpenForReadResult result = resourceApi.openForRead(Uri.parse(mapped), true);
            return new WebResourceResponse(result.mimeType, "UTF-8", result.inputStream);
        } catch (Exception e) {
            return null;
        }
    }
}
