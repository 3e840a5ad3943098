/*
 * Shows a card as rows of field name and field content, with every name column given one shared
 * width. The constructor measures all field names once with a Paint sized to the speech_font_14
 * dimension and keeps the larger of that measurement and an 84dp floor. onCreateViewHolder stamps
 * that width onto each new row's name view, and onBindViewHolder fills in the texts. Because the
 * width is fixed at construction, later changes to the list do not resize the column.
 */
package com.rentedex.cmp.speech.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.cmp.speech.R;
import com.rentedex.cmp.speech.data.model.CreateCardField;
import com.rentedex.cmp.speech.ui.util.PxToDp;

import java.util.List;

public class CreateCardAdapter extends RecyclerView.Adapter<CreateCardAdapter.MyHolder> {

    private Context mContext;

    //字段名称的默认宽度
    private int maxFieldNameWidth;

    private List<CreateCardField> cardFields;

    public CreateCardAdapter(Context context, List<CreateCardField> list) {
        this.mContext = context;
        this.cardFields = list;
        // The 84dp floor converted to pixels; it is the result whenever every name measures
        // narrower than it.
        maxFieldNameWidth = PxToDp.dip2px(mContext, 84);

        //找到最大的长度
        maxFieldNameWidth = computeMaxStringWidth(maxFieldNameWidth, list);
    }


    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_speech_create_card, parent, false);
        MyHolder holder = new MyHolder(view);
        //重置最大宽度
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.fieldName.getLayoutParams();

        // Every row gets the same width, so the names line up in one column whatever their length.
        layoutParams.width = maxFieldNameWidth;
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        CreateCardField cardField = cardFields.get(position);
        holder.fieldName.setText(cardField.getFieldName());
        // Null or empty content is shown as a dash so the row never looks blank.
        if (TextUtils.isEmpty(cardField.getFieldContent())) {
            holder.fieldContent.setText("-");
        } else {
            holder.fieldContent.setText(cardField.getFieldContent());
        }
    }

    @Override
    public int getItemCount() {
        return cardFields.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        private TextView fieldName;

        private TextView fieldContent;

        MyHolder(View view) {
            super(view);
            fieldName = view.findViewById(R.id.card_item_field_name);
            fieldContent = view.findViewById(R.id.card_item_field_content);
        }
    }

    /**
     * 计算字段名称容器宽度
     */
    private int computeMaxStringWidth(int maxFieldNameWidth, List<CreateCardField> cardFieldList) {
        Paint textPaint = new Paint();
        textPaint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.speech_font_14));

        int count = cardFieldList.size();
        float maxWidth = 0f;
        for (int i = 0; i < count; i++) {
            maxWidth = Math.max(textPaint.measureText(cardFieldList.get(i).getFieldName()), maxWidth);
        }

        // Rounds to the nearest pixel: a widest name of 210.6px gives 211, and 210.4px gives 210.
        // An empty list leaves maxWidth at 0, so the floor wins.
        int tempMax = (int) (maxWidth + 0.5);

        if (tempMax >= maxFieldNameWidth) {
            return tempMax;
        }
        return maxFieldNameWidth;
    }

}
