/*
 * Shows a paged list of service providers fetched from the server, along with two entry tiles that
 * open an assessment screen or a consultation flow. initView wires the refresh layout and requests
 * the first page, and initData attaches the adapter. Tab events for position 2, pull-to-refresh
 * and load-more all reach getTeacherListData, which skips the request while isLoadingData is set.
 * A successful response is stored in serviceData and applied in a later Handler post, which either
 * replaces or appends items depending on listViewIsRefresh and then recomputes totalPageNum.
 * pageNum, listViewIsRefresh and isLoadingData are shared between the gesture handlers and the
 * HTTP callbacks.
 */
package com.hn.qingnai.ui.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.listener.HttpCallback;
import com.hn.qingnai.R;
import com.hn.qingnai.app.QingnaiApp;
import com.hn.qingnai.app.TitleBarFragment;
import com.hn.qingnai.constant.Constants;
import com.hn.qingnai.engtiy.MyDataInfo;
import com.hn.qingnai.engtiy.ServiceData;
import com.hn.qingnai.engtiy.TabPageSelectedEvent;
import com.hn.qingnai.http.model.HttpData;
import com.hn.qingnai.manager.ActionRouteManager;
import com.hn.qingnai.manager.EasyHttpApiManager;
import com.hn.qingnai.ui.activity.ChatActivity;
import com.hn.qingnai.ui.activity.MainActivity;
import com.hn.qingnai.ui.activity.MyConstitutionActivity;
import com.hn.qingnai.ui.activity.ShowPosterActivity2;
import com.hn.qingnai.ui.adapter.ServerUserListDataAdapter;
import com.hn.qingnai.utils.ExceptionTool;
import com.hn.qingnai.utils.ValueUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import timber.log.Timber;

public class ServiceFragment extends TitleBarFragment<MainActivity> {

    public static ServiceFragment newInstance() {
        return new ServiceFragment();
    }

    private RefreshLayout mRefreshLayout;
    /**
     * Decides whether the next successful response replaces the list (true) or appends to it
     * (false). It also decides whether finishRefresh or finishLoadMore is called when a request
     * ends.
     */
    private boolean listViewIsRefresh = true;
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * total starts equal to pageSize, so totalPageNum stays 1 until a response reports a total
     * larger than pageSize.
     */
    private int total = pageSize;
    private int totalPageNum = 1;
    /**
     * Sent as the list type argument with every list request.
     */
    private String Type = "DIETITION_LIST";

    private List<MyDataInfo> serverUserListData = new ArrayList<>();
    private ServerUserListDataAdapter serverUserListDataAdapter;
    private RelativeLayout  rl_consultation,rl_constitution;
    private RecyclerView rv_server_user;
    /**
     * Set in onStart and cleared in onFail and onSucceed. While it is true, new requests are
     * skipped and refresh or load-more gestures are finished as failed.
     */
    private boolean isLoadingData = false;
    private ServiceData serviceData;
    private NestedScrollView nsv_data;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_service;
    }
    @Override
    protected void initView() {
        // The observer is bound to the view lifecycle owner, so it stops receiving events once the
        // fragment's view is destroyed.
        initLiveEventBus();
        mRefreshLayout = findViewById(R.id.refreshLayout);
        nsv_data = findViewById(R.id.nsv_data);
        rv_server_user = findViewById(R.id.rv_server_user);
        rl_consultation = findViewById(R.id.rl_consultation);
        rl_constitution = findViewById(R.id.rl_constitution);
        // The adapter must exist here, because initEvent registers its item listener below and
        // setDataView later attaches it to the RecyclerView in initData.
        serverUserListDataAdapter = new ServerUserListDataAdapter(getAttachActivity());
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setOnRefreshListener(this::refresh);
        mRefreshLayout.setOnLoadMoreListener(this::loadMore);
        //设置默认的数据
        try {
            // Reset to page 1 in refresh mode so that the first response replaces whatever the
            // list holds.
            listViewIsRefresh = true;
            pageNum = 1;
            getTeacherListData(pageNum);
        } catch (Throwable e) {

        }
        //设置事件监听
        initEvent();

    }

    private void initEvent() {
        //立即测评
        rl_constitution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()){
                    return;
                }
                MobclickAgent.onEvent(getAttachActivity(), Constants.SP_SERVICE_PHYSICAL_FITNESS_ASSESSMENT_CLICK);
                MyConstitutionActivity.start(getAttachActivity(),getResources().getString(R.string.physical_fitness_assessment_str),"2");
            }
        });
        //极速咨询
        rl_consultation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()){
                    return;
                }
                MobclickAgent.onEvent(getAttachActivity(), Constants.SP_SERVICE_RAPID_CONSULTATION_CLICK);
                //咨询开关判断
                if (QingnaiApp.getApplication().isBtnJump()){
                    ChatActivity.start(getAttachActivity(),getResources().getString(R.string.consultatio_title_str));
                }else {
                    String url = "com.hn.qingnai.ui.activity.ShowPosterActivity2?" +
                            "title="+ "免费咨询"+
                            "&type="+"teacher_introduction";
                    ActionRouteManager.getInstance().analysisAction(url,getAttachActivity());
                }

            }
        });
        //跳转
        serverUserListDataAdapter.setOnServerUserListener(new ServerUserListDataAdapter.OnServerUserListener() {
            @Override
            public boolean setOnServerUserListener(int position) {
                // position is used directly as an index into serverUserListData, which is the same
                // list handed to the adapter. The listener returns true whether or not anything
                // was opened.
                if (ValueUtils.isListNotEmpty(serverUserListData)){
                    MyDataInfo myDataInfo = serverUserListData.get(position);
                    MobclickAgent.onEvent(getAttachActivity(), Constants.SP_SERVICE_DIETITIAN_LIST_ITEM_CLICK);
                    if (ValueUtils.isNotEmpty(myDataInfo)){
                        //咨询开关判断
                        if (QingnaiApp.getApplication().isBtnJump()){
                            //跳转IM页面
                            ChatActivity.start(getAttachActivity(),myDataInfo.getTitle(),myDataInfo);
                        }else {
                            //跳转到海报页面
                            ShowPosterActivity2.start(getAttachActivity(),myDataInfo,myDataInfo.getTitle(),
                                    Constants.SP_DIETITIAN_TEAM_RESERVATION_CLICK);
                        }
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        try {
            // Nudges the scroll view by two pixels. Any failure is only logged, so setDataView
            // still runs.
            nsv_data.smoothScrollTo(0,2);
        } catch (Throwable t) {
            Timber.e("Throwable_Error: " +ExceptionTool.getExceptionDetail(t));
        }
        setDataView();

    }

    private void setDataView() {
        // A span count of 1 lays the grid out as a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getAttachActivity(),1);
        rv_server_user.setLayoutManager(gridLayoutManager);
        rv_server_user.setAdapter(serverUserListDataAdapter);
    }

    /**初始化LiveEventBus，接收信息*/
    private void initLiveEventBus() {
        LiveEventBus
                .get(Constants.SP_TAB_PAGE_SELECTED_EVENT, TabPageSelectedEvent.class)
                .observe(getViewLifecycleOwner(), new Observer<TabPageSelectedEvent>() {
                    @Override
                    public void onChanged(TabPageSelectedEvent event) {
                        if (ValueUtils.isNotEmpty(event)) {
                            getTabPageSelectedEvent(event);
                        }
                    }
                });
    }
    //切换tab事件
    private void getTabPageSelectedEvent(TabPageSelectedEvent event) {
        int eventPosition =  event.getPosition();
        Timber.d("TabPageSelectedEvent   " + event.getPosition());
        // Only position 2 triggers a reload, from page 1 in refresh mode. Events for other tabs
        // are logged and ignored.
        if (eventPosition == 2){//排除其他不是当前的事件
            MobclickAgent.onEvent(getAttachActivity(), Constants.SP_PAGE_TOB_SUCCESS);
            try {
                listViewIsRefresh = true;
                pageNum = 1;
                getTeacherListData(pageNum);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setStatusBarConfig();
    }
    //status bar config
    private void setStatusBarConfig() {
        getAttachActivity().getStatusBarConfig()
                .statusBarDarkFont(true)
                .init();
    }

    //下拉刷新
    private void refresh(RefreshLayout refreshLayout) {
        // Acts after a 1000 ms delay. If a request is still in flight by then, the refresh is
        // closed as failed instead of starting a second request.
        refreshLayout.getLayout().postDelayed(() -> {
            if (isLoadingData) {
                //已有请求在进行，本次不再请求
                refreshLayout.finishRefresh(false);
                return;
            }
            try {
                listViewIsRefresh = true;
                pageNum = 1;
                getTeacherListData(pageNum);
            } catch (Throwable t) {
            }
        }, 1000);
    }
    //上拉加载
    private void loadMore(RefreshLayout refreshLayout) {
        refreshLayout.getLayout().postDelayed(() -> {
            if (isLoadingData) {
                //已有请求在进行，本次不再请求
                refreshLayout.finishLoadMore(false);
                return;
            }
            // Marks the coming response as an append, so a successful result is added after the
            // existing items.
            listViewIsRefresh = false;
            try {
                // Example: total 25 with pageSize 10 gives totalPageNum 3. Gestures move pageNum
                // 1→2→3 and each fetches a page; at pageNum 3 the layout is told there is no more
                // data.
                if (pageNum <= totalPageNum) {
                    if (pageNum==totalPageNum) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        pageNum++;
                        //刷新页面
                        getTeacherListData(pageNum);
                    }
                }else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            } catch (Throwable t) {
                Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(t));
            }
        }, 1000);
    }

    private void load() {

    }
    @Override
    public void onRightClick(View titleBar) {

    }
    @Override
    public void onTitleClick(View v) {

    }
    @Override
    public void onLeftClick(View v) {
    }

    /**
     * The pageNum parameter shadows the field. The callbacks below use the value captured at call
     * time, while callers advance the field before calling. Only Type and the page number are
     * passed; pageSize is not sent here.
     */
    private void getTeacherListData(int pageNum) {
        if (!isLoadingData) {
            //立即获取列表数据
            EasyHttpApiManager.getInstance().getTeacherListData(this, new HttpCallback<HttpData<ServiceData>>(ServiceFragment.this) {
                @Override
                public void onFail(Exception e) {
                    Timber.e("getTeacherListData %s - onFail", ExceptionTool.getExceptionDetail(e));
                    isLoadingData = false;
                    //这一页没加载到，页码退回上一页，下次加载更多时重新请求
                    if (pageNum > 1) {
                        ServiceFragment.this.pageNum = pageNum - 1;
                    }
                    try {
                        // Closes whichever gesture started the request, based on
                        // listViewIsRefresh, and marks it as unsuccessful.
                        updateListViewIsRefresh(false);

                    } catch (Throwable t) {
                    }
                }
                @Override
                public void onStart(Call call) {
                    Timber.i("getTeacherListData onStart");
                    isLoadingData = true;
                }
                @Override
                public void onSucceed(HttpData<ServiceData> data) {
                    Timber.d("getTeacherListData  onSucceed" + data.getData());
                    isLoadingData = false;
                    try {
                        // The refresh or load-more indicator is closed before the data is applied.
                        // The list itself updates in the posted Runnable below.
                        updateListViewIsRefresh(true);
                    } catch (Throwable t) {
                    }
                    //刷新页面
                    serviceData = data.getData();
                    // The Handler is created on the callback's thread and queues updateViewData on
                    // that thread's looper, so the list changes after this callback returns.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            updateViewData();
                        }
                    });
                }
            }, Type,pageNum);
        }
    }
    //修改view
    private void updateViewData(){
        // A null response body leaves both the list and the page count unchanged.
        if (ValueUtils.isNotEmpty(serviceData)){
            updateAdapter(serviceData);
            try {
                updatePage(serviceData);
            } catch (Throwable e) {
            }
        }
    }
    //更新adapter
    private void updateAdapter(ServiceData serviceData) {
        // Replaces the list when it is empty or when in refresh mode, and appends otherwise. After
        // a replace, the field refers to the list object taken from the response, so later appends
        // add to that same object.
        if (ValueUtils.isListEmpty(serverUserListData) || listViewIsRefresh){
            serverUserListData = serviceData.getData();
        }else {
            serverUserListData.addAll(serviceData.getData());
        }
        serverUserListDataAdapter.setData(serverUserListData);
    }
    //更新page
    private void  updatePage(ServiceData serviceData) throws Throwable {
        total = serviceData.getTotal();
        // totalPageNum is recomputed only when total exceeds pageSize, by ceiling division: 30
        // gives 3 and 31 gives 4. With a total of pageSize or less, totalPageNum keeps its
        // previous value.
        if (total > pageSize){
            if (total%pageSize==0){
                totalPageNum = total/pageSize;
            }else {
                totalPageNum = total/pageSize + 1;
            }
        }
        Timber.d("getCategoryList  total" + total);
        Timber.d("getCategoryList  totalPageNum" + totalPageNum);
    }

    /**
     * listViewIsRefresh must still describe the gesture that started the request when the response
     * arrives. If it has flipped in the meantime, the other indicator is the one that gets
     * finished.
     */
    public void updateListViewIsRefresh(boolean succeed) throws Throwable {
        if (listViewIsRefresh){
            mRefreshLayout.finishRefresh(succeed);
        }else {
            mRefreshLayout.finishLoadMore(succeed);
        }
    }
}
