package com.rentedex.cmp.speech.data.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The voice assistant's service state as the server last told it: the code (1000 when the service
 * may be used), the settings and the end of the service; and the intents the assistant dispatches,
 * with the guide pages it shows.
 */
public class XzInfoManager {
    /** Intent name to its shown text, from the server's command list; null dispatches every intent. */
    public static Map<String, String> unitIntentMap = null;
    public static ArrayList<BootPage> guidePages = new ArrayList<>();

    private int code;
    private String message;
    private XzData xzData = new XzData();

    public static void clearXzInfo() {
        unitIntentMap = null;
        guidePages = new ArrayList<>();
        com.rentedex.cmp.speech.data.manager.SpeechAuthManager.xzServiceDada = new XzInfoManager();
    }

    /** Fills the intent map from the server's command list. */
    public static void setCommands(List<Command> commands) {
        if (commands == null) {
            unitIntentMap = null;
            return;
        }
        Map<String, String> map = new HashMap<>();
        for (Command c : commands) {
            if (c.getIntentName() != null) {
                map.put(c.getIntentName(), c.getText());
            }
        }
        unitIntentMap = map;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public XzData getXzData() {
        return xzData;
    }

    public void setXzData(XzData xzData) {
        this.xzData = xzData;
    }

    public static class XzData {
        private XZconfig xZconfig = new XZconfig();
        private Long endTime;

        public XzData() {
        }

        public XzData(XZconfig xZconfig, Long endTime) {
            this.xZconfig = xZconfig;
            this.endTime = endTime;
        }

        public XZconfig getxZconfig() {
            return xZconfig;
        }

        public Long getEndTime() {
            return endTime;
        }
    }
}
