/*
 * Shows a browsable list of files and folders on external storage, either to open or print a file
 * (view mode) or to pick files and hand their paths back (select mode). onCreateView reads the
 * title, mode, size limit and count limit from the host intent, starts in the Download directory
 * and builds the list. Navigation always follows the same steps: set mDir, call getData to rebuild
 * mData, then attach a new MyAdapter that reads mData. getData also updates the path label, parent
 * path, top flag and empty view. Row clicks fill selectMap, and the confirm button turns its
 * entries into a path list delivered to the host activity.
 */
package com.rentedex.cmp.plugins.file.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentedex.cmp.R;
import com.rentedex.cmp.SpeechApp;
import com.rentedex.cmp.common.base.LifecycleFragment;
import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.common.utils.CMPStatusBarUtiles;
import com.rentedex.cmp.libCommonTitle.TitledLinearLayout;
import com.rentedex.cmp.lib_print.CMPPrintManager;
import com.rentedex.cmp.lib_swipeclose.OriginalContextInterface;
import com.rentedex.cmp.m3_base.utils.FilePathUtils;
import com.rentedex.cmp.ui.main.PadMainActivity;
import com.rentedex.cmp.view.OptionDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileSelectFragment extends LifecycleFragment
        implements AdapterView.OnItemClickListener {
    /**
     * Mode values for the type extra: view mode opens or prints a file on click, while select mode
     * shows check boxes and the confirm button.
     */
    public static int C_iFileSelect_Type_View = 1;
    public static int C_iFileSelect_Type_Select = 2;
    /**
     * Intent extra keys. The paths key names the result list, and the others are read in
     * onCreateView.
     */
    public static String C_sFileSelect_RESULT_Paths = "paths";
    public static String C_sFileSelect_Title = "explorer_title";
    public static String C_sFileSelect_MaxSize = "max_size";
    public static String C_sFileSelect_Type = "type";
    public static String C_sFileSelect_Max = "max";

    /**
     * Read once when the class loads. getData treats this path as the top of the tree, and goHome
     * jumps back to it.
     */
    private static String C_sBasePath = Environment.getExternalStorageDirectory().getPath();//默认选取列表路径为根目录;
    ListView lvFileList;
    TextView ensure;
    private ImageView imgBackUp;
    private TextView tvFilePath;

    /**
     * Rows of the directory shown now, each a map with title (name), info (full path), type
     * (localized folder or file label), size and createDate (lastModified). MyAdapter reads this
     * field directly, so it must be replaced before a new adapter is attached.
     */
    List<Map<String, Object>> mData;
    /**
     * Picked files keyed by Md5Utility.getStringMD5 of their path, each holding its row map.
     * Insertion order is kept, so result paths come out in pick order. The map survives
     * navigation, so picks from several folders collect together.
     */
    LinkedHashMap<String, Map<String, Object>> selectMap;

    /**
     * Count limit, display mode and size limit in bytes. All three are overwritten from the
     * intent, and a size limit of 0 turns the size check off.
     */
    int max = 1;
    int type = C_iFileSelect_Type_View;
    long defMaxLlength = 0;
    String mDir = C_sBasePath;
    private String homeDir;
    /**
     * Parent of mDir and whether mDir is the storage root. getData sets both as a side effect, and
     * the back arrow uses them.
     */
    private String prentPath = C_sBasePath;
    private boolean isTop = true;
    private View rootView;
    private TitledLinearLayout titledLL;
    private Uri uri;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        FilePathUtils.refreshSdFileStorage(getActivity());
        homeDir = C_sBasePath;
        rootView = inflater.inflate(R.layout.selectfile_activity, container, false);
        titledLL = (TitledLinearLayout) rootView;
        //状态栏变白色
        CMPStatusBarUtiles.setStatusBarBackgroundColor(getActivity(), R.color.white, true);
        // The intent comes from the host through the base class. Missing extras keep the defaults:
        // no size limit, one file and view mode.
        Intent intent = getIntent();
        String title = intent.getStringExtra(FileSelectFragment.C_sFileSelect_Title);
        defMaxLlength = intent
                .getLongExtra(FileSelectFragment.C_sFileSelect_MaxSize, 0);
        max = intent.getIntExtra(FileSelectFragment.C_sFileSelect_Max, 1);
        type = intent.getIntExtra(FileSelectFragment.C_sFileSelect_Type, C_iFileSelect_Type_View);
        // Decides the starting directory, so it has to run before the list is built.
        getLocalPath(intent);
        initToolBar(title);
        lvFileList = rootView.findViewById(R.id.lv_selectfile_list);
        // tvFilePath has to be found before getData runs below, because getData writes the current
        // path into it.
        tvFilePath = rootView.findViewById(R.id.tv_selectfile_path);

        // 创建listview adapter
        mData = getData();
        // Starts empty on each view creation, and only select-mode row clicks fill it.
        selectMap = new LinkedHashMap<>();
        MyAdapter adapter = new MyAdapter(getContext());
        lvFileList.setAdapter(adapter);
        imgBackUp = rootView.findViewById(R.id.img_selectfile_back);
        ensure = rootView.findViewById(R.id.ensure);
        // Only select mode shows the confirm button, which sends the picked paths back.
        if (type == C_iFileSelect_Type_Select) {
            ensure.setVisibility(View.VISIBLE);
        } else {
            ensure.setVisibility(View.GONE);
        }
        if (ensure != null) {
            ensure.setOnClickListener(v -> finishWithResult());
        }

        // The back arrow moves up one level. At the root it only shows a toast. Otherwise it loads
        // prentPath, which getData then replaces with the new directory's own parent.
        imgBackUp.setOnClickListener(v -> {
            if (isTop) {
                Toast.makeText(getContext(), SpeechApp.getInstance().getString(R.string.top_dir),
                        Toast.LENGTH_SHORT).show();

            } else {
                mDir = prentPath;
                mData = getData();
                MyAdapter myadapter = new MyAdapter(getContext());

                lvFileList.setAdapter(myadapter);
            }

        });
        return rootView;
    }

    /**
     * Sets homeDir from the intent's data URI when one is given: an existing directory is kept,
     * and anything else falls back to the current mDir. Whatever the URI, mDir ends as the
     * Download directory from FilePathUtils, so the list opens there.
     */
    private void getLocalPath(Intent intent) {
        uri = intent.getData();
        if (uri != null) {
            homeDir = uri.getPath();
            File file = new File(homeDir);
            if (file.exists() && file.isDirectory()) {
                mDir = homeDir;
            } else {
                homeDir = mDir;
            }
        }
        mDir = FilePathUtils.getDownload(SpeechApp.getInstance()).getAbsolutePath();
    }

    /**
     * A null title falls back to the localized select-file text. The title bar's back button runs
     * the same path as a hardware back press, and its right-hand text jumps to the storage root.
     */
    private void initToolBar(String title) {
        if (title == null) {
            titledLL.getTitleTv().setText(
                    SpeechApp.getInstance().getString(R.string.select_file));
        } else {
            titledLL.getTitleTv().setText(title);
        }
        titledLL.getBackLL().setOnClickListener(v -> handlePhysicalBack());
        titledLL.getRightDefaultTv().setText(R.string.root_dir);
        titledLL.getRightDefaultTv().setOnClickListener(v -> goHome());
    }


    /**
     * Gives the base class the first chance. If it does not handle the press, a pad host is told
     * to remove this root with code 0, result 0 and no data, and any other host activity is
     * finished. Returns true in every case, so the press never falls through.
     */
    @Override
    public boolean handlePhysicalBack() {
        if (super.handlePhysicalBack()) {
            return true;
        }
        if (getActivity() instanceof PadMainActivity){
            if (getOnRootRemoveNotifier() != null) {
                getOnRootRemoveNotifier().onRemove(0, 0, null);
            }
        }else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        return true;
    }

    /**
     * Returns with no change when homeDir is null or empty. Otherwise it reloads the list at
     * C_sBasePath, not at homeDir, so the top flag becomes true.
     */
    private void goHome() {
        if (homeDir == null || homeDir.equals("")) {
            return;
        }
        mDir = C_sBasePath;
        mData = getData();
        MyAdapter adapter = new MyAdapter(getContext());
        lvFileList.setAdapter(adapter);
    }

    /**
     * Empty on purpose, because row clicks are handled by listeners set in MyAdapter.getView.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Lists mDir, turns each entry into a row map, then sorts the rows. It also updates prentPath,
     * isTop, the path label and the empty-state view, so it may run only after rootView and
     * tvFilePath exist. listFiles returns null when mDir is not a readable directory, which yields
     * an empty list and shows the empty view.
     */
    public List<Map<String, Object>> getData() {//获得数据
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

        File f = new File(mDir);
        File[] files = f.listFiles();// 列出所有文件
        // The comparison is by exact path text, so mDir counts as the top only when it matches
        // C_sBasePath character for character.
        if (!mDir.equals(C_sBasePath)) {
            prentPath = f.getParent();
            isTop = false;

        } else {
            isTop = true;
        }
        tvFilePath.setText(mDir);
        //将所有文件存入list中
        if (files != null) {
            int count = files.length;//文件个数
            for (int i = 0; i < count; i++) {
                Map<String, Object> map = new HashMap<>();
                map.put("title", files[i].getName());
                map.put("info", files[i].getPath());
                if (files[i].isDirectory()) {
                    map.put("type", SpeechApp.getInstance().getString(R.string.dir));//判断是否为文件夹
                } else {
                    map.put("type", SpeechApp.getInstance().getString(R.string.file));
                }
                // For a folder, length() is not the size of its contents. The adapter shows size
                // only for files.
                map.put("size", files[i].length());
                map.put("createDate", files[i].lastModified());
                items.add(map);
            }
        }
        items = sortData(items);
        if (items.size() == 0) {
            rootView.findViewById(R.id.ic_fileselect_empty).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.ic_fileselect_empty).setVisibility(View.GONE);
        }
        return items;
    }

    /**
     * Sorts in place. Folders come before files, and folders are ordered by name ascending. Files
     * are compared by createDate with the arguments swapped, so they run in descending order of
     * the value's text form. For example, folder "b" sorts ahead of file "a", and folder "a" ahead
     * of folder "b".
     */
    private List<Map<String, Object>> sortData(List<Map<String, Object>> data) {
        if (data != null) {
            Collections.sort(data, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> first, Map<String, Object> second) {
                    String type1 = first.get("type").toString();
                    String type2 = second.get("type").toString();

                    if ((type1 != null && type1.equals(type2))) {
                        if (SpeechApp.getInstance().getString(R.string.dir).equals(type1)) {
                            return first.get("title").toString().compareTo(second.get("title").toString());
                        } else {
                            return second.get("createDate").toString().compareTo(first.get("createDate").toString());
                        }
                    } else {
                        // The types differ here, so whichever side is the folder goes first.
                        return SpeechApp.getInstance().getString(R.string.dir).equals(type1) ? -1 : 1;
                    }
                }
            });
        }
        return data;
    }


    /**
     * With nothing picked, only a toast is shown. Otherwise the info path of each pick is gathered
     * in pick order under the paths key. The list is delivered through
     * FileSelectActivity.sentResult, or in a pad host through the root remove notifier with this
     * fragment's request code and RESULT_OK. Any other host receives nothing.
     */
    private void finishWithResult() {

        if (selectMap == null || selectMap.size() < 1) {
            Toast.makeText(getContext(), getContext().getString(R.string.no_data),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<String> result = new ArrayList<>();
        for (String key : selectMap.keySet()) {
            result.add((String) selectMap.get(key).get("info"));
        }

        Intent intent = new Intent();
        intent.putStringArrayListExtra(FileSelectFragment.C_sFileSelect_RESULT_Paths, result);

        if (getActivity() instanceof FileSelectActivity) {
            ((FileSelectActivity) getActivity()).sentResult(Activity.RESULT_OK, intent);
        } else if (getActivity() instanceof PadMainActivity) {
            if (getOnRootRemoveNotifier() != null) {
                getOnRootRemoveNotifier().onRemove(getRequestCode(), Activity.RESULT_OK, intent);
            }
        }
    }


    @Nullable
    @Override
    public View getFakeStatus() {
        // The title layout supplies the fake status bar view that the base fragment asks for.
        return titledLL.getFakeStatusBar();
    }


    /**
     * Long press on a row: offers to delete the row's file behind a confirm dialog.
     */
    private class MyLongClickListener implements View.OnLongClickListener {
        private int position;

        public MyLongClickListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            // Reads mData at long-press time, using the position captured when the row was bound.
            final String filename = (String) mData.get(position).get("info");

            final File file = new File(filename);
            // Only existing plain files get the dialog and consume the press. Folders and missing
            // paths return false.
            if (file != null && file.exists() && !file.isDirectory()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(SpeechApp.getInstance()
                        .getString(R.string.delete_tip));
                builder.setPositiveButton(SpeechApp.getInstance()
                                .getString(R.string.common_sure),
                        (dialog, which) -> {
                            dialog.dismiss();
                            if (delete(filename)) {
                                Toast.makeText(
                                        getContext(),
                                        SpeechApp.getInstance()
                                                .getString(R.string.delete_success),
                                        Toast.LENGTH_SHORT).show();
                                // After a successful delete, the list is reloaded and a new
                                // adapter attached so the removed row disappears.
                                mData = getData();
                                MyAdapter adapter = new MyAdapter(getContext());
                                lvFileList.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(
                                        getContext(),
                                        SpeechApp.getInstance().getString(
                                                R.string.delete_fail),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                builder.setNegativeButton(
                        SpeechApp.getInstance()
                                .getString(R.string.common_cancel),
                        (dialog, which) -> dialog.dismiss());
                builder.create().show();
                return true;
            }
            return false;
        }
    }

    /**
     * Returns false for missing paths and folders without touching them, and otherwise returns the
     * result of File.delete.
     */
    public boolean delete(String fileName) {
        File file = new File(fileName);
        if (file == null || !file.exists() || file.isDirectory()) {
            return false;
        }
        return file.delete();
    }

    /**
     * Picks the largest unit the size reaches and prints two decimals. For example, 1536 is at
     * least 1024 and below 1048576, so 1536/1024 = 1.5 formats as "1.50K". 500 gives "500byte",
     * and 1048576 is not below 1048576, so it gives "1.00M".
     */
    final String formetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = fileS + "byte";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }


    /**
     * Holds a row's child views so that a recycled row, found through its tag, skips the
     * findViewById lookups.
     */
    public final class ViewHolder {
        public View parentView;
        public TextView title;
        public ImageView img;
        public RelativeLayout view;
        public TextView sizeInfo;
        public ImageView imgGo;
        public CheckBox checkBox;
        public LinearLayout fileInfo;
        public LinearLayout checkBoxLinearLayout;
    }

    /**
     * A new instance is created on every list rebuild. It keeps no data of its own and reads the
     * outer mData, so getItem and getItemId return placeholder values.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {

                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.selectfile_view_listitem, null);
                holder.parentView = convertView;

                holder.title = convertView.findViewById(R.id.tv_archive_listitem_line1_title);
                holder.img = convertView.findViewById(R.id.iv_archive_listitem_icon);
                holder.view = convertView.findViewById(R.id.rl_archive_listitem_detail);
                holder.view.setVisibility(View.VISIBLE);
                holder.fileInfo = convertView.findViewById(R.id.ll_archive_listitem_file);
                holder.fileInfo.setVisibility(View.VISIBLE);
                holder.sizeInfo = convertView.findViewById(R.id.tv_archive_listitem_size);

                holder.checkBoxLinearLayout = convertView.findViewById(R.id.ll_archive_listitem_check);
                holder.checkBox = convertView.findViewById(R.id.cb_archive_listitem_check);
                holder.imgGo = convertView.findViewById(R.id.iv_archive_listitem_detail);


                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            // Recycled rows keep earlier visibility settings, so the branches below set the icon,
            // size line, check area and arrow again for the current row.
            holder.imgGo.setVisibility(View.VISIBLE);
            String filename = (String) mData.get(position).get("title");
            final String filePath = (String) mData.get(position).get("info");

            holder.title.setText(filename);


            int id = 0;
            // The row type is the localized label from getData, so it is matched against the same
            // string resources.
            if (SpeechApp.getInstance().getString(R.string.dir).equals(mData.get(position).get("type"))) {
                //文件夹
                id = R.drawable.common_suffix_forder_48;
                holder.img.setImageResource(id);
                holder.sizeInfo.setVisibility(View.GONE);
                holder.checkBoxLinearLayout.setVisibility(View.GONE);
                holder.imgGo.setVisibility(View.VISIBLE);
            } else if (SpeechApp.getInstance().getString(R.string.file).equals(mData.get(position).get("type"))) {
                holder.sizeInfo.setVisibility(View.VISIBLE);
                // For files, the size line carries the size and the age of the last modification,
                // separated by four spaces.
                String size = CommonUtils.handleSize((Long) mData.get(position).get("size"));

                String date = CommonUtils.getDaysBeforeNow(new Date((Long) mData.get(position).get("createDate")), getContext());
                size = size + "    " + date;
                holder.sizeInfo.setText(size);
                // The text after the last dot picks the icon. With no dot, lastIndexOf gives -1
                // and the whole name is used, so "report.pdf" gives "pdf" and "README" gives
                // "README".
                String suffix = filename.substring(filename.lastIndexOf(".") + 1);
                id = CommonUtils.matchAttIcon(suffix);
                holder.img.setImageResource(id);
                holder.view.setVisibility(View.VISIBLE);
                holder.checkBoxLinearLayout.setVisibility(View.VISIBLE);
                holder.imgGo.setVisibility(View.GONE);
            } else {
                id = R.drawable.common_suffix_unkown_40;
                holder.img.setImageResource(id);
                holder.view.setVisibility(View.GONE);
                holder.checkBoxLinearLayout.setVisibility(View.GONE);
            }

            // Check boxes appear only outside view mode.
            if (type == C_iFileSelect_Type_View) {
                holder.checkBox.setVisibility(View.GONE);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
            }
            // Recomputes the selection key from the path so that a recycled row shows the right
            // checked state.
            final String md5Key = Md5Utility.getStringMD5(filePath);
            if (selectMap.containsKey(md5Key)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            // The click handler captures this binding's position and holder. A folder click
            // navigates into the folder, and a file click opens, prints or toggles the file
            // depending on mode.
            holder.parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String filePath = (String) mData.get(position).get("info");
                    final String md5Key = Md5Utility.getStringMD5(filePath);
                    if (SpeechApp.getInstance().getString(R.string.dir).equals(mData.get(position).get("type"))) {
                        //文件夹
                        mDir = filePath;
                        mData = getData();
                        MyAdapter adapter = new MyAdapter(getContext());
                        lvFileList.setAdapter(adapter);
                    } else if (SpeechApp.getInstance().getString(R.string.file).equals(mData.get(position).get("type"))) {
                        String filename = (String) mData.get(position).get("title");

                        String suffix = filename.substring(filename.lastIndexOf(".") + 1);
                        if (type == C_iFileSelect_Type_View) {
                            // Printing is offered only when the device supports it and the path
                            // can be printed. Otherwise the file goes straight to an outside
                            // viewer chosen by suffix.
                            if (CMPPrintManager.isSupportPrint(getActivity()) && CMPPrintManager.canPrint(filePath)) {
                                List<String> items = new ArrayList<>();
                                items.add(getString(R.string.common_to_view));
                                items.add(getString(R.string.m3_print));
                                OptionDialog dialog = new OptionDialog(getActivity(), items.toArray(new String[0]), item -> {
                                    if (item.equals(getString(R.string.common_to_view))) {
                                        CommonUtils.displayByThirdPartySoftware(getActivity(), suffix, filePath);
                                    } else if (item.equals(getString(R.string.m3_print))) {
                                        try {

                                            // Uses the activity's base context, or the host's
                                            // original context when the activity provides one, as
                                            // the print manager's context.
                                            Context context = null;
                                            context = getActivity().getBaseContext();
                                            if (getActivity() instanceof OriginalContextInterface) {
                                                context = ((OriginalContextInterface) getActivity()).getOriginalContext();
                                            }

                                            // canPrint is checked again here. When it now fails,
                                            // the path is printed with an extra suffix appended.
                                            if (CMPPrintManager.canPrint(filePath)) {
                                                CMPPrintManager.with(context)
                                                        .print(filePath);
                                            } else {
                                                CMPPrintManager.with(context)
                                                        .print(filePath + ".m3cmpfakepngsuffix");
                                            }
                                        } catch (Exception e) {
                                            // Any print failure is shown as a short toast of the
                                            // exception message.
                                            AndroidUtil.toastShort(e.getMessage());
                                        }
                                    }
                                });
                                dialog.show();
                            } else {
                                CommonUtils.displayByThirdPartySoftware(getActivity(), suffix, filePath);
                            }
                        } else {
                            // The size check runs only for a positive limit and before a pick is
                            // added or removed. For example, a limit of 1048576 rejects a 2 MB
                            // file with a message showing "1.00M".
                            if (defMaxLlength > 0) {
                                File file = new File(filePath);
                                if (file != null && file.exists()) {
                                    file.length();
                                    if (file.length() > defMaxLlength) {
                                        String maxDef = formetFileSize(defMaxLlength);
                                        Toast.makeText(getContext(), "请您上传小于" + maxDef + "的文件", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                            }
                            // Tapping a picked file unpicks it and updates the confirm label's
                            // count, dropping the count when nothing is left.
                            if (selectMap.containsKey(md5Key)) {
                                holder.checkBox.setChecked(false);
                                selectMap.remove(md5Key);
                                if(selectMap.size() == 0){
                                    ensure.setText(SpeechApp.getInstance().getString(R.string.common_sure));
                                }else{
                                    ensure.setText(SpeechApp.getInstance().getString(R.string.common_sure) +"("+selectMap.size()+")");
                                }
                            } else {
                                // With max 1, a new pick replaces the previous one; above 1, a pick past max is refused.
                                if (max == 1) {
                                    selectMap.clear();
                                } else if (selectMap.size() >= max) {
                                    Toast.makeText(getContext(), "最多选择" + max + "个文件", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                holder.checkBox.setChecked(true);
                                // The whole row map is stored so that finishWithResult can read
                                // its info path later.
                                selectMap.put(md5Key, mData.get(position));

                                ensure.setText(SpeechApp.getInstance().getString(R.string.common_sure) +"("+selectMap.size()+")");

                                // Rebinds the visible rows, so with max 1 the previously checked
                                // row loses its tick after selectMap.clear.
                                notifyDataSetChanged();

                            }
                        }
                    }
                }
            });
            // Each binding attaches a fresh long-press listener tied to the current position.
            holder.parentView.setOnLongClickListener(new MyLongClickListener(position));
            return convertView;
        }
    }
}
