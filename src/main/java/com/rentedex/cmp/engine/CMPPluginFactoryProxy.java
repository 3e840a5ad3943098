/*
 * Loads a plugin factory by reflection from one fixed class name when the proxy is built, then
 * forwards each plugin lookup to it. If loading fails, the factory stays null and every lookup
 * returns null instead of throwing.
 */
package com.rentedex.cmp.engine;

public class CMPPluginFactoryProxy {

    private CMPPluginFactoryInterface cmpPluginFactoryInterface;

    public CMPPluginFactoryProxy() {
        this.cmpPluginFactoryInterface = instantiatePlugin("com.rentedex.cmp.plugins.base.CMPPluginFactory");
    }

    public CMPPlugin getCMPPlugin(String serviceName, String webviewTag) {
        if (cmpPluginFactoryInterface == null) {
            return null;
        }
        return cmpPluginFactoryInterface.getCMPPlugin(serviceName, webviewTag);
    }

    /**
     * Returns null when the name is empty, the class is missing, or it does not implement
     * CMPPluginFactoryInterface.
     */
    private CMPPluginFactoryInterface instantiatePlugin(String className) {
        CMPPluginFactoryInterface ret = null;
        try {
            Class<?> c = null;
            if ((className != null) && !("".equals(className))) {
                c = Class.forName(className);
            }
            if (c != null & CMPPluginFactoryInterface.class.isAssignableFrom(c)) {
                // The class needs an accessible no-argument constructor.
                ret = (CMPPluginFactoryInterface) c.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Error adding plugin " + className + ".");
        }
        return ret;
    }
}
