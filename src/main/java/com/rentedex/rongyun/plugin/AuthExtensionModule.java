/*
 * Builds the attachment-panel plugin list for one conversation. Image, camera and location plugins
 * are always added. A file plugin is added when ZhixinConfigUtile.getCanSendFile allows it for the
 * type and target given to the constructor. A red-packet plugin is added when RedPacketUtil holds
 * a non-empty third-party token.
 */
package com.rentedex.rongyun.plugin;

import android.text.TextUtils;

import com.rentedex.redpacket.RedPacketPlugin;
import com.rentedex.redpacket.RedPacketUtil;
import com.rentedex.rongyun.zx.ZhixinConfigUtile;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class AuthExtensionModule extends DefaultExtensionModule {

    /**
     * Fixed at construction; the file check in getPluginModules uses this and not the type the kit
     * passes in.
     */
    private Conversation.ConversationType mConversationType;
    private String targetId = "";

    public AuthExtensionModule(Conversation.ConversationType conversationType, String targetId) {
        super();
        this.targetId = targetId;
        this.mConversationType = conversationType;
    }


    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // A new list and new plugin instances are made on each call, in the order image, camera,
        // location, then the optional file and red-packet plugins.
        List<IPluginModule> pluginModules = new ArrayList();
        CameraPlugin cameraPlugin = new CameraPlugin();
        ImagePlugin imagePlugin = new ImagePlugin();
        LocationPlugin locationPlugin = new LocationPlugin();

        pluginModules.add(imagePlugin);
        pluginModules.add(cameraPlugin);
        pluginModules.add(locationPlugin);
        if(ZhixinConfigUtile.getCanSendFile(mConversationType, targetId)) {
            pluginModules.add(new FilePlugin());
        }
        //红包
        if(!TextUtils.isEmpty(RedPacketUtil.getInstance().getThirdToken())){
            pluginModules.add(new RedPacketPlugin());
        }

        return pluginModules;
    }
}
