/*
 * Shows a search entry screen with a free-text box, a grid of hot keywords fetched from the model
 * for the current clip id, and a list of past searches kept through DBSearchHistoryManager. Each
 * path that starts a search (search button, Enter key, hot keyword or history row) goes through
 * startSearch, which records the word, opens SquareSearchResultActivity with the word and clip id,
 * and closes this screen. While the screen is alive, an "lbs" location listener stores each fix in
 * ZhiyueApplication, where the result screen reads it for its lat and lng parameters. onCreate
 * must build the adapters in initViews before initHistoryViewData uses lvAdapter.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.sqlite.manager.DBSearchHistoryManager;
import com.dormevio.zhiyue.android.sqlite.model.DBSearchHistory;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.widget.AllGridView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class SquareSearchActivity extends FrameActivity implements View.OnClickListener {
    /**
     * Intent extra key written by start(Activity, String) and read back in onCreate.
     */
    static String CLIP_ID = "clip_id";

    private TextView tvSearch;
    private EditText etSearch;
    private ImageView ivDelete;

    private LinearLayout llHot;
    private AllGridView gvHot;
    private GVAdapter gvAdapter;

    private TextView tvClear;
    private LinearLayout ll_as_history;

    private ListView lvHistory;
    private LvAdapter lvAdapter;

    private TextView btn_back;

    /**
     * When false, the history list is cut to its first four entries; it is set to true only by the
     * "show all" link and is never reset while the screen lives.
     */
    private boolean showAllHistory = false;
    private TextView tv_show_all_history;

    private DBSearchHistoryManager dbManager;
    private ZhiyueModel zhiyueModel;

    /**
     * Scope of the hot keywords and of the search; start(Activity) passes an empty string here,
     * and the value is handed on unchanged to SquareSearchResultActivity.
     */
    private String clipId = "";

    private LocationManagerProxy locationManager;
    /**
     * Kept together with locationManager so onDestroy can unregister the same listener; both stay
     * null when the "lbs" provider is off or its check throws.
     */
    private AMapLocationListenerImpl locationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        clipId = getIntent().getStringExtra(CLIP_ID);
        dbManager = new DBSearchHistoryManager(this);
        zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();

        geLoc();
        // Order matters: initViews binds the views and creates lvAdapter and gvAdapter, so
        // initHistoryViewData and the hot-keyword callback would hit null fields if they ran
        // before it.
        initViews();
        initHistoryViewData();
        getHotKeywords();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregisters only if geLoc registered a listener, so location updates stop writing into
        // ZhiyueApplication once this screen is gone.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
            locationListener = null;
        }
        super.onDestroy();
    }

    // 初始化History Views
    private void initHistoryViewData() {
        // Picks one of three layouts from the stored count: with none, the section is hidden and
        // the adapter emptied; collapsed with more than four, the first four are shown with the
        // "show all" link and no clear button; otherwise every entry is shown, and clear appears
        // only when there are more than four. Example: six entries show four plus the link, then
        // all six plus clear once the link is tapped; three entries show all three with neither
        // control.
        List<DBSearchHistory> list = dbManager.getAll();
        int count = list.size();
        if (count > 0) {
            ll_as_history.setVisibility(View.VISIBLE);
            if (!showAllHistory && count > 4) {
                List<DBSearchHistory> listShow = new ArrayList<DBSearchHistory>();
                for (int i = 0; i < 4; i++) {
                    // Copies by index into a new list, so the adapter holds only these four rows
                    // while the full list stays in the database.
                    listShow.add(i, list.get(i));
                }
                // 加载列表
                lvAdapter.setData(listShow);
                tvClear.setVisibility(View.GONE);
                tv_show_all_history.setVisibility(View.VISIBLE);
            } else {
                lvAdapter.setData(list);
                if (count <= 4)
                    tvClear.setVisibility(View.GONE);
                else
                    tvClear.setVisibility(View.VISIBLE);
                tv_show_all_history.setVisibility(View.GONE);
            }
        } else {
            lvAdapter.clearData();
            ll_as_history.setVisibility(View.GONE);
        }
    }

    // 获取热词
    private void getHotKeywords() {
        // query fetches the keywords for this app id and clip id and stores them in result.result;
        // handle then receives them as its result argument.
        new GenericAsyncTask<List<String>>() {

            @Override
            protected void query(GenericAsyncTask<List<String>>.Result result) throws Exception {
                List<String> data = zhiyueModel.getHotKeywords(ZhiyueApplication.getApplication().getAppId(), clipId);
                result.result = data;
            }
        }.setCallback(new GenericAsyncTask.Callback<List<String>>() {

            @Override
            public void onBegin() {

            }

            @Override
            public void handle(Exception e, List<String> result, int newCount) {
                // An empty or null result leaves the hot section hidden, as initViews set it, so
                // no empty heading appears.
                if (result == null || result.size() == 0) {
                    return;
                }
                llHot.setVisibility(View.VISIBLE);
                gvAdapter.setData(result);
            }
        }).execute();
    }

    private void initViews() {

        assignViews();

        llHot.setVisibility(View.GONE); // 等拿到热词后再显示

        tvSearch.setOnClickListener(this);
        tvClear.setOnClickListener(this);
        tv_show_all_history.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        ivDelete.setOnClickListener(this);

        if (gvAdapter == null) {
            gvAdapter = new GVAdapter();
        }
        gvHot.setAdapter(gvAdapter);
        gvHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                // The grid shows at most ten cells (see GVAdapter.getCount), so position always
                // indexes within the fetched list.
                String word = gvAdapter.getItem(position);
                startSearch(word);
                NBSEventTraceEngine.onItemClickExit();
            }
        });

        if (lvAdapter == null) {
            lvAdapter = new LvAdapter();
        }
        lvHistory.setAdapter(lvAdapter);

        // KEYCODE_ENTER 添加应该放到这里
        etSearch.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Forwards Enter on key down to the search button so typing and tapping share the
                // empty check in onClick; returning false lets the EditText still receive the key.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // 执行跳转的操作
                    tvSearch.performClick();
                }
                return false;
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the text has a non-blank character; whitespace
                // alone counts as empty, matching the trimmed check before a search.
                if (StringUtils.isNotBlank(s.toString().trim()))
                    ivDelete.setVisibility(View.VISIBLE);
                else
                    ivDelete.setVisibility(View.GONE);
            }
        });

    }

    /**
     * 开始搜索
     *
     * @param word
     */
    private void startSearch(String word) {
        // 添加历史
        dbManager.put(new DBSearchHistory(word, "" + System.currentTimeMillis()));
        // Every search path ends here, so the history entry written just above is added for hot
        // keywords and history rows as well; the word and clip id go on to the result screen.
        SquareSearchResultActivity.start(SquareSearchActivity.this, word, clipId);
        finish();
        // finish() is overridden to request no animation; this call, made after it, asks for the
        // slide-in and slide-out pair for this transition.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    private void geLoc() {
        // Turns GPS on for the proxy but registers only for the "lbs" provider, and only when
        // isProviderEnabled reports it on; an exception from that check is treated as disabled.
        final LocationManagerProxy lm = LocationManagerProxy.getInstance(this);
        lm.setGpsEnable(true);
        boolean networkProvider = false;
        try {
            networkProvider = lm.isProviderEnabled("lbs");
        } catch (Exception e) {

        }
        if (networkProvider) {
            locationListener = new AMapLocationListenerImpl();
            locationManager = lm;
            // Asks for updates with a minimum time of 10 000 ms (10 * 1000) and a minimum distance
            // of 5000 (5 * 1000f).
            lm.requestLocationUpdates("lbs", 10 * 1000, 5 * 1000f,
                    locationListener);
        }
    }

    /**
     * Static, so it holds no reference to the activity; it only copies non-null AMap fixes into
     * ZhiyueApplication, and the plain Location callback is passed to VdsAgent alone.
     */
    private static class AMapLocationListenerImpl implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation location) {
            VdsAgent.onLocationChanged(this, location);
            if (location != null) {
                ZhiyueApplication.setUserLocation(location);
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            VdsAgent.onLocationChanged(this, location);
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    private void assignViews() {
        tvSearch = (TextView) findViewById(R.id.tv_search);
        etSearch = (EditText) findViewById(R.id.et_search);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);

        llHot = (LinearLayout) findViewById(R.id.ll_hot);
        ll_as_history = (LinearLayout) findViewById(R.id.ll_as_history);
        gvHot = (AllGridView) findViewById(R.id.gv_hot);
        tvClear = (TextView) findViewById(R.id.tv_clear);
        tv_show_all_history = (TextView) findViewById(R.id.tv_show_all_history);
        lvHistory = (ListView) findViewById(R.id.lv_history);

        btn_back = (TextView) findViewById(R.id.btn_back);

    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Each case reaches the single onClickEventExit at the end; the empty-search case returns
        // early and so calls it itself to keep enter and exit paired.
        VdsAgent.onClick(this, view);
        NBSEventTraceEngine.onClickEventEnter(view, this);
        String word;

        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_search:
                word = etSearch.getText().toString().trim();
                if (TextUtils.isEmpty(word)) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                startSearch(word);
                break;
            case R.id.iv_delete:
                etSearch.setText("");
                break;
            case R.id.tv_show_all_history:
                showAllHistory = true;
                // Rebuilds the list with showAllHistory set, so every stored entry appears and,
                // for more than four, the clear button too.
                initHistoryViewData();
                break;
            case R.id.tv_clear:
                // Empties the whole table; rebuilding with a count of zero then hides the history
                // section.
                dbManager.clear();
                initHistoryViewData();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 启动搜索页
     *
     * @param activity
     */
    public static void start(Activity activity) {
        // Opens the screen with an empty clip id, which is passed as is to the hot-keyword query
        // and to the result screen.
        start(activity, "");
    }

    /**
     * 添加专栏ID
     *
     * @param activity
     * @param clipId
     */
    public static void start(Activity activity, String clipId) {
        Intent intent = new Intent(activity, SquareSearchActivity.class);
        intent.putExtra(CLIP_ID, clipId);
        activity.startActivity(intent);
    }

    /**
     * Rows for stored history; setData replaces the backing list rather than copying it, and
     * clearData empties whichever list was given last.
     */
    class LvAdapter extends BaseAdapter {

        private List<DBSearchHistory> list = new ArrayList<DBSearchHistory>(20);

        public void setData(List<DBSearchHistory> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        public void clearData() {
            this.list.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public String getItem(int position) {
            return list.get(position).getWord();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, but both listeners are set again on every call so the
            // captured word always matches the row now bound to the view.
            if (convertView == null) {
                convertView = View.inflate(SquareSearchActivity.this, R.layout.search_history_list_item_new, null);
            }

            TextView tv = (TextView) convertView.findViewById(R.id.text_search_keyword);
            final View btn_delete = convertView.findViewById(R.id.btn_delete);

            final String word = list.get(position).getWord();
            tv.setText(word);
            btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    // Deletes by word through a DBSearchHistory built without a time, then
                    // reloads, which keeps the current collapsed or expanded state.
                    dbManager.delete(new DBSearchHistory(word));
                    initHistoryViewData();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    // Same path as a new search, so the word is written to history again with a
                    // fresh time.
                    startSearch(word);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            return convertView;
        }
    }

    class GVAdapter extends BaseAdapter {

        private List<String> list = new ArrayList<String>();

        public void setData(List<String> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            int count = list.size();
            // Caps the grid at ten cells; a list of 15 keywords shows its first 10, and getItem
            // and getView are only asked for those positions.
            if (count > 10) {
                count = 10;
            }
            return count;
        }

        @Override
        public String getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new cell on every call and ignores convertView.
            View inflate = View.inflate(SquareSearchActivity.this, R.layout.search_hot_item_new, null);
            String text = list.get(position);

            TextView tv = (TextView) inflate.findViewById(R.id.tv_hot_search);
            tv.setText(text);
            return inflate;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 removes the exit animation, so the back button and every other finish()
        // close the screen without a transition; startSearch sets its own animation afterwards.
        overridePendingTransition(0, 0);
    }
}
