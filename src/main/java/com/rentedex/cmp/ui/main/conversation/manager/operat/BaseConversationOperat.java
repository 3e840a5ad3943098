package com.rentedex.cmp.ui.main.conversation.manager.operat;

import android.app.Activity;
import android.app.Dialog;

import com.rentedex.cmp.R;
import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.common.utils.ResourcesUtile;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.m3_base.utils.CMPDialogUtil;
import com.rentedex.cmp.ui.main.conversation.dao.ConversationInfoDao;
import com.rentedex.cmp.ui.main.conversation.manager.ConversationInfoManager;
import com.rentedex.cmp.ui.main.conversation.model.UIConversationInfo;
import com.rentedex.cmp.utiles.dialog.CMPDialogUtile;

import java.util.ArrayList;

public abstract class BaseConversationOperat implements IConversationOperatInterface {

    @Override
    public void setTop(UIConversationInfo info) {
        ConversationInfoDao.getInstance().setTop(info.getC_id());
    }

    protected String[] getMenuItem(UIConversationInfo uiConversationInfo) {
        ArrayList<String> menuList = new ArrayList<>();
        if (uiConversationInfo.getTop() > 0) {
            menuList.add(ResourcesUtile.getStringByResourcesId(R.string.unstick));
        } else {
            menuList.add(ResourcesUtile.getStringByResourcesId(R.string.stickied));
        }
        int uncunt = uiConversationInfo.getUnCount();
        if ("uc".equals(uiConversationInfo.getC_id())) {
            menuList.add(ResourcesUtile.getStringByResourcesId(R.string.delete));
        } else {
            if (uncunt > 0) {
                menuList.add(ResourcesUtile.getStringByResourcesId(R.string.delete));
            } else {
                menuList.add(ResourcesUtile.getStringByResourcesId(R.string.delete));
            }
        }
        return menuList.toArray(new String[menuList.size()]);
    }

    @Override
    public void onLongClickUiConversation(Activity activity, final UIConversationInfo uiConversationInfo, final IOperateClickCallBack callBack) {
        final String[] menuItemFrom = getMenuItem(uiConversationInfo);
        CMPDialogUtile.showNoTitleList(activity, new CMPDialogUtil.DilagOnClickButton() {
            @Override
            public void buttonOnClick(final Dialog dialog, int postion) {
                switch (postion) {
                    case 0:
                        setTop(uiConversationInfo);
                        break;
                    case 1:
                    case 2:
                        String content = menuItemFrom[postion];
                        if (ResourcesUtile.getStringByResourcesId(R.string.read).equals(content))
                            clearConversationUnRead(uiConversationInfo, true, new CMPResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean result) {
                                    if (callBack != null)
                                        callBack.onClick(IOperateClickCallBack.OperateType.TYPE_CLEAR);
                                }

                                @Override
                                public void onError(CMPErrorCode error) {

                                }
                            });
                        else if (ResourcesUtile.getStringByResourcesId(R.string.delete).equals(content)) {
                            deleltConversationByID(uiConversationInfo, new CMPResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean result) {
                                    if (callBack != null)
                                        callBack.onClick(IOperateClickCallBack.OperateType.TYPE_DELETE);
                                }

                                @Override
                                public void onError(CMPErrorCode error) {

                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
            }
        }, menuItemFrom);
    }

    /** The conversation's unread count and content kept in the local store only. */
    @Override
    public void clearConversationUnReadByCID(String c_id, CMPResultCallback<Boolean> cmpResultCallback) {
        ConversationInfoDao.getInstance().clearUpdataUnRead(c_id);
        if (cmpResultCallback != null)
            cmpResultCallback.onSuccess(true);
    }

    @Override
    public void clearConversationContentByCID(UIConversationInfo info, CMPResultCallback<Boolean> cmpResultCallback) {
        clearConversationContentByCID(info.getC_id(), cmpResultCallback);
    }

    @Override
    public void clearConversationContentByCID(String c_id, CMPResultCallback<Boolean> cmpResultCallback) {
        ConversationInfoDao.getInstance().clearContent(c_id);
        if (cmpResultCallback != null)
            cmpResultCallback.onSuccess(true);
    }

    void refreshDataFromV5() {
        ConversationInfoManager.getInstance().refreshDataFromV5(null);
    }
}
