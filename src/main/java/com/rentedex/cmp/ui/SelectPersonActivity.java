/*
 * Person-picker screen built on StackWebViewActivity. onCreate hides the title bar and fills the
 * static jsonSelectParm with selection limits, type filters and the people already chosen, all
 * taken from the launching intent. Because the parameters live in static fields, every launch
 * overwrites them and any other code reading those fields sees the latest values. A JSON error
 * shows a toast and closes the screen.
 */
package com.rentedex.cmp.ui;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rentedex.cmp.R;
import com.rentedex.cmp.libCommonTitle.TitledLinearLayout;
import com.rentedex.cmp.lib_offlinecontact.entity.CMPOfflineContactMember;
import com.rentedex.cmp.m3_base.entity.SelectPersonEntity;
import com.rentedex.cmp.m3_base.entity.SelectPersonResultEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选人界面
 */

public class SelectPersonActivity extends StackWebViewActivity {
    //常量
    public final static String C_sSelectLimit_KEY = "limit_key";
    /**
     * Intent extra key for the previously selected nodes, passed as JSON for
     * SelectPersonResultEntity.
     */
    public final static String C_sSelectNodes_KEY = "nodes_key";
    /**
     * Intent extra key for the selector type, read into selectType.
     */
    public final static String C_sSelectorType_KEY = "type_key";
    public final static String C_sSelectPersonActivity_Result = "result";
    /**
     * Selector type used when the intent does not supply one.
     */
    public final static int C_iSelector_UC_creatSingle = 7;


    public static SparseArray<CMPOfflineContactMember> mFrequentSelectArray;
    /**
     * Rebuilt on every onCreate with maxSize, minSize, type, fillBackData, choosableType and
     * several flags.
     */
    public static JSONObject jsonSelectParm;//选人控件参数
    public static int selectType = C_iSelector_UC_creatSingle;//选人控件Seletype

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //隐藏标题栏
        TitledLinearLayout titledLinearLayout = (TitledLinearLayout) findViewById(R.id.titled_linear_layout);
        titledLinearLayout.getTitleBar().setVisibility(View.GONE);

        int SelectMaxSize;//选人最大数量
        Gson gson = new Gson();
        try {
            // The maximum defaults to 1 and the minimum is fixed at 1, so a launch without the
            // limit extra allows exactly one person.
            SelectMaxSize = getIntent().getIntExtra(C_sSelectLimit_KEY, 1);
            selectType = getIntent().getIntExtra(C_sSelectorType_KEY, C_iSelector_UC_creatSingle);

            jsonSelectParm = new JSONObject();
            jsonSelectParm.put("maxSize", SelectMaxSize);   //选择的最大数量
            jsonSelectParm.put("minSize", 1);                      //选择的最少数量
            jsonSelectParm.put("type", "1");

            SelectPersonResultEntity entity = null;
            // Each previously selected orgResult item is retagged as "member" so that it matches
            // choosableType.
            String stringExtra = getIntent().getStringExtra(C_sSelectNodes_KEY);
            if (stringExtra != null && !"".equals(stringExtra)) {
                entity = gson.fromJson(stringExtra, SelectPersonResultEntity.class);
                List<SelectPersonEntity> orgResult = entity != null ? entity.getOrgResult() : null;
                if (entity != null && orgResult != null) {

                    for (SelectPersonEntity item : orgResult) {
                        item.setType("member");
                    }
                }
            }


            // A missing or empty extra still produces an empty list, so fillBackData is [] rather
            // than absent.
            if (entity == null) {
                entity = new SelectPersonResultEntity();
            }
            if (entity.getOrgResult() == null) {
                entity.setOrgResult(new ArrayList<SelectPersonEntity>());
            }


            //已选的人员
            JSONArray fillBackData = new JSONArray(gson.toJson(entity.getOrgResult()));

            jsonSelectParm.put("fillBackData", fillBackData);



            /**
             * 可选择的数据类型
             */
            JSONArray choosableType = new JSONArray("[\"member\"]");
            jsonSelectParm.put("choosableType", choosableType);


            /**
             * 不允许选择Account
             */
            jsonSelectParm.put("notSelectAccount", true);


            jsonSelectParm.put("notSelectSelfDepartment", true);

            jsonSelectParm.put("flowType", 2);


        } catch (JSONException jsonEx) {
            // Any put or JSONArray parse failure closes the screen, but values already put into
            // the static field stay there.
            Toast.makeText(this, "设置选人参数出错啦",Toast.LENGTH_SHORT).show();
            this.finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

}
