package com.rentedex.cmp.ui.serversite.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.rentedex.cmp.R;
import com.rentedex.cmp.libCommonTitle.TitledLinearLayout;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.ui.serversite.listener.ServerSiteOperatListener;

/**
 * 添加或编辑服务器：填写地址、端口、备注和是否 https，保存时交给界面校验服务器并保存
 */
public class ServerSiteAddFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_OPERAT_TYPE = "operatType";
    private static final String ARG_KEY = "pKey";
    public static final String C_sOperatType_Edite = "operatType_edite";

    private ServerSiteOperatListener mListener;
    private String operatType;
    private String pKey;
    private EditText etAddress;
    private EditText etPort;
    private EditText etNote;
    private CheckBox cbHttps;

    /**
     * @param operatType "operatType_add" 添加，"operatType_edite" 编辑
     * @param pKey       编辑的服务器
     */
    public static ServerSiteAddFragment newInstance(String operatType, String pKey) {
        ServerSiteAddFragment fragment = new ServerSiteAddFragment();
        Bundle args = new Bundle();
        args.putString(ARG_OPERAT_TYPE, operatType);
        args.putString(ARG_KEY, pKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            operatType = getArguments().getString(ARG_OPERAT_TYPE);
            pKey = getArguments().getString(ARG_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_server_add, container, false);
        TitledLinearLayout titledLL = (TitledLinearLayout) view;
        boolean isEdit = C_sOperatType_Edite.equals(operatType);
        titledLL.getTitleTv().setText(isEdit ? R.string.server_edit_title : R.string.server_add_title);
        titledLL.getBackLL().setOnClickListener(v -> {
            if (mListener != null) {
                mListener.back();
            }
        });
        etAddress = view.findViewById(R.id.et_server_address);
        etPort = view.findViewById(R.id.et_server_port);
        etNote = view.findViewById(R.id.et_server_note);
        cbHttps = view.findViewById(R.id.cb_server_https);
        view.findViewById(R.id.btn_server_save).setOnClickListener(this);
        View btnDelete = view.findViewById(R.id.btn_server_delete);
        btnDelete.setOnClickListener(this);
        btnDelete.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        ServerInfo serverInfo = isEdit ? ServerInfoManager.getServerInfo(pKey) : null;
        if (serverInfo != null) {
            etAddress.setText(serverInfo.getHost());
            etPort.setText(serverInfo.getPort());
            etNote.setText(serverInfo.getHint());
            cbHttps.setChecked("https".equalsIgnoreCase(serverInfo.getScheme()));
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ServerSiteOperatListener) {
            mListener = (ServerSiteOperatListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ServerSiteOperatListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_server_save) {
            String address = etAddress.getText().toString().trim();
            if (TextUtils.isEmpty(address)) {
                Toast.makeText(getActivity(), R.string.server_address_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            String port = etPort.getText().toString().trim();
            if (!TextUtils.isEmpty(port)) {
                address = address + ":" + port;
            }
            String url = address.startsWith("http://") || address.startsWith("https://") ? address
                    : (cbHttps.isChecked() ? "https://" : "http://") + address;
            mListener.saveServerInfo(etNote.getText().toString(), url);
        } else if (id == R.id.btn_server_delete) {
            mListener.deleteServerInfo(pKey);
        }
    }
}
