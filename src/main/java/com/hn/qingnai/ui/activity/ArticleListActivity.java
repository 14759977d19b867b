/*
 * Shows a one-column list through MyCourseListDataAdapter and opens a page in BrowserActivity when
 * an item is tapped. The adapter created in initView() must exist before initData() calls
 * setDataView(), which attaches the layout manager and adapter and hands the adapter a fresh list.
 * The tap handler indexes courseListItemList, the same list instance the adapter holds, so adapter
 * positions line up with it.
 */
package com.hn.qingnai.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hn.qingnai.R;
import com.hn.qingnai.aop.Log;
import com.hn.qingnai.app.AppActivity;
import com.hn.qingnai.engtiy.CourseListItem;
import com.hn.qingnai.ui.adapter.MyCourseListDataAdapter;
import com.hn.qingnai.utils.ValueUtils;

import java.util.ArrayList;
import java.util.List;

public class ArticleListActivity extends AppActivity {

    private RecyclerView rv_course;


    /**
     * 跳转当前页
     *
     * @param context*/
    @Log
    public static void start(Context context) {
        Intent intent = new Intent(context, ArticleListActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed only when starting from a non-Activity context; a
        // throwing animated start falls back to a plain one.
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
        return R.layout.layout_my_article_list;
    }

    @Override
    protected void initView() {
        rv_course = findViewById(R.id.rv_course);
        myCourseListDataAdapter = new MyCourseListDataAdapter(this);
        initEvent();
    }


    /**
     * 事件
     */
    private void initEvent(){
      myCourseListDataAdapter.setOnCourseListener(new MyCourseListDataAdapter.OnCourseListener() {
          @Override
          public boolean setOnCourseListener(int position) {

              // Checks that the list is non-null and non-empty before indexing; the position comes
              // from the adapter, which was given this same list.
              if(ValueUtils.isListNotEmpty(courseListItemList)){

                  final CourseListItem courseListItem = courseListItemList.get(position);

                  if(ValueUtils.isNotEmpty(courseListItem)){
                      // The same URL opens for every item; courseListItem is only checked, not
                      // read.
                      final String url ="https://mp.weixin.qq.com/s/8vY1VVxGswQ9DhvH3mc5vA" ;
                      BrowserActivity.start(ArticleListActivity.this, url);
                  }
              }

              // Returns true in every case, including when the list is empty and nothing opens.
              return true;
          }
      });
    }

    private MyCourseListDataAdapter myCourseListDataAdapter;
    private List<CourseListItem> courseListItemList;
    /**
     * 设置数据
     */
    private void setDataView(){
        // A GridLayoutManager with a span count of 1 lays items out as a single column.
        rv_course.setLayoutManager(new GridLayoutManager(this, 1));
        rv_course.setAdapter(myCourseListDataAdapter);
        updateCourseListData();
    }
    /**
     * 更新数据
     */
    private void updateCourseListData(){
        // Each call replaces the field with a new empty ArrayList and passes that same instance to
        // the adapter, so the tap handler and the adapter share one list.
        courseListItemList = new ArrayList<>();
        myCourseListDataAdapter.setData(courseListItemList);
    }

    @Override
    protected void initData() {
        final Bundle action_bundle = getIntent().getBundleExtra("action_bundle");
        if (ValueUtils.isNotEmpty(action_bundle)) {
            String title = action_bundle.getString("title");
            getTitleBar().setTitle(title);
        }
        setDataView();
    }

    @Override
    public void onRightClick(View v) {

    }


    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onTitleClick(View v) {

    }

}
