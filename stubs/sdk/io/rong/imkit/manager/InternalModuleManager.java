/*
 * Stand-in for the RongCloud IM kit's built-in plugins (io.rong.imkit.manager.InternalModuleManager):
 * the audio and video call plugins of the call kit.
 */
package io.rong.imkit.manager;

import io.rong.callkit.AudioPlugin;
import io.rong.callkit.VideoPlugin;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class InternalModuleManager {
    private static final InternalModuleManager INSTANCE = new InternalModuleManager();

    public static InternalModuleManager getInstance() {
        return INSTANCE;
    }

    public List<IPluginModule> getInternalPlugins(Conversation.ConversationType type) {
        List<IPluginModule> list = new ArrayList<>();
        list.add(new AudioPlugin());
        list.add(new VideoPlugin());
        return list;
    }
}
