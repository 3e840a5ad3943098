package com.rentedex.cmp.engine;

/**
 * Hands out the CMPPlugin serving a service name for the web view of the given tag, or null.
 */
public interface CMPPluginFactoryInterface {
    CMPPlugin getCMPPlugin(String serviceName, String webviewTag);
}
