package com.rentedex.cmp.ui.main.conversation.manager.operat;

public interface IOperateClickCallBack {

    enum OperateType {
        TYPE_CLEAR, TYPE_DELETE
    }

    void onClick(OperateType operateType);
}
