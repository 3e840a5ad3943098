package com.rentedex.rongyun.message;

import java.util.List;

/**
 * The JSON of a group notice's extra and data: the group's name and creator, and the users an
 * operation (Add, Kicked, Quit) was about.
 */
public class GroupNotificationMessageExtra {
    private String groupName;
    private String creatorId;
    private List<String> targetUserIds;

    public String getGroupName() {
        return groupName;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public List<String> getTargetUserIds() {
        return targetUserIds;
    }
}
