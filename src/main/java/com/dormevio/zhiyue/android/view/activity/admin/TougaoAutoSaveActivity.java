/*
 * Edits a submission draft (title, text, images, one link, one contact) for a single clip and
 * mirrors it into a local database row keyed by clipId, so an unsent or failed post can be brought
 * back. Text watchers and the link and contact handlers keep the shared `draft` field current.
 * Initial content comes from the saved-instance Bundle, or else from JSON in the launching Intent.
 * Only when that JSON yields a fully empty draft does a worker thread read the stored row and pass
 * it to QueryPostDBHandler on the main thread, which shows a progress dialog, a failure prompt, or
 * refills the form. While resumed, a receiver reacts to upload-status broadcasts for the same
 * clipId. Sending goes through TougaoUserCheckController, whose success opens the preview screen,
 * while saving, state saving and deleting write or remove the row on worker threads.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.model.parser.MetaParser;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.draft.ItemLink;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.model.meta.user.Contact;
import com.dormevio.zhiyue.android.sqlite.manager.DBPostInfoManager;
import com.dormevio.zhiyue.android.sqlite.model.DBPostInfo;
import com.dormevio.zhiyue.android.system.ClipboardManager;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.NumberUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.PostImagesUploadController;
import com.dormevio.zhiyue.android.view.activity.factory.DraftActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.widget.AutoHideSoftInputEditView;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.LinkBar;
import com.dormevio.zhiyue.android.view.widget.VerticalScrollView;
import com.okhttplib.HttpInfo;
import com.okhttplib.callback.SimpleCallbackOk;

import java.io.IOException;

/**
 * 投稿和组版Activity 逻辑适用于数据库中存在文章记录的场景，只缓存到数据库即可
 * 
 */

public class TougaoAutoSaveActivity extends BaseTougaoActivity {

  /**
   * Request code handed to the user-check controller; onActivityResult routes every code at or
   * above this value to it, so the other codes handled here (1, 2 and 5) must stay below 100.
   */
  private static final int REQUESTCODE_TOUGAO_USER_CHECK = 100;
  /**
   * Message `what` for a DBPostInfo posted from the query thread to QueryPostDBHandler.
   */
  private static final int POST_DB_MESSAGE_CODE = 1;
  /**
   * Bundle key used by onSaveInstanceState to store the serializable draft and by
   * restoreInstanceState to read it back.
   */
  private static final String KEY_SAVE_DATA_BUNDLE_DRAFT = "draft_in_bundle";

  private LinkBar linkBar;
  /**
   * Shared by the broadcast receiver and QueryPostDBHandler; its dismiss listener finishes the
   * activity, so code that dismisses it without wanting to leave clears the listener first.
   */
  private Dialog loadingDialog;
  private MetaParser metaParser;
  private ViewGroup rlAlbum;
  private ViewGroup rlLink;
  private ViewGroup rlLinkBar;

  private ZhiyueModel zhiyueModel;
  private DBPostInfoManager dbPostInfoManager;

  /**
   * Besides the value read from the Intent, recoverData replaces it with the stored row's clipId;
   * it keys every row read or delete and filters upload broadcasts.
   */
  private String clipId; // 用于区别缓存没有发送成功的稿件，一个频道只缓存一篇稿件，超过了频道进行了隔离，只能发送到一个频道，所以取最后一次缓存的为准

  /**
   * Set only by QueryPostDBHandler once a non-empty row is found; it makes putDBTouGaoDraft delete
   * before inserting and makes getPostInfo mark the draft.
   */
  private boolean isSavedDB; // 用于判断是否有投稿被数据库缓存，无论是否发送成功，只要缓存了isSavedDB就标为true

  // 监听对投稿的上传状况
  private BroadcastReceiver uploadStatReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Only this action for the same clipId is handled, so broadcasts about other clips are
      // ignored.
      if (StringUtils.equals(intent.getAction(), "post.intent.action.UiUpdateService")
          && StringUtils.equals(clipId, DraftActivityFactory.getIntentClipId(intent))) {
        // Status 1 shows the progress dialog, 2 dismisses it without closing the screen, and 3
        // dismisses it and asks to re-edit or discard; other values do nothing.
        int uploadStat = DraftActivityFactory.getIntentUploadStat(intent);

        Log.d("uploadstat", "" + uploadStat);
        switch (uploadStat) {
          case 1:
            // Built once and reused for repeated status-1 broadcasts; its button dismisses it,
            // which then finishes the activity through the listener set below.
            if (loadingDialog == null) {
              loadingDialog =
                  CuttDialog.createLoadingDialog(getActivity(), getLayoutInflater(), R.string.post_info_tips_uploading, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      loadingDialog.dismiss();
                    }
                  });
            }

            loadingDialog.show();
            // Set on every status-1 broadcast, so any later dismissal closes the screen unless
            // status 2 or 3 clears it first.
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
              @Override
              public void onDismiss(DialogInterface dialog) {
                finish();
              }
            });

            break;
          case 2:
            if (loadingDialog != null) {
              // Clearing the listener before dismissing keeps the activity open.
              loadingDialog.setOnDismissListener(null);
              loadingDialog.dismiss();
            }
            break;
          case 3:
            if (loadingDialog != null) {
              loadingDialog.setOnDismissListener(null);
              loadingDialog.dismiss();
            }
            // Re-edit calls recoverData, which reads `postinfo`, set only by QueryPostDBHandler,
            // so it does nothing if no stored row was loaded; discard removes the row for clipId.
            CuttDialog.createConfirmDialog(getActivity(), getLayoutInflater(), draft.getTitle(), "发送失败", "重新编辑", "丢弃", false,
                new CuttDialog.ConfirmCallback() {
                  @Override
                  public void onClick(View v) {
                    recoverData();
                  }
                }, new CuttDialog.ConfirmCallback() {
                  @Override
                  public void onClick(View v) {
                    delDBPost();
                  }
                });
            break;
        }

      }
    }
  };
  private UserSettings userSettings;
  /**
   * User id captured in initData; it scopes DBPostInfoManager and is passed to the preview screen.
   */
  private String dbUserId = "";
  private TougaoUserCheckController tougaoUserCheckController;


  /**
   * Created before initData so the query thread started from loadFromIntent has a main-thread
   * handler to post to.
   */
  private QueryPostDBHandler handler;

  @Override
  protected void onCreateImpl(Bundle savedInstanceState) {
    super.onCreateImpl(savedInstanceState);
    setContentView(R.layout.activity_column_post);
    initSlidingMenu(false);
    handler = new QueryPostDBHandler(this);
    findView();
    // Removing an image leaves `draft` as is; getPostInfo reads the images from the controller
    // when sending.
    setupPostImgConotroller(new PostImagesUploadController.OnDeleteImgListener() {

      @Override
      public void onDelete() {}
    });
    initData(savedInstanceState);
  }

  private void findView() {
    scrollView = (VerticalScrollView) findViewById(R.id.body);
    etTitle = (AutoHideSoftInputEditView) findViewById(R.id.post_title);
    etDesc = (AutoHideSoftInputEditView) findViewById(R.id.post_content);
    gvAddImg = (GridView) findViewById(R.id.grid_post_img);
    tvActivityTitle = (TextView) findViewById(R.id.header_title);
    tvContactAddr = (TextView) findViewById(R.id.text_contact_address);
    tvContactName = (TextView) findViewById(R.id.text_contact_name);
    tvContactTel = (TextView) findViewById(R.id.text_contact_tel);
    llContact = (ViewGroup) findViewById(R.id.text_insert_contact);
    rlContactInfo = (ViewGroup) findViewById(R.id.lay_contact);
    rlAlbum = (ViewGroup) findViewById(R.id.rl_lpeb_album);
    rlLink = (ViewGroup) findViewById(R.id.rl_lpeb_link);
    rlLinkBar = (ViewGroup) findViewById(R.id.rl_acp_link);
    linkBar = new LinkBar(getActivity(), rlLinkBar);

    // Caps the title field at 60 characters.
    ViewUtils.setInputLimit(etTitle, 60);

    // Assumes the controller made by setupPostImgConotroller is a PostImagesUploadController.
    rlAlbum.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        ((PostImagesUploadController) imagesUploadController).addImage();
      }
    });

    rlLink.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Pre-fills the dialog with the last URL remembered from the clipboard.
        showLinkDialog(userSettings.getLinkUrlCopy());
      }
    });

    // Both watchers copy the trimmed field text into `draft` after each edit, creating the draft
    // if needed; setText calls made during restore also pass through them.
    etTitle.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {}

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        String title = s.toString().trim();
        if (draft == null)
          draft = new TougaoDraft();
        draft.setTitle(title);
      }
    });
    etDesc.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {}

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        String content = s.toString().trim();
        if (draft == null)
          draft = new TougaoDraft();
        draft.setPostText(content);
      }
    });
  }

  /**
   * clipId is read before setTitle and before any row lookup that uses it.
   */
  private void initData(Bundle savedInstanceState) {
    application = ZhiyueApplication.getApplication();
    clipId = PublishActivityFactory.getClipId(getIntent());

    zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
    userSettings = ZhiyueApplication.getApplication().getUserSettings();
    dbUserId = zhiyueModel.getUserId();
    dbPostInfoManager = new DBPostInfoManager(getApplicationContext(), dbUserId);
    metaParser = new MetaParser(new JsonParser());
    // Starts with the contact section off and empty; restore or load turn it on when the draft
    // carries a contact.
    initContactInfo(false, "", "", "");

    // Saved state wins over the Intent, and the row lookup only happens through loadFromIntent, so
    // a recreated activity does not query the database again.
    if (savedInstanceState != null) {
      restoreInstanceState(savedInstanceState);
    } else if (getIntent() != null) {
      loadFromIntent();

    }
    setTitle();
  }

  /**
   * Runs from initData and again from onRestoreInstanceState with the same Bundle.
   */
  private void restoreInstanceState(Bundle savedInstanceState) {
    // The draft is replaced by the Bundle copy; if none was saved it is null and the form keeps
    // its initial state.
    draft = (TougaoDraft) savedInstanceState.getSerializable(KEY_SAVE_DATA_BUNDLE_DRAFT);
    if (draft != null) {
      if (StringUtils.isNotBlank(draft.getTitle())) {

        etTitle.setText(draft.getTitle());
      }

      if (StringUtils.isNotBlank(draft.getPostText())) {

        etDesc.setText(draft.getPostText());

      }

      if (draft.getImages() != null && draft.getImages().size() > 0) {
        imagesUploadController.setImageInfos(draft.getImages());
        imagesUploadController.setGridList();
      }

      if (draft.getItemLink() != null) {
        ItemLink temp = draft.getItemLink();
        linkBar.setContent(temp.getLinkTitle(), temp.getLinkUrl());
        linkBar.setPic(temp.getLinkImg());
        linkBar.setTypePic(temp.getLinkType());
        rlLinkBar.setVisibility(View.VISIBLE);
      }

      if (draft.getContact() != null) {
        Contact temp = draft.getContact();
        initContactInfo(true, temp.getName(), temp.getAddress(), temp.getPhone());
      }
    }
  }

  /**
   * Input is accepted only when StringUtils.containUrl finds a URL; then resolveLink fetches it,
   * otherwise a notice is shown and the current link stays.
   */
  private void showLinkDialog(String linkUrl) {
    CuttDialog.createStandardInputDialog(getActivity(), "输入网页链接", linkUrl, new CuttDialog.InputCallback() {
      @Override
      public void onInput(View dialog, String input) {
        if (StringUtils.containUrl(input)) {
          resolveLink(input);
        } else {
          notice("链接不符合规则，请重新输入");
        }
      }
    }, null);
  }

  /**
   * Header becomes the clip name, with "-" and the tag name added when the Intent's tag id exists
   * in that clip, for example clip "News" and tag "Local" give "News-Local"; it stays unchanged
   * when clipId is blank or the clip is unknown.
   */
  private void setTitle() {
    if (StringUtils.isNotBlank(clipId) && zhiyueModel != null && zhiyueModel.getAppClips() != null) {
      ClipMeta cm = zhiyueModel.getAppClips().getClip(clipId);
      if (cm != null) {
        String name = cm.getName();
        String tagId = PublishActivityFactory.getTagId(getIntent());
        if (StringUtils.isNotBlank(tagId)) {
          ClipMeta.Tag clipTag = cm.getTag(tagId);
          if (clipTag != null) {
            name = name + "-" + clipTag.getName();
          }
        }
        tvActivityTitle.setText(name);
      }
    }
  }

  /**
   * 从Intent中恢复数据
   */
  private void loadFromIntent() {
    // Blank JSON leaves `draft` as it was; the watchers create one on the first edit.
    String postinfoJson = PublishActivityFactory.getJson(getIntent());

    if (StringUtils.isNotBlank(postinfoJson)) {
      try {
        draft = metaParser.toTougaoDraft(postinfoJson);
        if (draft != null) {
          // A second parse of the same JSON keeps an unedited copy in editDraft, which doPost
          // compares against through checkIsEditPost.
          if (draft.isFromArticleDetailEdit()) {
            // keep original one
            editDraft = metaParser.toTougaoDraft(postinfoJson);
          }

          if (StringUtils.isNotBlank(draft.getTitle())) {
            etTitle.setText(draft.getTitle());
          }

          if (StringUtils.isNotBlank(draft.getPostText())) {
            etDesc.setText(draft.getPostText());
          }

          if (draft.getImages() != null && draft.getImages().size() > 0) {
            imagesUploadController.setImageInfos(draft.getImages());
            imagesUploadController.setGridList();
          }
          if (draft.getItemLink() != null) {
            ItemLink temp = draft.getItemLink();
            linkBar.setContent(temp.getLinkTitle(), temp.getLinkUrl());
            linkBar.setPic(temp.getLinkImg());
            linkBar.setTypePic(temp.getLinkType());
            rlLinkBar.setVisibility(View.VISIBLE);
          }

          if (draft.getContact() != null) {
            Contact temp = draft.getContact();
            initContactInfo(true, temp.getName(), temp.getAddress(), temp.getPhone());
          }

          // Images must be null, not just an empty list, for the draft to count as empty and allow
          // the row lookup.
          if (StringUtils.isBlank(draft.getTitle()) && StringUtils.isBlank(draft.getPostText()) && draft.getImages() == null
              && draft.getItemLink() == null && draft.getContact() == null) {
            // An empty draft is not treated as an edit of an existing article.
            editDraft = null;
            // 标题、摘要、附图、链接、联系人都为空时才尝试数据库读取
            new Thread(new Runnable() {
              @Override
              public void run() {
                DBPostInfo postinfo = dbPostInfoManager.getPostinfo(clipId);
                if (postinfo != null) {
                  Message msg = Message.obtain();
                  msg.obj = postinfo;
                  msg.what = POST_DB_MESSAGE_CODE;
                  // Delivered on the main looper, because the handler was created on the main
                  // thread in onCreateImpl.
                  handler.sendMessage(msg);
                }
              }
            }).start();


          }

        }

        // The Intent's tag id overrides the draft's tag.
        if (PublishActivityFactory.hasTagId(getIntent())) {
          String tagId = PublishActivityFactory.getTagId(getIntent());
          draft.setTagId(tagId);
        }

      } catch (DataParserException e) {
        e.printStackTrace();
      }
    }
  }

  // 点发送键
  @Override
  protected void doPost() {
    // checkVailid gates everything, and getPostInfo then rebuilds the draft from the widgets. An
    // edit of an existing article is sent only if checkIsEditPost reports changes; other drafts go
    // straight to the user check.
    if (checkVailid()) {
      draft = getPostInfo();
      if (editDraft != null && editDraft.isFromArticleDetailEdit()) {
        if (checkIsEditPost()) {
          getTougaoUserCheckController().postTougaoCheck();
        } else {
          notice("未重新编辑过的文章不能重新发布");
        }
      } else {
        getTougaoUserCheckController().postTougaoCheck();
      }
    }
  }

  @Override
  protected void cancelDialog() {
    // nothing
  }

  @Override
  protected void deleteDraft() {
    // Removes the stored row, then records a cancel event with the raw text length (0 without the
    // field) and the draft's target, or its issue id when the target is blank, and leaves.
    delDBPost();

    String clip = "";
    if (StringUtils.isNotBlank(draft.getTarget())) {
      clip = draft.getTarget();
    } else {
      clip = draft.getIssueId();
    }

    new UserClickCommiter(application).commitCancelpost(etDesc != null ? etDesc.getText().length() : 0, draft.getEntry(), clip);
    back();
  }

  @Override
  protected void saveDraft() {
    // back() runs first; the worker thread reads `draft` when it runs, not when saveDraft was
    // called.
    back();
    updatePostDB();
  }

  /**
   * Delete then insert on one thread keeps a single row per clip; putDBTouGaoDraft deletes again
   * when isSavedDB is true.
   */
  private void updatePostDB() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        dbPostInfoManager.deletePostInfo(clipId);
        putDBTouGaoDraft();
      }
    }).start();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Codes 1 and 2 are left to the superclass, 5 is the contact editor's result, and codes from
    // 100 up belong to the user check; other codes are ignored here.
    if (requestCode == 2
        || requestCode == 1) {
      // no extra handling for these request codes
    } else if (requestCode == 5) {
      if (data != null) {
        // The section follows the checkbox, but the draft's contact is replaced even when it is
        // unchecked; getPostInfo overwrites it from the text views only when useContact is 1.
        boolean isChecked = TougaoContactEditActivity.getNeedContactForResult(data);
        String newName = TougaoContactEditActivity.getContactNameForResult(data);
        String newAddr = TougaoContactEditActivity.getContactAddressForResult(data);
        String newTel = TougaoContactEditActivity.getContactTelForResult(data);
        initContactInfo(isChecked, newName, newAddr, newTel);
        if (draft == null)
          draft = new TougaoDraft();
        draft.setContact(new Contact(null, newName, newAddr, newTel));
      }
    } else if (requestCode >= REQUESTCODE_TOUGAO_USER_CHECK) {
      getTougaoUserCheckController().onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * When focus returns and the clipboard holds a URL that differs from the remembered one, the
   * link dialog is offered once and that URL is remembered so it is not offered again. For article
   * edits this only happens while no link is attached.
   */
  @Override
  public void onWindowFocusChanged(boolean hasFocus) {

    super.onWindowFocusChanged(hasFocus);
    if (hasFocus) {
      ClipboardManager cmb = new ClipboardManager(getActivity());
      String copyString = cmb.getText();

      if (StringUtils.containUrl(copyString) && !StringUtils.equals(userSettings.getLinkUrlCopy(), copyString)) {
        if (draft != null && draft.isFromArticleDetailEdit()) {
          if (draft.getItemLink() == null) {
            showLinkDialog(copyString);
            userSettings.setLinkUrlCopy(copyString);
          }
        } else {
          showLinkDialog(copyString);
          userSettings.setLinkUrlCopy(copyString);
        }
      }
    }
  }


  /**
   * Title and text are taken untrimmed, replacing the trimmed values from the watchers. The saved
   * flag is only ever set to true, and the contact is rebuilt from the text views only when
   * useContact is 1, otherwise the earlier contact stays.
   */
  private TougaoDraft getPostInfo() {
    String content = etDesc.getText().toString();
    String title = etTitle.getText().toString();
    if (draft == null)
      draft = new TougaoDraft();

    draft.setImages(imagesUploadController.getImageInfos());
    draft.setTitle(title);
    draft.setPostText(content);

    if (isSavedDB) {
      draft.setSavedDB(isSavedDB);
    }


    if (useContact == 1) {
      String addr = tvContactAddr.getText().toString();
      String name = tvContactName.getText().toString();
      String phone = tvContactTel.getText().toString();
      draft.setContact(new Contact(null, name, addr, phone));
    }
    return draft;
  }

  /**
   * Refills the form from the row loaded by QueryPostDBHandler and adopts its clipId. setText
   * updates `draft` through the watchers, images are parsed from the JSON in imageIds (a parse
   * failure is only logged), the contact section follows hasContact, and a stored link is resolved
   * again over the network instead of reusing the stored link fields.
   */
  private void recoverData() {
    if (postinfo != null) {
      etTitle.setText(postinfo.title);
      etDesc.setText(postinfo.content);
      clipId = postinfo.clipId;
      if (draft == null)
        draft = new TougaoDraft();

      try {
        if (StringUtils.isNotBlank(postinfo.imageIds)) {
          imagesUploadController.setImageInfos(metaParser.toLocalImgInfos(postinfo.imageIds));
          imagesUploadController.setGridList();
        }
      } catch (DataParserException e) {
        e.printStackTrace();
      }

      if (postinfo.hasContact == 1) {
        initContactInfo(true, postinfo.contactName, postinfo.contactAddr, postinfo.contactTel);
      } else {
        initContactInfo(false, null, null, null);
      }

      if (StringUtils.isNotBlank(postinfo.linkUrl)) {
        resolveLink(postinfo.linkUrl);
      } else {
        rlLinkBar.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Created on first use; on success it leaves this screen and opens the preview with the current
   * draft, clipId and user id, and failure does nothing.
   */
  private TougaoUserCheckController getTougaoUserCheckController() {
    if (tougaoUserCheckController == null) {
      tougaoUserCheckController = new TougaoUserCheckController(getActivity(), REQUESTCODE_TOUGAO_USER_CHECK, new TougaoUserCheckController.ICheckHandler() {
        @Override
        public void onSuccess() {
          back();
          TougaoPreviewActivity.start(getActivity(), draft, clipId, dbUserId);
        }

        @Override
        public void onFailed() {}
      });
    }
    return tougaoUserCheckController;
  }

  /**
   * Shows the link bar with a placeholder and no picture, then resolves the URL asynchronously. On
   * success the bar is filled, the link title is copied into an empty title field, and the link is
   * stored in the draft; on failure the bar shows a failure text and the server error is shown as
   * a notice.
   */
  private void resolveLink(String url) {
    rlLinkBar.setVisibility(View.VISIBLE);
    linkBar.setContent("链接解析中...", null);
    linkBar.setPic(null);

    zhiyueModel.resolveUrl(this, url, new SimpleCallbackOk<ItemLink>() {
      @Override
      public void onResponse(HttpInfo info) throws IOException {
        super.onResponse(info);
        ItemLink itemLink;
        if (info != null && info.isSuccessful()) {
          if (info.getData() != null && info.getData() instanceof ItemLink) {
            itemLink = (ItemLink) info.getData();
            if (itemLink != null) {
              linkBar.setContent(itemLink.getLinkTitle(), itemLink.getLinkUrl());
              linkBar.setPic(itemLink.getLinkImg());
              linkBar.setTypePic(itemLink.getLinkType());
              // A title the user already typed is kept.
              if (StringUtils.isBlank(etTitle.getText().toString())) {
                etTitle.setText(itemLink.getLinkTitle());
              }

              if (draft == null)
                draft = new TougaoDraft();
              draft.setItemLink(itemLink);
            }
          }
        } else {
          linkBar.setContent("链接解析失败", null);
          if (info != null) {
            notice(info.getRetError());
          }
        }
      }

      @Override
      public Class<ItemLink> parserResultBean() {
        return ItemLink.class;
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Registered here and removed in onPause, so upload broadcasts are only handled while the
    // screen is in the foreground.
    registerReceiver();
  }

  @Override
  protected void onPause() {
    super.onPause();

    unregisterReceiver(uploadStatReceiver);
  }

  /**
   * Unlike updatePostDB it does not delete first; putDBTouGaoDraft deletes only when isSavedDB is
   * true.
   */
  private void putPostToDB() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        putDBTouGaoDraft();
      }
    }).start();
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    if (savedInstanceState != null) {
      restoreInstanceState(savedInstanceState);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Besides the Bundle copy, the draft is also written to the database each time state is saved.
    super.onSaveInstanceState(outState);
    if (draft != null) {
      outState.putSerializable(KEY_SAVE_DATA_BUNDLE_DRAFT, draft);
    }
    putPostToDB();
  }

  private void registerReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("post.intent.action.UiUpdateService");
    registerReceiver(uploadStatReceiver, filter);
  }

  /**
   * Worker-thread removal of the row for the current clipId.
   */
  private void delDBPost() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        dbPostInfoManager.deletePostInfo(clipId);
      }
    }).start();
  }

  /**
   * Last non-empty stored row handed over by QueryPostDBHandler; recoverData reads it.
   */
  DBPostInfo postinfo;

  /**
   * Casts its activity to TougaoAutoSaveActivity, so it must be built with one; it reaches the
   * activity's private fields directly.
   */
  private static class QueryPostDBHandler extends Handler {

    Activity activity;

    public QueryPostDBHandler(Activity activity) {
      this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case POST_DB_MESSAGE_CODE:
          final DBPostInfo post = (DBPostInfo) msg.obj;
          // A row with blank title, content, images, link URL and contact name is ignored: no
          // flag, no dialog, no refill.
          if (StringUtils.isBlank(post.title) && StringUtils.isBlank(post.content) && StringUtils.isBlank(post.imageIds)
              && StringUtils.isBlank(post.linkUrl) && StringUtils.isBlank(post.contactName)) {
            break;
          }

          ((TougaoAutoSaveActivity) activity).isSavedDB = true;
          ((TougaoAutoSaveActivity) activity).postinfo = post;

          // Stored status "1" shows the closing progress dialog only within 3 minutes (180000 ms)
          // of the row's timestamp; for example, 120000 ms old shows it, while 200000 ms old shows
          // nothing and does not refill the form. Status "3" asks to re-edit or discard, and any
          // other status refills at once.
          if (StringUtils.equals(post.uploadStat, "1")) {
            if (System.currentTimeMillis() - NumberUtils.parseLong(post.timeStamp) <= 3 * 60 * 1000) {
              ((TougaoAutoSaveActivity) activity).loadingDialog =
                  CuttDialog.createLoadingDialog(activity, activity.getLayoutInflater(), R.string.post_info_tips_uploading, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      ((TougaoAutoSaveActivity) activity).loadingDialog.dismiss();
                    }
                  });

              ((TougaoAutoSaveActivity) activity).loadingDialog.show();
              ((TougaoAutoSaveActivity) activity).loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                  activity.finish();
                }
              });
            }


          } else if (StringUtils.equals(post.uploadStat, "3")) {
            // putDBTouGaoDraft always writes status "3", so a row saved from this screen returns
            // through this prompt.
            CuttDialog.createConfirmDialog(activity, activity.getLayoutInflater(), post.title, "发送失败", "重新编辑", "丢弃", false,
                new CuttDialog.ConfirmCallback() {
                  @Override
                  public void onClick(View v) {
                    ((TougaoAutoSaveActivity) activity).recoverData();
                  }
                }, new CuttDialog.ConfirmCallback() {
                  @Override
                  public void onClick(View v) {
                    ((TougaoAutoSaveActivity) activity).delDBPost();
                  }
                });

          } else {
            ((TougaoAutoSaveActivity) activity).recoverData();
          }

          break;
      }
    }
  };

  /**
   * *********************************** 投稿缓存 **************************************
   */
  protected void putDBTouGaoDraft() {
    // Maps `draft` to a new row, and a null draft writes nothing. Blank contact and link fields
    // stay unset, and the image list is stored as JSON, left unset if writing fails. The row gets
    // the model's current user id, the current time in milliseconds and status "3". It runs on
    // worker threads.
    if (draft != null) {
      DBPostInfo postInfo = new DBPostInfo();
      postInfo.content = draft.getPostText();
      postInfo.title = draft.getTitle();
      try {
        if (draft.getImages() != null && draft.getImages().size() > 0) {
          postInfo.imageIds = JsonWriter.writeValue(draft.getImages());
        }
      } catch (JsonFormaterException e) {
        e.printStackTrace();
      }

      if (draft.getContact() != null) {
        Contact contact = draft.getContact();
        if (StringUtils.isNotBlank(contact.getName())) {
          postInfo.contactName = contact.getName();
        }
        if (StringUtils.isNotBlank(contact.getAddress())) {
          postInfo.contactAddr = contact.getAddress();
        }
        if (StringUtils.isNotBlank(contact.getPhone())) {
          postInfo.contactTel = contact.getPhone();
        }
        // Marked 1 whenever the draft has a Contact object, even with all fields blank;
        // recoverData uses this flag to turn on the contact section.
        postInfo.hasContact = 1;
      } else {
        postInfo.hasContact = 0;
      }

      if (draft.getItemLink() != null) {
        ItemLink itemlink = draft.getItemLink();
        if (StringUtils.isNotBlank(itemlink.getLinkUrl())) {
          postInfo.linkUrl = itemlink.getLinkUrl();
        }
        if (StringUtils.isNotBlank(itemlink.getLinkTitle())) {
          postInfo.linkTitle = itemlink.getLinkTitle();
        }
        if (StringUtils.isNotBlank(itemlink.getLinkDesc())) {
          postInfo.linkDesc = itemlink.getLinkDesc();
        }
        if (StringUtils.isNotBlank(itemlink.getLinkImg())) {
          postInfo.linkImg = itemlink.getLinkImg();
        }


        // The link type is copied even when the other link fields are blank.
        postInfo.linkType = itemlink.getLinkType();
      }

      postInfo.clipId = clipId;
      postInfo.userId = ZhiyueApplication.getApplication().getZhiyueModel().getUserId();
      postInfo.timeStamp = String.valueOf(System.currentTimeMillis());
      postInfo.uploadStat = String.valueOf(3);
      if (isSavedDB) {
        dbPostInfoManager.deletePostInfo(postInfo.clipId);
        dbPostInfoManager.putPostInfo(postInfo);
      } else {
        dbPostInfoManager.putPostInfo(postInfo);
      }
    }
  }

}
