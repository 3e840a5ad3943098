/*
 * Stand-in for the RongCloud IM kit's input-bar module (io.rong.imkit.IExtensionModule): gives the
 * plugins for a conversation type.
 */
package io.rong.imkit;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

public interface IExtensionModule {
    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);
}
