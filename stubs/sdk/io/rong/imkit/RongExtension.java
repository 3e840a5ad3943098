/*
 * Stand-in for the RongCloud IM kit's input bar (io.rong.imkit.RongExtension): a text box with a
 * send button and a row of plugins for one conversation; plugin results come back to the plugin.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class RongExtension extends LinearLayout {
    public interface RongExtensionClickIntercepter {
        boolean onPluginClick(IPluginModule module);
    }

    private final List<IPluginModule> plugins = new ArrayList<>();
    private Fragment fragment;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private RongExtensionClickIntercepter intercepter;
    private EditText input;
    private LinearLayout pluginBar;

    public RongExtension(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.rc_extension, this);
        input = findViewById(R.id.rc_edit_text);
        pluginBar = findViewById(R.id.rc_plugin_layout);
        Button send = findViewById(R.id.rc_send_toggle);
        send.setOnClickListener(v -> {
            String text = input.getText().toString();
            if (text.trim().isEmpty()) return;
            input.setText("");
            Message message = Message.obtain(targetId, conversationType, TextMessage.obtain(text));
            RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
        });
    }

    public void setFragment(Fragment fragment, Conversation.ConversationType type, String targetId) {
        this.fragment = fragment;
        this.conversationType = type;
        this.targetId = targetId;
        plugins.clear();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            plugins.addAll(module.getPluginModules(type));
        }
        showPlugins();
    }

    private void showPlugins() {
        pluginBar.removeAllViews();
        for (final IPluginModule plugin : plugins) {
            Button button = new Button(getContext());
            button.setText(plugin.obtainTitle(getContext()));
            button.setOnClickListener(v -> {
                if (intercepter != null && intercepter.onPluginClick(plugin)) return;
                plugin.onClick(fragment, RongExtension.this);
            });
            pluginBar.addView(button);
        }
    }

    public Fragment getFragment() { return fragment; }
    public Conversation.ConversationType getConversationType() { return conversationType; }
    public String getTargetId() { return targetId; }
    public EditText getInputEditText() { return input; }

    public List<IPluginModule> getPluginModules() {
        return new ArrayList<>(plugins);
    }

    public void addPlugin(int index, IPluginModule plugin) {
        plugins.add(Math.min(index, plugins.size()), plugin);
        showPlugins();
    }

    public void addPlugin(IPluginModule plugin) {
        addPlugin(plugins.size(), plugin);
    }

    public void removePlugin(IPluginModule plugin) {
        plugins.remove(plugin);
        showPlugins();
    }

    public void setRongExtensionClickIntercepter(RongExtensionClickIntercepter intercepter) {
        this.intercepter = intercepter;
    }

    /** Starts the screen for the plugin; the request code carries the plugin's place (see onActivityPluginResult). */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        int index = plugins.indexOf(plugin);
        // In this stub, a request code above 255 is quietly cut to its low eight bits, whereas the
        // kit's RongExtension throws IllegalArgumentException for it.
        fragment.startActivityForResult(intent, ((index + 1) << 8) + (requestCode & 0xff));
    }

    public boolean onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 8) - 1;
        if (index < 0 || index >= plugins.size()) return false;
        plugins.get(index).onActivityResult(this, requestCode & 0xff, resultCode, data);
        return true;
    }
}
