/*
 * A demo screen with a BGABanner above a BGARefreshLayout that wraps a RecyclerView. onCreate
 * fills the banner with three generated entries and the list with ten DataModel items, and count
 * tracks how many items have been generated. Refresh regenerates 20 items starting from 0.
 * Load-more generates 20 more starting from count. Both apply their data to the adapter after a
 * 2-second Handler delay. Item, long and child clicks show toasts that include the position.
 */
package com.dormevio.zhiyue.android.view.activity.demo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildLongClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.dormevio.zhiyue.android.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class A extends Activity implements BGARefreshLayout.BGARefreshLayoutDelegate,
        BGAOnRVItemClickListener, BGAOnRVItemLongClickListener, BGAOnItemChildClickListener, BGAOnItemChildLongClickListener {
    private BGABanner banner;
    private RecyclerView recyclerView;
    private BGARefreshLayout mRefreshLayout;
    private NormalAdapter adapter;


    /**
     * Created while the activity is being built on the main thread, so the postDelayed runnables
     * run there and can update views.
     */
    Handler handler=new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        banner= (BGABanner) findViewById(R.id.banner);
        mRefreshLayout= (BGARefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView= (RecyclerView) findViewById(R.id.rv);



        mRefreshLayout.setDelegate(this);
        // The custom GIF header is installed with load-more enabled.
        mRefreshLayout.setRefreshViewHolder(new GifViewHolder(this,true));
        banner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, final int position) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // position is captured as final from fillBannerItem, so each page's
                        // listener reports its own index.
                        Toast toast = Toast.makeText(A.this,"你点击了第"+position+"页",Toast.LENGTH_SHORT);
                        if (!(toast instanceof Toast)) {
                            toast.show();
                        } else {
                            VdsAgent.showToast((Toast) toast);
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
        });
        List<String> datas=new ArrayList<>();
        List<String> tipss=new ArrayList<>();
        // Gives three banner pages: "aaa0" to "aaa2", with tips "bbb0" to "bbb2".
        for (int i=0;i<3;i++){
            datas.add("aaa"+i);
            tipss.add("bbb"+i);
        }
        banner.setData(datas,tipss);

        adapter=new NormalAdapter(recyclerView);

        adapter.setOnRVItemClickListener(this);
        adapter.setOnRVItemLongClickListener(this);

        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemChildLongClickListener(this);

        recyclerView.addItemDecoration(new Divider(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        recyclerView.setAdapter(adapter);

        // count starts at 0 and ends at 10 here, the same as the size of models.
        models=new ArrayList<>();
        for (int i=0;i<10;i++){
            models.add(new DataModel("model "+i));
            count++;
        }
        adapter.setData(models);
    }
    /**
     * Holds the first ten items. Refresh clears it, and the refreshed data arrives in a separate
     * list.
     */
    List<DataModel> models;
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        final List<DataModel> newDatas=new ArrayList<>();
        // count is reset and climbs to 20 at once, before the delayed update. A following
        // load-more therefore generates "model 20" to "model 39".
        count=0;
        models.clear();
        for (int i=0;i<20;i++){
            newDatas.add(new DataModel("model "+i));
            count++;
        }
        // After 2000 ms this ends the refresh animation, replaces all adapter data and scrolls
        // back to the top.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.endRefreshing();
                adapter.setData(newDatas);
                recyclerView.smoothScrollToPosition(0);
            }
        }, 2000);
    }
    private int count;
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

        final List<DataModel> newDatas=new ArrayList<>();
        // The start value is kept in cache because count is incremented inside the loop. With
        // count as the bound, the loop would never end. With count at 10, this makes "model 10" to
        // "model 29" and leaves count at 30.
        int cache=count;
        for (int i=cache;i<cache+20;i++){
            newDatas.add(new DataModel("model "+i));
            count++;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.endLoadingMore();
                adapter.addMoreData(newDatas);
            }
        }, 2000);
        // Returning true tells the layout that a load is under way; endLoadingMore in the delayed
        // runnable closes it.
        return true;
    }

    /**
     * Every toast on this screen goes through VdsAgent.showToast.
     */
    public void show(CharSequence str) {
        Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        if (!(toast instanceof Toast)) {
            toast.show();
        } else {
            VdsAgent.showToast((Toast) toast);
        }
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        show("你点击了第 " + position + "个");
    }

    @Override
    public boolean onRVItemLongClick(ViewGroup parent, View itemView, int position) {
        show("你长按了第 " + position + "个");
        return false;
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        // Child clicks are told apart by view id, matching the ids NormalAdapter registers. Any
        // other id shows nothing.
        switch (childView.getId()) {
            case R.id.iv:
                show("你点击了第 " + position + "个childImageView");
                break;
            case R.id.tv:
                show("你点击了第 " + position + "个childTextView");
                break;
        }
    }

    @Override
    public boolean onItemChildLongClick(ViewGroup parent, View childView, int position) {
        return false;
    }
}
