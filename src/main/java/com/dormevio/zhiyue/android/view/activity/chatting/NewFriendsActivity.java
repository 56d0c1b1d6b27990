/*
 * Shows people the user may connect with: new friends fetched through ZhiyueModel and, once phone
 * contacts have been imported, the server's matches for those contacts. Each person gets an
 * invite, follow or followed button. onCreateImpl reads a per-user flag, builds the adapter with
 * it, then starts the loads whose callbacks push data into the adapter. The adapter flattens
 * grouped data into one list of rows: an optional "新的朋友" title and the new-friend rows, then
 * either a "手机通讯录" title with contact rows or a single import row. getItemCount, getItemViewType
 * and onBindViewHolder must agree on that layout, and binding and deletion both map a row position
 * back into a group with the same running total.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.userfollow.LocalContactMeta;
import com.dormevio.zhiyue.android.model.meta.userfollow.NewFriendsMeta;
import com.dormevio.zhiyue.android.model.meta.userfollow.NewFriendsResultMeta;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.LocalContactsLoader;
import com.dormevio.zhiyue.android.view.ayncio.UserFollowTask;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;
import com.dormevio.zhiyue.android.view.widget.SlidingView;
import com.okhttplib.HttpInfo;
import com.okhttplib.callback.SimpleCallbackOk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen hosting the list; its fields hold the model, settings and adapter shared by the load
 * callbacks and the adapter's click handlers.
 */
public class NewFriendsActivity extends FrameActivity {
    /**
     * Key of the per-user setting, read and written through UserSettings, that records whether the
     * last contacts import found and matched contacts; at startup it decides whether contacts are
     * loaded.
     */
    public static final String FUNCTION_INPUT_CONTACTS = "input_contacts";
    private NewFriendsRecylerViewAdapter mAdapter;
    private ZhiyueModel zhiyueModel;
    private RecyclerView recyclerView;
    private UserSettings userSettings;
    /**
     * Copy of that setting taken in onCreateImpl; the adapter keeps its own copy, which later
     * loads update, so this field is not refreshed after startup.
     */
    private boolean hasContacts;

    /**
     * Opens the screen so that the caller's onActivityResult receives requestCode when it closes.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, NewFriendsActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, NewFriendsActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Order matters: the flag must be read before initRV because the adapter is built with it, and
     * initRV must run before the loads because their callbacks write into mAdapter. New friends
     * are always fetched. Local contacts are read only when the flag says an earlier import
     * succeeded; otherwise the list offers an import row instead.
     */
    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.activity_new_friends);
        initSlidingMenu(false);
        zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
        userSettings = ZhiyueApplication.getApplication().getUserSettings();
        hasContacts = userSettings.getFunctionNotice(zhiyueModel.getUserId(), FUNCTION_INPUT_CONTACTS);
        initHeader(R.string.new_friends_title);
        initRV();
        if (hasContacts) {
            loadNewFriends();
            loadContacts();
        } else {
            loadNewFriends();
        }
    }

    /**
     * Hides the right-hand header button after the base class sets up the header.
     */
    @Override
    protected void initHeader(int resId_header_title) {
        super.initHeader(resId_header_title);
        findViewById(R.id.btn_header_right_0).setVisibility(View.GONE);
    }

    /**
     * On success, replaces the adapter's new-friend groups with the result's users, stores the
     * server's view time in the app counts manager and clears the new-friends badge. The badge is
     * cleared only when a non-null result arrives. A failed response shows its error, and a null
     * HttpInfo is ignored.
     */
    private void loadNewFriends() {
        zhiyueModel.getNewFriends(this, new SimpleCallbackOk<NewFriendsResultMeta>() {
            @Override
            public Class<NewFriendsResultMeta> parserResultBean() {
                return NewFriendsResultMeta.class;
            }

            @Override
            public void onResponse(HttpInfo info) throws IOException {
                super.onResponse(info);
                if (info != null) {
                    if (info.isSuccessful()) {
                        NewFriendsResultMeta newFriendsResultMeta = (NewFriendsResultMeta) info.getData();
                        if (newFriendsResultMeta != null) {
                            mAdapter.bindNewFriendsData(newFriendsResultMeta.getUsers());
                            zhiyueModel.getAppCountsManager().upDateViewNewFriendTime(newFriendsResultMeta.getViewNewFriendTime());
                            BadgeBroadcast.clearNewFriends(getActivity());
                        }
                    } else {
                        notice(info.getRetError());
                    }
                }
            }
        });
    }

    /**
     * Reads the device contacts in the background, then sends them to the server to find matching
     * users. Also called from the import row's click, so the user can retry after a first attempt
     * read nothing.
     */
    private void loadContacts() {
        new LocalContactsLoader(getApplicationContext()).loadLocalContacts(new GenericAsyncTask.Callback<LocalContactMeta>() {
            @Override
            public void onBegin() {

            }

            @Override
            public void handle(Exception e, LocalContactMeta result, int newCount) {
                // Nothing was read (null result, or a null or empty contact list). The message
                // asks for contacts permission, the saved flag is reset, and the adapter switches
                // back to the import row.
                if (result == null || result.getContact() == null || result.getContact().size() == 0) {
                    notice("未获取到手机联系人，请打开获取手机通讯录权限再试试吧~");
                    userSettings.setFunctionNotice(zhiyueModel.getUserId(), FUNCTION_INPUT_CONTACTS, false);
                    mAdapter.setHasContacts(false);
                    mAdapter.notifyDataSetChanged();
                } else {
                    zhiyueModel.getPhoneFriends(NewFriendsActivity.class, result, 1, new SimpleCallbackOk<NewFriendsMeta>() {
                        @Override
                        public void onResponse(HttpInfo info) throws IOException {
                            super.onResponse(info);
                            if (info != null) {
                                if (info.isSuccessful()) {
                                    // Because parserResultListOrMap returns List.class, the parsed
                                    // data is a List of NewFriendsMeta groups rather than a single
                                    // bean.
                                    List<NewFriendsMeta> newFriendsMetaList = (List<NewFriendsMeta>) info.getData();
                                    // hasContacts is switched before setContactsData because that
                                    // call triggers notifyDataSetChanged, and the row counts and
                                    // types read the flag. The flag is saved only after a
                                    // successful match.
                                    mAdapter.setHasContacts(true);
                                    mAdapter.setContactsData(newFriendsMetaList);
                                    userSettings.setFunctionNotice(zhiyueModel.getUserId(), FUNCTION_INPUT_CONTACTS, true);
                                } else {
                                    notice(info.getRetError());
                                }
                            }
                        }

                        @Override
                        public Class parserResultListOrMap() {
                            return List.class;
                        }

                        @Override
                        public Class<NewFriendsMeta> parserResultBean() {
                            return NewFriendsMeta.class;
                        }
                    });
                }
            }
        });
    }

    /**
     * Vertical list. The adapter receives the startup flag, so the first layout already shows
     * either the contacts section or the import row.
     */
    private void initRV() {
        recyclerView = findViewById(R.id.rv_nf);
        mAdapter = new NewFriendsRecylerViewAdapter(getActivity(), hasContacts);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Flattens two lists of groups into rows and listens to sliding rows so that only one delete
     * menu is open at a time. Row layout for n new friends and c contacts: with contacts, n=0
     * gives title + c rows, otherwise title + n + title + c; without contacts, n=0 gives only the
     * import row, otherwise title + n + import row.
     */
    class NewFriendsRecylerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SlidingView.IonSlidingButtonListener {
        private static final int TYPE_NORMAL = 1;
        private static final int TYPE_TITLE = 2;
        private static final int TYPE_INPUT_CONTACTS = 3;
        private Context context;
        /**
         * The adapter's own contacts flag; only setHasContacts changes it, and callers must
         * refresh the list afterwards.
         */
        private boolean hasContacts;
        /**
         * Groups of new friends whose items are shown in order; removeNewFriendsData removes items
         * from these lists in place.
         */
        private List<NewFriendsMeta> mNewFriendsData = new ArrayList<>();
        /**
         * Groups of matched contacts; each group carries a sortkey that is shown as a header on
         * the group's first row.
         */
        private List<NewFriendsMeta> mContactsData = new ArrayList<>();

        public NewFriendsRecylerViewAdapter(Context context, boolean hasContacts) {
            this.context = context;
            this.hasContacts = hasContacts;
        }

        /**
         * Copies the given elements into the adapter's own list (null clears it) and refreshes
         * every row, since a change in count shifts the positions of all later rows.
         */
        public void bindNewFriendsData(List<NewFriendsMeta> data) {
            if (data != null) {
                mNewFriendsData.clear();
                mNewFriendsData.addAll(data);
            } else {
                mNewFriendsData.clear();
            }
            notifyDataSetChanged();
        }

        public void setHasContacts(boolean hasContacts) {
            this.hasContacts = hasContacts;
        }

        /**
         * Same as bindNewFriendsData, but for the contact groups. It does not change hasContacts,
         * so callers set that first.
         */
        public void setContactsData(List<NewFriendsMeta> data) {
            if (data != null) {
                mContactsData.clear();
                mContactsData.addAll(data);
            } else {
                mContactsData.clear();
            }
            notifyDataSetChanged();
        }

        /**
         * Inflates the layout for the type returned by getItemViewType; only the three known types
         * produce a holder, so the two methods must stay in step.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            View view;
            if (viewType == TYPE_TITLE) {
                view = LayoutInflater.from(context).inflate(R.layout.layout_new_friends_title, parent, false);
                viewHolder = new NewFriendsTitleViewHolder(view);
            } else if (viewType == TYPE_NORMAL) {
                view = LayoutInflater.from(context).inflate(R.layout.layout_new_friends_item, parent, false);
                viewHolder = new NewFriendsViewHolder(view);
            } else if (viewType == TYPE_INPUT_CONTACTS) {
                view = LayoutInflater.from(context).inflate(R.layout.layout_new_friends_input_contacts, parent, false);
                viewHolder = new NewFriendsInputContactsViewHolder(view);
            }
            return viewHolder;
        }

        /**
         * Binds by position using the same layout as getItemCount. The casts rely on
         * getItemViewType having picked the matching holder type for each position.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // n, the total number of new-friend rows; title positions and section boundaries are
            // derived from it.
            int newFriendsCnt = calcItemCnt(mNewFriendsData);
            if (hasContacts) {
                //设置标题title
                if (position == 0 && newFriendsCnt != 0) {
                    NewFriendsTitleViewHolder newFriendsTitleViewHolder = (NewFriendsTitleViewHolder) holder;
                    newFriendsTitleViewHolder.tv_title.setText("新的朋友");
                    newFriendsTitleViewHolder.line.setVisibility(View.GONE);
                } else if (position == newFriendsCnt + 1 && newFriendsCnt != 0) {
                    NewFriendsTitleViewHolder newFriendsTitleViewHolder = (NewFriendsTitleViewHolder) holder;
                    newFriendsTitleViewHolder.tv_title.setText("手机通讯录");
                    newFriendsTitleViewHolder.line.setVisibility(View.VISIBLE);
                } else {
                    //设置item
                    if (position == 0) {
                        // Reached with position 0 only when n=0, so the contacts title is the
                        // first row and its divider is hidden.
                        NewFriendsTitleViewHolder newFriendsTitleViewHolder = (NewFriendsTitleViewHolder) holder;
                        newFriendsTitleViewHolder.tv_title.setText("手机通讯录");
                        newFriendsTitleViewHolder.line.setVisibility(View.GONE);
                    } else {
                        NewFriendsViewHolder newFriendsViewHolder = (NewFriendsViewHolder) holder;
                        ViewGroup.LayoutParams layoutParams = newFriendsViewHolder.vg_content.getLayoutParams();
                        layoutParams.width = DensityUtil.width;
                        // Rows 1..n are new friends. Walking the groups with a running total, the
                        // first group whose total reaches position holds the row, at index
                        // size-1-(total-position). Example: with group sizes 2 and 3 and position
                        // 4, the total is 2 < 4 and then 5 >= 4, so diff is 1 and the index is
                        // 3-1-1 = 1, the second item of the second group.
                        if (position <= newFriendsCnt) {
                            //新朋友
                            int count = 0;
                            for (NewFriendsMeta newFriendsMeta : mNewFriendsData) {
                                List<NewFriendsMeta.ItemsBean> items = newFriendsMeta.getItems();
                                if (items != null) {
                                    count += items.size();
                                    if (count < position) {
                                        continue;
                                    } else {
                                        int diff = count - position;
                                        NewFriendsMeta.ItemsBean itemsBean = items.get(items.size() - 1 - diff);
                                        bindNewFriendsData(position, newFriendsViewHolder, itemsBean);
                                        return;
                                    }
                                }
                            }
                        } else {
                            //手机通讯录
                            int count = 0;
                            int sortPos = 0;
                            // Contacts follow the title rows: with n=0 the first contact is row 1,
                            // otherwise row n+2, after the title at n+1. count starts at the row
                            // before the first contact, so adding group sizes gives each group's
                            // last row.
                            if (newFriendsCnt == 0) {
                                count = 0;
                            } else {
                                count = newFriendsCnt + 1;
                            }
                            if (newFriendsCnt == 0) {
                                sortPos = 1;
                            } else {
                                sortPos = newFriendsCnt + 2;
                            }
                            // sortPos advances by each skipped group's size, so it ends at the
                            // first row of the group holding position. Example: with n=0 and
                            // groups A(2) and B(3), position 4 gives count 2 < 4 and sortPos 3,
                            // then count 5, index 1 of B; since 4 != 3 no header is shown.
                            // Position 3 shows B's sortkey.
                            for (NewFriendsMeta newFriendsMeta : mContactsData) {
                                List<NewFriendsMeta.ItemsBean> items = newFriendsMeta.getItems();
                                String sortkey = newFriendsMeta.getSortkey();
                                if (items != null) {
                                    count += items.size();
                                    if (count < position) {
                                        sortPos += items.size();
                                        continue;
                                    } else {
                                        int diff = count - position;
                                        NewFriendsMeta.ItemsBean itemsBean = items.get(items.size() - 1 - diff);
                                        bindContactData(position, newFriendsViewHolder, sortPos, sortkey, itemsBean);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Without contacts, row 0 is the new-friends title when n > 0.
                if (position == 0 && newFriendsCnt != 0) {
                    NewFriendsTitleViewHolder newFriendsTitleViewHolder = (NewFriendsTitleViewHolder) holder;
                    newFriendsTitleViewHolder.tv_title.setText("新的朋友");
                    newFriendsTitleViewHolder.line.setVisibility(View.GONE);
                } else if (position == newFriendsCnt + 1 && newFriendsCnt != 0 || position == 0) {
                    NewFriendsInputContactsViewHolder newFriendsInputContactsViewHolder = (NewFriendsInputContactsViewHolder) holder;
                    // Tapping the row reads and matches contacts; on success the adapter switches
                    // to the contacts layout.
                    newFriendsInputContactsViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadContacts();
                        }
                    });
                } else {
                    // The remaining rows are new friends, located with the same running total used
                    // in the contacts case.
                    NewFriendsViewHolder newFriendsViewHolder = (NewFriendsViewHolder) holder;
                    ViewGroup.LayoutParams layoutParams = newFriendsViewHolder.vg_content.getLayoutParams();
                    layoutParams.width = DensityUtil.width;
                    int count = 0;
                    for (NewFriendsMeta newFriendsMeta : mNewFriendsData) {
                        List<NewFriendsMeta.ItemsBean> items = newFriendsMeta.getItems();
                        if (items != null) {
                            count += items.size();
                            if (count < position) {
                                continue;
                            } else {
                                int diff = count - position;
                                NewFriendsMeta.ItemsBean itemsBean = items.get(items.size() - 1 - diff);
                                bindNewFriendsData(position, newFriendsViewHolder, itemsBean);
                                return;
                            }
                        }
                    }
                }
            }
        }

        /**
         * Fills a contact row: the avatar (loaded with the default-avatar options, or the default
         * drawable), the name, an optional remark line and the status button. Sliding is turned
         * off, so contact rows have no delete menu. The sortkey header appears only on the group's
         * first row, sortPos.
         */
        private void bindContactData(int position, NewFriendsViewHolder newFriendsViewHolder, int sortPos, String sortkey, NewFriendsMeta.ItemsBean itemsBean) {
            if (StringUtils.isNotBlank(itemsBean.getIcon())) {
                ImageLoaderZhiyue.getInstance().displayImagePortrait37to37(itemsBean.getIcon(),
                        newFriendsViewHolder.iv_avatar, ImageLoaderZhiyue.getDefaultAvatarImageoptions());
            } else {
                newFriendsViewHolder.iv_avatar.setImageResource(R.drawable.default_avatar_ios7);
            }
            newFriendsViewHolder.tv_localName.setText(itemsBean.getHead());
            if (StringUtils.isNotBlank(itemsBean.getBottom())) {
                newFriendsViewHolder.tv_remarks.setVisibility(View.VISIBLE);
                newFriendsViewHolder.tv_remarks.setText(itemsBean.getBottom());
            } else {
                newFriendsViewHolder.tv_remarks.setVisibility(View.GONE);
            }
            setStatus(newFriendsViewHolder, itemsBean, position);
            newFriendsViewHolder.slidingView.setScrollable(false);
            if (position == sortPos) {
                newFriendsViewHolder.tv_sortKey.setVisibility(View.VISIBLE);
                newFriendsViewHolder.tv_sortKey.setText(sortkey);
            } else {
                newFriendsViewHolder.tv_sortKey.setVisibility(View.GONE);
            }
        }

        /**
         * Fills a new-friend row. Holders are reused between new-friend and contact rows, so state
         * set in bindContactData is reset here: the sortkey is hidden, sliding is turned back on
         * and any open menu is closed. The delete click captures this bind's position and item.
         */
        private void bindNewFriendsData(int position, NewFriendsViewHolder newFriendsViewHolder, NewFriendsMeta.ItemsBean itemsBean) {
            if (StringUtils.isNotBlank(itemsBean.getIcon())) {
                ImageLoaderZhiyue.getInstance().displayImagePortrait37to37(itemsBean.getIcon(),
                        newFriendsViewHolder.iv_avatar);
            } else {
                newFriendsViewHolder.iv_avatar.setImageResource(R.drawable.default_avatar_ios7);
            }
            newFriendsViewHolder.tv_localName.setText(itemsBean.getHead());
            if (StringUtils.isNotBlank(itemsBean.getBottom())) {
                newFriendsViewHolder.tv_remarks.setVisibility(View.VISIBLE);
                newFriendsViewHolder.tv_remarks.setText(itemsBean.getBottom());
            } else {
                newFriendsViewHolder.tv_remarks.setVisibility(View.GONE);
            }
            setStatus(newFriendsViewHolder, itemsBean, position);
            newFriendsViewHolder.tv_sortKey.setVisibility(View.GONE);
            newFriendsViewHolder.slidingView.setScrollable(true);
            newFriendsViewHolder.slidingView.closeMenu();
            newFriendsViewHolder.slidingView.setSlidingButtonListener(this);
            newFriendsViewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeNewFriend(itemsBean, position);
                }
            });
        }

        /**
         * Asks the server to remove the new friend by mobile number. Only an ActionMessage with
         * code 0 removes the row locally; any other response leaves the list unchanged and shows
         * nothing.
         */
        private void removeNewFriend(NewFriendsMeta.ItemsBean itemsBean, int position) {
            zhiyueModel.removeNewFriend(NewFriendsActivity.this, itemsBean.getMobile(), new SimpleCallbackOk<ActionMessage>() {
                @Override
                public void onResponse(HttpInfo info) throws IOException {
                    super.onResponse(info);
                    if (info != null && info.getData() != null && info.getData() instanceof ActionMessage) {
                        ActionMessage actionMessage = (ActionMessage) info.getData();
                        if (actionMessage.getCode() == 0) {
                            removeNewFriendsData(position);
                        }
                    }
                }

                @Override
                public Class<ActionMessage> parserResultBean() {
                    return ActionMessage.class;
                }
            });
        }

        /**
         * The row at position p is found by the same running total across groups that binding
         * uses, because position 0 is the title. position is the value captured when the row was
         * bound.
         */
        private void removeNewFriendsData(int position) {
            int count = 0;
            for (NewFriendsMeta newFriendsMeta : mNewFriendsData) {
                List<NewFriendsMeta.ItemsBean> items = newFriendsMeta.getItems();
                if (items != null) {
                    count += items.size();
                    // Example: with sizes 2 and 3 and position 3, the totals are 2 and then 5, so
                    // index 3-1-2 = 0 removes the first item of the second group. A group stays in
                    // the list even when emptied, and calcItemCnt then counts it as 0.
                    if (count >= position) {
                        items.remove(items.size() - 1 - (count - position));
                        // A full refresh is needed because every later row shifts, and delete
                        // listeners hold the positions from their last bind.
                        notifyDataSetChanged();
                        return;
                    }
                }
            }
        }

        /**
         * Chooses one of three states. A blank user id gives an invite button that opens an SMS,
         * focus "1" shows the followed label, and anything else gets a follow button.
         */
        private void setStatus(NewFriendsViewHolder newFriendsViewHolder, NewFriendsMeta.ItemsBean itemsBean, int position) {
            if (StringUtils.isBlank(itemsBean.getUserId())) { //设置邀请按钮
                newFriendsViewHolder.tv_status.setText("邀请");
                newFriendsViewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.iOS7_f0__district));
                newFriendsViewHolder.tv_status.setBackgroundResource(R.drawable.shape_f_4_f0_1);
                newFriendsViewHolder.tv_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Fills the invite_send_sms format with getAppChName(), the current user's
                        // name and getDownloadUrl(), in that order, then opens the composer for
                        // the item's mobile number.
                        String str = String.format(getString(R.string.invite_send_sms),
                                ZhiyueApplication.getApplication().getAppChName(), zhiyueModel.getUser().getName(), zhiyueModel.getDownloadUrl());
                        sendSMS(itemsBean.getMobile(), str);
                    }
                });
            } else if (StringUtils.equals("1", itemsBean.getFocus())) { //设置已关注按钮
                newFriendsViewHolder.tv_status.setText("√已关注");
                newFriendsViewHolder.tv_status.setTextColor(getResources().getColor(R.color.iOS7_c__district));
                // Background 0 removes any background left over from a reused row, and
                // setClickable(false) stops the label from reacting to taps.
                newFriendsViewHolder.tv_status.setBackgroundResource(0);
                newFriendsViewHolder.tv_status.setClickable(false);
            } else { //设置关注按钮
                newFriendsViewHolder.tv_status.setText("+ 关注");
                newFriendsViewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.iOS7_f__district));
                newFriendsViewHolder.tv_status.setBackgroundResource(R.drawable.shape_f_4_g_1_blue);
                newFriendsViewHolder.tv_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new UserFollowTask(zhiyueModel).followUser(itemsBean.getUserId(), new UserFollowTask.FollowTaskCallback() {
                            @Override
                            public void onBegin() {

                            }

                            @Override
                            public void handle(Exception ex, ActionMessage actionMessage) {
                                // On failure the message is chosen in order: the generic
                                // unknown-error text, then the exception message, then a non-blank
                                // server message, with the last one present winning.
                                if (null != ex || null == actionMessage || actionMessage.getCode() != 0) {
                                    String msg = context.getString(R.string.error_unknown);
                                    if (null != ex)
                                        msg = ex.getMessage();
                                    if ((null != actionMessage) && (StringUtils.isNotBlank(actionMessage.getMessage())))
                                        msg = actionMessage.getMessage();
                                    Notice.notice(context, msg);
                                } else {
                                    // Marks the item as followed in memory and rebinds only this
                                    // row, which then takes the followed branch; position is the
                                    // one captured when the row was bound.
                                    itemsBean.setFocus("1");
                                    notifyItemChanged(position);
                                }
                            }

                        });

                    }
                });
            }
        }


        /**
         * 打开短信编辑界面，向指定号码发送短信
         */
        public void sendSMS(String phoneNumber, String message) {
            // An smsto: URI with the number addresses the composer, and sms_body prefills the
            // text; the message is not sent until the user sends it.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
            intent.putExtra("sms_body", message);
            startActivity(intent);
        }

        /**
         * Must match onBindViewHolder and getItemViewType. Example with contacts: n=3 and c=5 give
         * 1+3+1+5 = 10 rows, and n=0 gives 1+5 = 6. Without contacts, n=3 gives 5 rows and n=0
         * gives 1.
         */
        @Override
        public int getItemCount() {
            int ret = 0;
            int count1 = calcItemCnt(mNewFriendsData);
            int count2 = calcItemCnt(mContactsData);
            if (hasContacts) {
                if (count1 == 0) {
                    ret = 0 + 1 + count2;
                } else {
                    ret = 1 + count1 + 1 + count2;
                }
            } else {
                if (count1 == 0) {
                    ret = 0 + 1;
                } else {
                    ret = 1 + count1 + 1;
                }
            }
            return ret;
        }

        /**
         * 计算 item 的数量
         */
        private int calcItemCnt(List<NewFriendsMeta> mNewFriendsMetas) {
            // A null or empty list gives 0; null groups and groups with null items add nothing.
            if (mNewFriendsMetas == null || mNewFriendsMetas.size() == 0)
                return 0;

            int count = 0;

            for (NewFriendsMeta newFriendsMeta : mNewFriendsMetas) {
                if (newFriendsMeta == null || newFriendsMeta.getItems() == null)
                    continue;

                List<NewFriendsMeta.ItemsBean> itemsBeans = newFriendsMeta.getItems();
                count += itemsBeans.size();
            }

            return count;
        }

        /**
         * When n > 0, positions 0 and n+1 are the special rows; when n = 0, only position 0 is.
         * Without contacts and with n = 0, every position gets the import type, which matches
         * getItemCount returning exactly one row in that case.
         */
        @Override
        public int getItemViewType(int position) {
            int ret = TYPE_NORMAL;
            int count = calcItemCnt(mNewFriendsData);
            if (hasContacts) {
                if (count == 0) {
                    if (position == 0) {
                        ret = TYPE_TITLE;
                    } else {
                        ret = TYPE_NORMAL;
                    }
                } else {
                    if (position == 0 || position == count + 1) {
                        ret = TYPE_TITLE;
                    } else {
                        ret = TYPE_NORMAL;
                    }
                }
            } else {
                if (count == 0) {
                    return TYPE_INPUT_CONTACTS;
                } else {
                    if (position == 0) {
                        ret = TYPE_TITLE;
                    } else if (position == count + 1) {
                        ret = TYPE_INPUT_CONTACTS;
                    } else {
                        ret = TYPE_NORMAL;
                    }
                }
            }
            return ret;
        }

        /**
         * Section title holder; line is a divider, shown only above the second section's title.
         */
        class NewFriendsTitleViewHolder extends RecyclerView.ViewHolder {
            TextView tv_title;
            View line;

            public NewFriendsTitleViewHolder(View itemView) {
                super(itemView);
                tv_title = itemView.findViewById(R.id.tv_nft_title);
                line = itemView.findViewById(R.id.line_nft);
            }
        }

        /**
         * One holder type serves both new-friend and contact rows. slidingView wraps the content
         * and the delete button that sliding reveals.
         */
        class NewFriendsViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_avatar;
            TextView tv_localName;
            TextView tv_remarks;
            TextView tv_sortKey;
            TextView tv_status;
            TextView tv_delete;
            ViewGroup vg_content;
            View itemView;
            SlidingView slidingView;

            public NewFriendsViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                iv_avatar = itemView.findViewById(R.id.iv_nfi_avatar);
                tv_localName = itemView.findViewById(R.id.tv_nfi_local_name);
                tv_remarks = itemView.findViewById(R.id.tv_nfi_remarks);
                tv_sortKey = itemView.findViewById(R.id.tv_nfi_sortkey);
                tv_status = itemView.findViewById(R.id.tv_nfi_status);
                tv_delete = itemView.findViewById(R.id.tv_sv_delete);
                vg_content = itemView.findViewById(R.id.layout_content);
                slidingView = itemView.findViewById(R.id.sv_nfi);
            }
        }

        /**
         * Holder for the row that starts a contacts import; apart from its click, it has nothing
         * to bind.
         */
        class NewFriendsInputContactsViewHolder extends RecyclerView.ViewHolder {
            View itemView;

            public NewFriendsInputContactsViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
            }
        }

        /**
         * The menu currently open, recorded by SlidingView through onMenuIsOpen; null when none is
         * recorded.
         */
        private SlidingView mMenu;

        @Override
        public void onMenuIsOpen(View view) {
            mMenu = (SlidingView) view;
        }

        /**
         * When a touch starts or moves on a different row while a menu is open, that menu is
         * closed, so at most one stays open.
         */
        @Override
        public void onDownOrMove(SlidingView slidingButtonView) {
            if (menuIsOpen()) {
                if (mMenu != slidingButtonView) {
                    closeMenu();
                }
            }
        }

        /**
         * Expects an open menu, since mMenu must be non-null; onDownOrMove checks this with
         * menuIsOpen before calling.
         */
        public void closeMenu() {
            mMenu.closeMenu();
            mMenu = null;
        }

        /**
         * True while a menu has been recorded as open and not yet closed through closeMenu.
         */
        public Boolean menuIsOpen() {
            if (mMenu != null) {
                return true;
            }
            return false;
        }
    }

}
