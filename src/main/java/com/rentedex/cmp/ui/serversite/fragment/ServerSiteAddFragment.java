/*
 * newInstance stores the mode and server key in the arguments, and onCreate reads them back.
 * onCreateView picks the title, and only in edit mode shows the delete button and fills the fields
 * from the stored ServerInfo. Every click goes to the hosting activity through
 * ServerSiteOperatListener, which onAttach insists on. Save first builds one URL from the fields
 * with getServerUrl and stops with a toast when the address is empty.
 */
package com.rentedex.cmp.ui.serversite.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.rentedex.cmp.R;
import com.rentedex.cmp.libCommonTitle.TitledLinearLayout;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.ui.serversite.listener.ServerSiteOperatListener;

/**
 * 服务器地址添加/编辑: the address (a host, an IPv6 address, or a whole address with its scheme),
 * the port, https or not, and a note. Saving hands the address on to the activity, which checks
 * it with the server; editing also offers to delete the server.
 */
public class ServerSiteAddFragment extends Fragment implements View.OnClickListener {

    public static final String OPERAT_TYPE_ADD = "operatType_add";
    /**
     * Only this value switches on edit mode. Any other value, including null, behaves as add.
     */
    public static final String OPERAT_TYPE_EDITE = "operatType_edite";
    private static final String ARG_OPERAT_TYPE = "operatType";
    private static final String ARG_PKEY = "pKey";

    private ServerSiteOperatListener mListener;
    private String operatType;
    private String pKey;
    private EditText etAddress;
    private EditText etPort;
    private EditText etNote;
    private CheckBox cbHttps;

    /**
     * Keeping the mode and key in the arguments lets a recreated fragment restore them in
     * onCreate.
     */
    public static ServerSiteAddFragment newInstance(String operatType, String pKey) {
        ServerSiteAddFragment fragment = new ServerSiteAddFragment();
        Bundle args = new Bundle();
        args.putString(ARG_OPERAT_TYPE, operatType);
        args.putString(ARG_PKEY, pKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            operatType = getArguments().getString(ARG_OPERAT_TYPE);
            pKey = getArguments().getString(ARG_PKEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_server_add, container, false);
        TitledLinearLayout titledLL = (TitledLinearLayout) view;
        boolean isEdit = OPERAT_TYPE_EDITE.equals(operatType);
        titledLL.getTitleTv().setText(isEdit ? R.string.server_edit_title : R.string.server_add_title);
        titledLL.getBackLL().setOnClickListener(this);
        etAddress = view.findViewById(R.id.et_server_address);
        etPort = view.findViewById(R.id.et_server_port);
        etNote = view.findViewById(R.id.et_server_note);
        cbHttps = view.findViewById(R.id.cb_server_https);
        view.findViewById(R.id.btn_server_save).setOnClickListener(this);
        Button btnDelete = view.findViewById(R.id.btn_server_delete);
        btnDelete.setOnClickListener(this);
        btnDelete.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        if (isEdit) {
            ServerInfo serverInfo = ServerInfoManager.getServerInfo(pKey);
            // A key with no stored server leaves the form blank while still titled and laid out as
            // edit.
            if (serverInfo != null) {
                etAddress.setText(serverInfo.getHost());
                etPort.setText(serverInfo.getPort());
                etNote.setText(serverInfo.getHint());
                // The stored scheme maps back to the checkbox: "https" in any case ticks it,
                // anything else leaves it clear.
                cbHttps.setChecked("https".equalsIgnoreCase(serverInfo.getScheme()));
            }
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, or attaching fails at once with a
        // RuntimeException.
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
        // After onDetach the listener is null, so late clicks do nothing.
        if (mListener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_server_save) {
            String url = getServerUrl();
            if (url == null) {
                Toast.makeText(getActivity(), R.string.server_address_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            mListener.saveServerInfo(etNote.getText().toString().trim(), url);
        } else if (id == R.id.btn_server_delete) {
            // The key comes from the arguments. The delete button is shown only in edit mode,
            // where a key is expected.
            mListener.deleteServerInfo(pKey);
        } else {
            // Any other clicked view, in practice the title bar's back area, means leave the form.
            mListener.back();
        }
    }

    /**
     * scheme://host[:port] from the fields: a scheme typed with the address wins over the https
     * box; an IPv6 address (two colons or more) is put in brackets. Null when no address is typed.
     */
    private String getServerUrl() {
        String address = etAddress.getText().toString().trim();
        String scheme = cbHttps.isChecked() ? "https" : "http";
        int index = address.indexOf("://");
        // The index must be above zero, so a leading "://" with nothing before it stays in the
        // address and the checkbox decides the scheme.
        if (index > 0) {
            scheme = address.substring(0, index);
            address = address.substring(index + 3);
        }
        if (address.endsWith("/")) {
            // Only one trailing slash is removed. An address of just "/" becomes empty and yields
            // null.
            address = address.substring(0, address.length() - 1);
        }
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        // Two or more colons mark an IPv6 address, so "a::b" becomes "[a::b]". A single colon, as
        // in host:port, is left as typed.
        if (address.indexOf(':') != address.lastIndexOf(':') && !address.startsWith("[")) {
            address = "[" + address + "]";
        }
        String port = etPort.getText().toString().trim();
        return scheme + "://" + address + (TextUtils.isEmpty(port) ? "" : ":" + port);
    }
}
