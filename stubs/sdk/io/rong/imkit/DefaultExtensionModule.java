/*
 * Stand-in for the RongCloud IM kit's default input-bar module (io.rong.imkit.DefaultExtensionModule):
 * the location plugin.
 */
package io.rong.imkit;

import io.rong.imkit.plugin.DefaultLocationPlugin;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class DefaultExtensionModule implements IExtensionModule {
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> list = new ArrayList<>();
        list.add(new DefaultLocationPlugin());
        return list;
    }
}
