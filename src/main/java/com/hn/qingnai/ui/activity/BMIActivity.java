/*
 * Computes body mass index live as the user types height and weight. Each field's TextWatcher
 * stores the raw text in height or weight and calls updateBMI(). That method needs both strings,
 * scales height by 0.01 to metres, divides weight by its square, and truncates the result to two
 * decimals. It then shows the result with a category label from getBMIName(), and any unusable
 * input hides the ll_bmi panel. getBMIName() also sets the label's background, so it changes
 * tv_bmi_name as a side effect.
 */
package com.hn.qingnai.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.hn.qingnai.R;
import com.hn.qingnai.aop.Log;
import com.hn.qingnai.app.AppActivity;
import com.hn.qingnai.utils.ValueUtils;

import java.math.BigDecimal;

public class BMIActivity extends AppActivity {
    private AppCompatEditText et_height;
    private AppCompatEditText et_weight;

    /**
     * Latest raw text of the height field; it starts empty, so updateBMI() hides the result until
     * both fields have text.
     */
    private String height = "";

    private String weight = "";
    private AppCompatTextView tv_bmi_num;
    private LinearLayout ll_bmi;
    private AppCompatTextView tv_bmi_name;

    /**
     * 跳转当前页
     *
     * @param context*/
    @Log
    public static void start(Context context) {
        Intent intent = new Intent(context, BMIActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ActivityCompat.startActivity(context, intent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.picture_anim_enter, R.anim.picture_anim_fade_in).toBundle());
        } catch (Throwable tr) {
            context.startActivity(intent);
        }

    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_bmiactivity;
    }
    @Override
    protected void initView() {
        et_height = findViewById(R.id.et_height);
        et_weight = findViewById(R.id.et_weight);
        tv_bmi_num = findViewById(R.id.tv_bmi_num);
        ll_bmi = findViewById(R.id.ll_bmi);
        tv_bmi_name = findViewById(R.id.tv_bmi_name);
        et_height.requestFocus();
        initEvent();

    }
    /**
     * 事件
     */
    private void initEvent(){
        et_height.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers recompute on every edit, so the shown result follows the current
                // text of both fields.
                height = String.valueOf(s);
                updateBMI();
            }
        });

        et_weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                weight = String.valueOf(s);
                updateBMI();
            }
        });
    }
    @Override
    protected void initData() {
        final Bundle action_bundle = getIntent().getBundleExtra("action_bundle");
        if (ValueUtils.isNotEmpty(action_bundle)) {
            String title = action_bundle.getString("title");
            getTitleBar().setTitle(title);
        }
    }

    @Override
    public void onRightClick(View v) {

    }
    /**
     * 更新BMI
     */
    private void updateBMI(){
        // Both fields must hold text; clearing either one hides the panel.
        if(ValueUtils.isStrNotEmpty(height) && ValueUtils.isStrNotEmpty(weight)){
            try {
                // Height is taken as centimetres: inputs 170 and 65 give 65 / (1.7 * 1.7) ≈
                // 22.4913.
                final double height_m = Double.valueOf(height) * 0.01;
                final double weight_kg = Double.valueOf(weight);
                final double bmi = weight_kg /(height_m * height_m);
                // Going through String.valueOf keeps the decimal digits the double prints, and
                // ROUND_DOWN truncates toward zero, so 22.4913 becomes 22.49 instead of being
                // rounded.
                final BigDecimal orgBmiBigDecimal = new BigDecimal(String.valueOf(bmi));
                final BigDecimal bmiBigDecimal = orgBmiBigDecimal.setScale(2, BigDecimal.ROUND_DOWN);
                final double bmi_double = bmiBigDecimal.doubleValue();
                tv_bmi_num.setText(String.valueOf(bmi_double));

                // The category comes from the truncated value, so a raw BMI of 24.009 shows as
                // 24.0 and falls in the band that ends at 24.
                final String bmiName = getBMIName(bmi_double);
                tv_bmi_name.setText(bmiName);

                ll_bmi.setVisibility(View.VISIBLE);
            } catch (NumberFormatException e) {
                // 单独的"."不是数字；身高为 0 时 BMI 为 Infinity/NaN，BigDecimal 也不收：不显示结果
                ll_bmi.setVisibility(View.GONE);
            }
        }else{
            ll_bmi.setVisibility(View.GONE);
        }
    }

    public String getBMIName(double bmi) {
        String name = "";
        // Bands are closed at the top: up to 18.5, above 18.5 to 24, above 24 to 28, and above 28,
        // and each one also picks the label's background drawable.
        if (bmi <= 18.5) {
            name = getString(R.string.thin_str);
            tv_bmi_name.setBackground(getDrawable(R.drawable.bg_index_bmi_b));
        } else if (18.5 < bmi && bmi <= 24) {
            name = getString(R.string.health_str);
            tv_bmi_name.setBackground(getDrawable(R.drawable.bg_index_bmi_y));
        } else if (24 < bmi && bmi <= 28) {
            name = getString(R.string.min_fat_str);
            tv_bmi_name.setBackground(getDrawable(R.drawable.bg_index_bmi_f));
        } else if (28 < bmi) {
            name = getString(R.string.max_fat_str);
            tv_bmi_name.setBackground(getDrawable(R.drawable.bg_index_bmi_r));
        }
        return name;
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onTitleClick(View v) {

    }

}
