package com.rentedex.cmp.plugins.base;

import com.rentedex.cmp.engine.CMPPlugin;
import com.rentedex.cmp.engine.CMPPluginFactoryInterface;
import com.rentedex.cmp.plugins.apps.M3DataUpdataPlugin;
import com.rentedex.cmp.plugins.local.CMPFastajaxPlugin;
import com.rentedex.cmp.plugins.localdata.CMPStoragePlugin;

/**
 * The factory that CMPPluginFactoryProxy loads by name: hands out the synchronous plugins by the
 * service name the page calls them under.
 */
public class CMPPluginFactory implements CMPPluginFactoryInterface {

    @Override
    public CMPPlugin getCMPPlugin(String serviceName, String webviewTag) {
        if ("CMPStoragePlugin".equals(serviceName)) {
            return new CMPStoragePlugin();
        } else if ("CMPFastajaxPlugin".equals(serviceName)) {
            return new CMPFastajaxPlugin(webviewTag);
        } else if ("M3DataUpdataPlugin".equals(serviceName)) {
            return new M3DataUpdataPlugin();
        }
        return null;
    }
}
