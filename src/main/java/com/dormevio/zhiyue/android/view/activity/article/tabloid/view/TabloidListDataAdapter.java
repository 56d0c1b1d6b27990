/*
 * Binds tabloid article rows in a RecyclerView, showing each article's title, image, participant
 * count, an optional section header with date, title and join count, a year divider, a two-option
 * vote and a list of hot comments. The two hosts it special-cases are TabloidListActivity and
 * TabloidEarlyArticlesActivity. fillData wires per-row listeners that reach into the hosting
 * activity's input controller for replies, open article details through ArticleJumper and send
 * votes through ZhiyueModel. Vote and reply results change the bound beans in place, then update
 * views directly or ask for a rebind. JoinPeopleCount carries one successful reply's count
 * increase to the row, the activity header and every row of the same tabloid.
 */
package com.dormevio.zhiyue.android.view.activity.article.tabloid.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewHolder;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.article.tabloid.bean.TabloidItemArticleBean;
import com.dormevio.zhiyue.android.view.activity.article.tabloid.bean.TabloidItemVoteOption;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.widget.CuttInputViewController;

import java.util.List;

/**
 * Rows come from the adapter's data list returned by getData(). Every row uses the same layout and
 * a TabloidRecyclerViewItemViewHolder, and fillData casts the helper's holder to that type.
 */
public class TabloidListDataAdapter extends BGARecyclerViewAdapter<TabloidItemArticleBean> {
    /**
     * The runtime type of this activity picks the branches below. Reply input, hiding the input
     * view and header count updates run only for TabloidListActivity or
     * TabloidEarlyArticlesActivity; any other activity gets none of them.
     */
    Activity activity;
    /**
     * Taken from the application singleton, it supplies the current user's avatar for every row
     * and sends the vote requests.
     */
    private ZhiyueModel zhiyueModel;
    ArticleJumper articleJumper;

    /**
     * 防止重复点击
     */
    long clickTime;

    /**
     * Package-private, so only code in this package builds the adapter. The activity is kept for
     * casts, notices and dp-to-pixel conversions.
     */
    TabloidListDataAdapter(Activity activity, RecyclerView recyclerView) {
        super(recyclerView);
        this.activity = activity;
        articleJumper = new ArticleJumper(activity);
        zhiyueModel = ZhiyueApplication.instance.getZhiyueModel();
    }

    @Override
    public int getItemCount() {
        // Counts straight from the data list, so rows appear only after data is set and the
        // adapter is notified.
        return getData().size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout resource id doubles as the view type. createViewHolderImp inflates whatever
        // id it gets, so there is a single view type and every row is inflated from
        // item_rv_paper_list.
        return R.layout.item_rv_paper_list;
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        // Only delegates to the base class; no extra child listeners are registered here.
        super.setItemChildListener(helper, viewType);
    }

    @Override
    protected BGARecyclerViewHolder createViewHolderImp(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching lets the RecyclerView add the view
        // itself, while layout params are still generated for the parent.
        View view = LayoutInflater.from(mContext).inflate(viewType, parent, false);
        // Passes this adapter to the holder; fillData relies on the holder being this type when it
        // casts.
        return new TabloidRecyclerViewItemViewHolder(this, view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, final TabloidItemArticleBean tabloidItemArticleBean) {
        // A null bean returns early, so the recycled row keeps whatever the previous bind set on
        // it.
        if (tabloidItemArticleBean == null)
            return;

        // The cast holds because createViewHolderImp always creates this holder type.
        final TabloidRecyclerViewItemViewHolder holder = (TabloidRecyclerViewItemViewHolder) helper.getRecyclerViewHolder();
        /*新闻标题*/
        holder.titleItemPaperList.setText(tabloidItemArticleBean.getTitle());

        /*重新处理图片的宽高*/
        int imgWidth = DensityUtil.width - DensityUtil.dp2px(activity, 30);
        // The width is the screen width minus 30dp, which matches the 15dp left and right margins
        // set below, so the image spans the row between them.
        // Height keeps a 690:234 ratio to the width, multiplied before dividing so integer
        // division loses at most one pixel. With a 1080 px screen at density 3, the width is 1080
        // - 90 = 990 and the height is 990 * 234 / 690 = 335.
        int imgHeight = imgWidth * 234 / 690;
        // Params are built anew on each bind, so the image size follows DensityUtil.width at bind
        // time.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
        // Margins are 15dp on the left, top and right, with none at the bottom. The left and right
        // margins add up to the 30dp taken off the width above.
        params.setMargins(DensityUtil.dp2px(activity, 15), DensityUtil.dp2px(activity, 15), DensityUtil.dp2px(activity, 15), 0);
        holder.imgItemPaperList.setLayoutParams(params);
        /*新闻图片*/
        ImageLoaderZhiyue.getInstance().displayImage117Extra30dp(tabloidItemArticleBean.getHeadImage(), holder.imgItemPaperList);
        /*当前登录的用户头像*/
        ImageLoaderZhiyue.getInstance().displayImagePortrait32dpto32dp(zhiyueModel.getUser().getAvatar(), holder.replyUserAvatar);
        /*评论的人数*/
        holder.countReplyUserItemPaperList.setText(tabloidItemArticleBean.getCount() + "人参与");

        /*点击回复图标，输入回复内容*/
        holder.layoutReplyPaperInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The controller holds one callback, and each tap on a reply icon replaces it, so
                // a sent comment raises the count of the row tapped last. The reply meta carries
                // an empty first value, the article id, the tabloid item id and "0".
                if (activity instanceof TabloidListActivity) {
                    /*批注或回复文章*/
                    ((TabloidListActivity) activity).getInputViewController().beginReplyMeta(CuttInputViewController.ReplyMeta.setReplyMeta(
                            "",
                            String.valueOf(tabloidItemArticleBean.getArticleId()),
                            String.valueOf(tabloidItemArticleBean.getTabloidItemId()),
                            "0"
                    ));
                    ((TabloidListActivity) activity).getInputViewController().setNewCommentCallback(new CuttInputViewController.NewCommentCallback() {
                        @Override
                        public void onNewComment(ActionMessage am, boolean upload) {
                            // The reply is counted only when it was uploaded and the server
                            // answered code 0. A null message or any other code leaves counts
                            // untouched.
                            if (upload && am != null && am.getCode() == 0) {
                                // A fresh JoinPeopleCount is built per success; it raises the
                                // bean's counts by one and spreads the new join count.
                                new JoinPeopleCount(holder.countReplyUserItemPaperList, tabloidItemArticleBean).setCountReplyUser();
                            }
                        }
                    });
                }
                // Same flow as the branch above, for the early-articles screen; an activity is at
                // most one of these types, so at most one branch runs.
                if (activity instanceof TabloidEarlyArticlesActivity) {
                    /*批注或回复文章*/
                    ((TabloidEarlyArticlesActivity) activity).getInputViewController().beginReplyMeta(CuttInputViewController.ReplyMeta.setReplyMeta(
                            "",
                            String.valueOf(tabloidItemArticleBean.getArticleId()),
                            String.valueOf(tabloidItemArticleBean.getTabloidItemId()),
                            "0"
                    ));
                    ((TabloidEarlyArticlesActivity) activity).getInputViewController().setNewCommentCallback(new CuttInputViewController.NewCommentCallback() {
                        @Override
                        public void onNewComment(ActionMessage am, boolean upload) {
                            if (upload && am != null && am.getCode() == 0) {
                                new JoinPeopleCount(holder.countReplyUserItemPaperList, tabloidItemArticleBean).setCountReplyUser();
                            }
                        }
                    });
                }
            }
        });

        /*点击条目进入文章详情*/
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open reply input is hidden before the double-click check, so even a
                // swallowed tap closes it. Only TabloidListActivity gets this; the early-articles
                // screen keeps its input open.
                if (activity instanceof TabloidListActivity) {
                    if (((TabloidListActivity) activity).getInputViewController().getRootViewIsVisible()) {
                        ((TabloidListActivity) activity).getInputViewController().cancelReplyAndAllHidden();
                    }
                }

                long cTime = System.currentTimeMillis();
                // clickTime is one field for the whole adapter, so the 2500 ms window spans all
                // rows. Every tap updates it, even an ignored one. For example, taps at 0, 2000
                // and 4000 ms open only the first, because each gap from the last tap is under
                // 2500 ms.
                if (cTime - clickTime < 2500) { //防止重复点击
                    clickTime = cTime;
                } else {
                    clickTime = cTime;
                    // Opens the detail with the tabloid item id and article id as strings, then
                    // logs a view stamp with the bind-time position and the normal category.
                    articleJumper.gotoTabloidArticleDetail(String.valueOf(tabloidItemArticleBean.getTabloidItemId()), String.valueOf(tabloidItemArticleBean.getArticleId()));
                    /*统计日志*/
                    StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildOtherArticleStamp(ViewArticleCommiter.OtherEntry.TABLOID_ARTICLE, String.valueOf(tabloidItemArticleBean.getTabloidItemId()), position, ViewArticleCommiter.CatType.NORMAL));
                }
            }
        });

        /*设置条目的信息状态*/
        if (tabloidItemArticleBean.isShowDate()) {
            // The section header shows only on beans flagged to show the date. Its join count text
            // is the string that JoinPeopleCount keeps current.
            holder.layoutTabloidInfoItem.setVisibility(View.VISIBLE);
            // The divider shows with the header; a year change below can hide it again.
            holder.lineItemTabloidList.setVisibility(View.VISIBLE);

            /*日期*/
            holder.itemTabloidListDate.setText(tabloidItemArticleBean.getTabloidDate());
            /*标题*/
            holder.itemTabloidListTitle.setText(tabloidItemArticleBean.getTabloidTitle());
            /*参加人数*/
            holder.itemTabloidListJoinCount.setText(tabloidItemArticleBean.getTabloidJoinCount());
        } else {
            // Only the header block is hidden here; the divider's visibility is not set on this
            // path.
            holder.layoutTabloidInfoItem.setVisibility(View.GONE);
        }

        // The year divider is reset first because views are recycled. The first row never gets
        // one, since it has no previous item to compare with.
        holder.layoutYearItem.setVisibility(View.GONE);
        if (position > 0) {
            TabloidItemArticleBean item_l = getItem(position - 1);
            // A null previous item leaves the year divider hidden.
            if (item_l != null) {
                // The year divider shows where this bean's year differs from the previous row's,
                // as StringUtils.equals decides. For example, years 2019 then 2018 put a 2018
                // divider above the second row, and the divider line is hidden so the two don't
                // stack.
                if (!StringUtils.equals(item_l.getTabloidYear(), tabloidItemArticleBean.getTabloidYear())) {
                    holder.layoutYearItem.setVisibility(View.VISIBLE);
                    holder.lineItemTabloidList.setVisibility(View.GONE);
                    holder.textYearItem.setText(tabloidItemArticleBean.getTabloidYear());
                } else {
                    holder.layoutYearItem.setVisibility(View.GONE);
                }
            }
        }

        /*设置投票*/
        if (tabloidItemArticleBean.getVote() != null && tabloidItemArticleBean.getVote().getOptions() != null && tabloidItemArticleBean.getVote().getOptions().size() > 0) {
            // The vote block shows only with a non-null vote and at least one option.
            holder.layoutVoteItemPaperList.setVisibility(View.VISIBLE);

            final List<TabloidItemVoteOption> options = tabloidItemArticleBean.getVote().getOptions();
            // Only indexes 0 and 1 are bound: the first option drives the agree button and the
            // second the against button. Any further options are skipped, and with a single option
            // the against button is not set on this bind.
            for (int i = 0; i < options.size(); i++) {
                final TabloidItemVoteOption option = options.get(i);
                // A null option is skipped, leaving that button unset for this bind.
                if (i == 0 && option != null) {
                    /*支持*/
                    final TabloidItemVoteOption option_next = i + 1 < options.size() ? options.get(i + 1) : null;
                    holder.btnAgreeItemPaperList.setText(option.getText());
                    holder.countAgreeUsersItemPaper.setText(option.getCount() + "人");

                    // The background marks whether this option has already been voted.
                    if (option.isVoted()) {
                        /*投票状态,已经投票*/
                        holder.btnAgreeItemPaperList.setBackgroundResource(R.drawable.shape_c_4);
                    } else {
                        /*投票状态，未投票*/
                        holder.btnAgreeItemPaperList.setBackgroundResource(R.drawable.shape_2dd4ae_4);
                    }
                    /*当前点击支持的按钮*/
                    holder.btnAgreeItemPaperList.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The two options are treated as exclusive. A vote is refused when
                            // either this option or the other one is already voted, checked on the
                            // bean values at tap time.
                            if (option.isVoted()) {
                                Notice.notice(activity, "您已经投过票了");
                                return;
                            } else {
                                // option_next is null when the list has one option, so then only
                                // this option's flag is checked.
                                if (option_next != null && option_next.isVoted()) {
                                    Notice.notice(activity, "您已经投过票了");
                                    return;
                                } else {
                                    // Disabling the button until the callback returns stops a
                                    // second request from the same button.
                                    holder.btnAgreeItemPaperList.setClickable(false);
                                    holder.btnAgreeItemPaperList.setEnabled(false);
                                    zhiyueModel.toTabloidArticleVote(String.valueOf(option.getOptionId()), new GenericAsyncTask.Callback<ActionMessage>() {
                                        @Override
                                        public void onBegin() {
                                        }

                                        @Override
                                        public void handle(Exception error, ActionMessage am, int what) {
                                            // The button is re-enabled before the result is read,
                                            // so a failure or null message still frees it.
                                            holder.btnAgreeItemPaperList.setClickable(true);
                                            holder.btnAgreeItemPaperList.setEnabled(true);
                                            // A null message ends here with no notice and no count
                                            // change.
                                            if (am == null)
                                                return;
                                            if (am.getCode() == 0) {
                                                Notice.notice(activity, "投票成功");
                                                // Success updates the bean in place: the option is
                                                // marked voted and its count rises by one, so 12
                                                // becomes "13人". The views are set directly, then
                                                // notifyDataSetChangedWrapper asks for a rebind from
                                                // the updated beans.
                                                option.setVoted(true);
                                                option.setCount(option.getCount() + 1);
                                                holder.countAgreeUsersItemPaper.setText(option.getCount() + "人");
                                                holder.btnAgreeItemPaperList.setBackgroundResource(R.drawable.shape_c_4);
                                                notifyDataSetChangedWrapper();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
                } else if (i == 1 && option != null) {
                    /*反对*/
                    holder.btnAgainstItemPaperList.setText(option.getText());
                    holder.countAgainstUsersItemPaper.setText(option.getCount() + "人");
                    // The previous option is index 0 of the same list and is used for the
                    // exclusivity check on tap.
                    final TabloidItemVoteOption option_pre = options.get(i - 1);
                    if (option.isVoted()) {
                        /*投票状态,已经投票*/
                        holder.btnAgainstItemPaperList.setBackgroundResource(R.drawable.shape_c_4);
                    } else {
                        /*投票状态，未投票*/
                        holder.btnAgainstItemPaperList.setBackgroundResource(R.drawable.shape_f0_4);
                    }
                    /*当前点击反对的按钮*/
                    holder.btnAgainstItemPaperList.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (option.isVoted()) {
                                Notice.notice(activity, "您已经投过票了");
                                return;
                            } else {
                                // Mirrors the agree button: the vote is refused if the agree
                                // option is already voted.
                                if (option_pre.isVoted()) {
                                    Notice.notice(activity, "您已经投过票了");
                                    return;
                                } else {
                                    holder.btnAgainstItemPaperList.setClickable(false);
                                    holder.btnAgainstItemPaperList.setEnabled(false);
                                    /*投票的网络请求*/
                                    zhiyueModel.toTabloidArticleVote(String.valueOf(option.getOptionId()), new GenericAsyncTask.Callback<ActionMessage>() {
                                        @Override
                                        public void onBegin() {
                                        }

                                        @Override
                                        public void handle(Exception error, ActionMessage am, int what) {
                                            // Re-enabled for any outcome, as with the agree
                                            // button.
                                            holder.btnAgainstItemPaperList.setClickable(true);
                                            holder.btnAgainstItemPaperList.setEnabled(true);
                                            if (am == null)
                                                return;
                                            // On code 0 the against option is marked voted and its
                                            // count raised by one before the rebind.
                                            if (am.getCode() == 0) {
                                                Notice.notice(activity, "投票成功");
                                                option.setVoted(true);
                                                option.setCount(option.getCount() + 1);
                                                holder.countAgainstUsersItemPaper.setText(option.getCount() + "人");
                                                holder.btnAgainstItemPaperList.setBackgroundResource(R.drawable.shape_c_4);
                                                notifyDataSetChangedWrapper();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            }
        } else {
            holder.layoutVoteItemPaperList.setVisibility(View.GONE);
        }

        /*加载热门评论*/
        if (tabloidItemArticleBean.getHotComments() != null && tabloidItemArticleBean.getHotComments().size() > 0) {
            // Shown only for a non-null, non-empty list.
            holder.rootHotCommentItemPaperList.setVisibility(View.VISIBLE);
            List<CommentBvo> commentBvo = tabloidItemArticleBean.getHotComments();
            // Likes of the first comments are summed into a total for the inner adapter.
            int oneCommentCount = 0;
            int twoCommentCount = 0;
            int threeCommentCount = 0;
            // Only sizes 1, 2 and 3 are read; any other size leaves all three counts at zero. For
            // example, likes 5, 3 and 2 give a total of 10, while four comments give 0.
            if (commentBvo.size() == 1) {
                oneCommentCount = commentBvo.get(0).getLikes();
            } else if (commentBvo.size() == 2) {
                oneCommentCount = commentBvo.get(0).getLikes();
                twoCommentCount = commentBvo.get(1).getLikes();
            } else if (commentBvo.size() == 3) {
                oneCommentCount = commentBvo.get(0).getLikes();
                twoCommentCount = commentBvo.get(1).getLikes();
                threeCommentCount = commentBvo.get(2).getLikes();
            }
            int totalCount = oneCommentCount + twoCommentCount + threeCommentCount;

            // A new inner adapter is built on every bind with the comments, tabloid item id, like
            // total and row position.
            TabloidListItemHotCommentItemAdapter adapter = new TabloidListItemHotCommentItemAdapter(activity, commentBvo, tabloidItemArticleBean.getTabloidItemId(), totalCount, position);
            holder.rootHotCommentItemPaperList.setAdapter(adapter);
        } else {
            // Null or empty comments hide the list.
            holder.rootHotCommentItemPaperList.setVisibility(View.GONE);
        }
    }


    /**
     * A non-static inner class, so it can reach the adapter's activity and data list. One instance
     * handles one successful reply.
     */
    public class JoinPeopleCount {
        TextView countReplyUserItemPaperList;
        TabloidItemArticleBean tabloidItemArticleBean;

        public JoinPeopleCount(TextView countReplyUserItemPaperList, TabloidItemArticleBean tabloidItemArticleBean) {
            this.countReplyUserItemPaperList = countReplyUserItemPaperList;
            this.tabloidItemArticleBean = tabloidItemArticleBean;
        }

        @SuppressLint("SetTextI18n")
        public void setCountReplyUser() {
            // Both the row's own count and its tabloid's count rise by one. For example, 7 becomes
            // "8人参与", and a tabloid count of 41 becomes 42, stored on the bean as "42个人参加了".
            tabloidItemArticleBean.setCount(tabloidItemArticleBean.getCount() + 1);
            tabloidItemArticleBean.getTabloidBean().setCount(tabloidItemArticleBean.getTabloidBean().getCount() + 1);
            tabloidItemArticleBean.setTabloidJoinCount(tabloidItemArticleBean.getTabloidBean().getCount() + "个人参加了");
            /*评论的人数*/
            countReplyUserItemPaperList.setText(tabloidItemArticleBean.getCount() + "人参与");

            // With the empty defaults, a header match below can only happen for one of the two
            // activity types.
            String activityPaperDate = "";
            String activityPaperTitle = "";
            if (activity instanceof TabloidListActivity) {
                // Header date and title are read as trimmed text from the activity's views, then
                // compared as strings with the bean's tabloid date and title.
                activityPaperDate = ((TabloidListActivity) activity).activityPaperDate.getText().toString().trim();
                activityPaperTitle = ((TabloidListActivity) activity).activityPaperTitle.getText().toString().trim();
            }
            if (activity instanceof TabloidEarlyArticlesActivity) {
                activityPaperDate = ((TabloidEarlyArticlesActivity) activity).activityPaperDate.getText().toString().trim();
                activityPaperTitle = ((TabloidEarlyArticlesActivity) activity).activityPaperTitle.getText().toString().trim();
            }

            // The header count is rewritten only when the header currently shows this row's
            // tabloid, identified by matching date and title.
            if (activity instanceof TabloidListActivity) {
                /*判断头布局的日期和标题是否相等*/
                if (StringUtils.equals(activityPaperDate, tabloidItemArticleBean.getTabloidDate()) &&
                        StringUtils.equals(activityPaperTitle, tabloidItemArticleBean.getTabloidTitle())) {
                    /*人数及标题栏信息*/
                    ((TabloidListActivity) activity).activityPaperJoinCount.setText(tabloidItemArticleBean.getTabloidBean().getCount() + "个人参加了");
                }
            }

            if (activity instanceof TabloidEarlyArticlesActivity) {
                /*判断头布局的日期和标题是否相等*/
                if (StringUtils.equals(activityPaperDate, tabloidItemArticleBean.getTabloidDate()) &&
                        StringUtils.equals(activityPaperTitle, tabloidItemArticleBean.getTabloidTitle())) {
                    /*人数及标题栏信息*/
                    ((TabloidEarlyArticlesActivity) activity).activityPaperJoinCount.setText(tabloidItemArticleBean.getTabloidBean().getCount() + "个人参加了");
                }
            }
            // Walks the whole data list, including this bean, and copies the new join count text
            // onto every bean with the same tabloid date and title. Section headers of that
            // tabloid show it on their next bind; nothing here notifies the adapter.
            List<TabloidItemArticleBean> allList = TabloidListDataAdapter.this.getData();
            for (TabloidItemArticleBean tabloidItemArticleBean1 : allList) {
                if (StringUtils.equals(tabloidItemArticleBean.getTabloidDate(), tabloidItemArticleBean1.getTabloidDate()) &&
                        StringUtils.equals(tabloidItemArticleBean.getTabloidTitle(), tabloidItemArticleBean1.getTabloidTitle())) {
                    tabloidItemArticleBean1.setTabloidJoinCount(tabloidItemArticleBean.getTabloidBean().getCount() + "个人参加了");
                }
            }


        }
    }
}
