package com.hn.qingnai.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hjq.base.BaseDialog;
import com.hn.qingnai.R;
import com.hn.qingnai.utils.ExceptionTool;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 *    desc   : 省市区选择对话框，地区数据来自 assets/region.json
 *             （[{"name":省,"city":[{"name":市,"area":[区...]}]}]）
 */
public final class AddressDialog {

    /**
     * Works through three levels. At LEVEL_CITY, mProvince is set. At LEVEL_AREA, mProvince and
     * mCity are both set. showLevel and onItemSelected rely on this.
     */
    public static final class Builder extends BaseDialog.Builder<Builder> {

        /** 地区数据文件 */
        private static final String REGION_FILE = "region.json";

        /** 当前列出的级别 */
        private static final int LEVEL_PROVINCE = 0;
        private static final int LEVEL_CITY = 1;
        private static final int LEVEL_AREA = 2;

        private final TextView mTitleView;
        private final TextView mProvinceView;
        private final TextView mCityView;
        private final TextView mAreaView;
        private final ArrayAdapter<String> mListAdapter;

        /** 全部省份数据 */
        private final JSONArray mProvinceArray;
        private JSONObject mProvince;
        private JSONObject mCity;
        private int mLevel = LEVEL_PROVINCE;

        private OnListener mListener;
        /** 选择完成或点了关闭，关闭对话框时不再回调取消 */
        private boolean mFinished;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_address_picker);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);

            mTitleView = findViewById(R.id.tv_address_title);
            mProvinceView = findViewById(R.id.tv_address_province);
            mCityView = findViewById(R.id.tv_address_city);
            mAreaView = findViewById(R.id.tv_address_area);
            ListView listView = findViewById(R.id.lv_address);

            mListAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
            listView.setAdapter(mListAdapter);
            listView.setOnItemClickListener((parent, view, position, id) -> onItemSelected(position));

            // 点击上方已选的省/市，回到那一级重新选择
            mProvinceView.setOnClickListener(v -> showLevel(LEVEL_PROVINCE));
            // The city tab is clickable only after a province is chosen, because
            // showLevel(LEVEL_CITY) reads mProvince.
            mCityView.setOnClickListener(v -> {
                if (mProvince != null) {
                    showLevel(LEVEL_CITY);
                }
            });

            // mFinished is set before dismiss, so the cancel listener from create() cannot report
            // the same cancel a second time.
            setOnClickListener(R.id.tv_address_close, (dialog, view) -> {
                mFinished = true;
                dismiss();
                if (mListener != null) {
                    mListener.onCancel(dialog);
                }
            });

            // Loaded before the first showLevel. If loading fails, the array is empty and the
            // dialog opens with an empty list.
            mProvinceArray = loadRegions(context);
            showLevel(LEVEL_PROVINCE);
        }

        public Builder setTitle(CharSequence title) {
            mTitleView.setText(title);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public BaseDialog create() {
            BaseDialog dialog = super.create();
            // 返回键或点击外部取消
            dialog.setOnCancelListener(d -> {
                if (!mFinished && mListener != null) {
                    mListener.onCancel(dialog);
                }
            });
            return dialog;
        }

        /**
         * Reads the whole file before decoding, so a multi-byte UTF-8 character split across two
         * 4096-byte reads still decodes correctly. Any failure gives an empty array.
         */
        public static JSONArray loadRegions(Context context) {
            try (InputStream in = context.getAssets().open(REGION_FILE)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
                return new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
            } catch (Throwable e) {
                Timber.e("Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
                return new JSONArray();
            }
        }

        private void onItemSelected(int position) {
            switch (mLevel) {
                case LEVEL_PROVINCE:
                    // A new province clears the previous city before the cities are listed.
                    mProvince = mProvinceArray.optJSONObject(position);
                    mCity = null;
                    showLevel(LEVEL_CITY);
                    break;
                case LEVEL_CITY:
                    mCity = mProvince.optJSONArray("city").optJSONObject(position);
                    showLevel(LEVEL_AREA);
                    break;
                default:
                    // The area list holds plain strings, so the adapter item is the area name
                    // itself. The dialog is dismissed before the listener is called.
                    String area = mListAdapter.getItem(position);
                    mFinished = true;
                    dismiss();
                    if (mListener != null) {
                        mListener.onSelected(getDialog(), mProvince.optString("name"), mCity.optString("name"), area);
                    }
                    break;
            }
        }

        /**
         * 列出某一级的地区，并刷新上方的已选路径
         */
        private void showLevel(int level) {
            mLevel = level;
            List<String> names = new ArrayList<>();
            // Moving back up a level clears the selections below it. The province level clears
            // both province and city, and the city level clears the city.
            if (level == LEVEL_PROVINCE) {
                mProvince = null;
                mCity = null;
                addNames(names, mProvinceArray, true);
            } else if (level == LEVEL_CITY) {
                mCity = null;
                addNames(names, mProvince.optJSONArray("city"), true);
            } else {
                addNames(names, mCity.optJSONArray("area"), false);
            }
            mListAdapter.clear();
            mListAdapter.addAll(names);

            // A tab is hidden until the level above it is chosen. The area tab always reads "请选择"
            // because picking an area closes the dialog. The current level is shown in the accent
            // color.
            setTab(mProvinceView, mProvince == null ? "请选择" : mProvince.optString("name"), level == LEVEL_PROVINCE);
            mCityView.setVisibility(mProvince == null ? View.GONE : View.VISIBLE);
            setTab(mCityView, mCity == null ? "请选择" : mCity.optString("name"), level == LEVEL_CITY);
            mAreaView.setVisibility(mCity == null ? View.GONE : View.VISIBLE);
            setTab(mAreaView, "请选择", level == LEVEL_AREA);
        }

        /**
         * Province and city entries are objects with a "name" field, and area entries are plain
         * strings. A null array adds nothing.
         */
        private static void addNames(List<String> names, JSONArray array, boolean objects) {
            if (array == null) {
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                names.add(objects ? array.optJSONObject(i).optString("name") : array.optString(i));
            }
        }

        private void setTab(TextView view, String text, boolean current) {
            view.setText(text);
            view.setTextColor(ContextCompat.getColor(getContext(),
                    current ? R.color.common_accent_color : R.color.c333333));
        }
    }

    public interface OnListener {

        /**
         * 选择完成
         */
        void onSelected(BaseDialog dialog, String province, String city, String area);

        /**
         * 取消选择
         */
        void onCancel(BaseDialog dialog);
    }
}
