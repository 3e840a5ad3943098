/*
 * Default plugin list for a conversation: image, camera and location plugins, plus a red-packet
 * plugin when RedPacketUtil has a non-empty third-party token. For group, discussion and private
 * conversations, the kit's internal plugins from InternalModuleManager are appended after these.
 * Unlike AuthExtensionModule, it has no file check and keeps no per-conversation state.
 */
package com.rentedex.rongyun.plugin;

import android.text.TextUtils;

import com.rentedex.redpacket.RedPacketPlugin;
import com.rentedex.redpacket.RedPacketUtil;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.manager.InternalModuleManager;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class DefExtensionModule extends DefaultExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> pluginModules = new ArrayList();
        CameraPlugin cameraPlugin = new CameraPlugin();
        ImagePlugin imagePlugin = new ImagePlugin();
        LocationPlugin locationPlugin = new LocationPlugin();

        pluginModules.add(imagePlugin);
        pluginModules.add(cameraPlugin);
        pluginModules.add(locationPlugin);
        //红包
        if(!TextUtils.isEmpty(RedPacketUtil.getInstance().getThirdToken())){
            pluginModules.add(new RedPacketPlugin());
        }
        // Other conversation types get only the plugins above; conversationType must be non-null,
        // since equals is called on it.
        if (conversationType.equals(Conversation.ConversationType.GROUP) || conversationType.equals(Conversation.ConversationType.DISCUSSION) || conversationType.equals(Conversation.ConversationType.PRIVATE)) {
            pluginModules.addAll(InternalModuleManager.getInstance().getInternalPlugins(conversationType));
        }

        return pluginModules;
    }
}
