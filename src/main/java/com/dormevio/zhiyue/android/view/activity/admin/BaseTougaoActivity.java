/*
 * Abstract editor activity for a post with a title, body text, up to MAX_IMG_COUNT images and
 * optional contact details, held in a TougaoDraft. Subclasses bind the views, call
 * setupGridImgController or setupPostImgConotroller, and implement doPost, saveDraft, deleteDraft
 * and cancelDialog. onActivityResult feeds picked or photographed images through
 * imagesUploadController into draft, and sends contact edits to initContactInfo. finish() is
 * intercepted for signed-in users: when there is input it shows a save/delete/cancel dialog. For
 * an edit started from article detail, the dialog appears only when checkIsEditPost finds a
 * difference from editDraft.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.GridImagesUploadController;
import com.dormevio.zhiyue.android.view.activity.ImagesUploadController;
import com.dormevio.zhiyue.android.view.activity.PostImagesUploadController;
import com.dormevio.zhiyue.android.view.ayncio.ContactTask;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.widget.CuttListDialog;
import com.dormevio.zhiyue.android.view.widget.VerticalScrollView;

public abstract class BaseTougaoActivity extends FrameActivity implements
        FrameActivity.FrameHeader2btn {

    public static final int EDIT_CONTACT = 5;
    public static final int PEEK_PICTURE_FLAG = 2;
    public static final int TAKE_PICTURE_FLAG = 1;
    public ZhiyueApplication application;
    protected ImagesUploadController imagesUploadController;
    /**
     * An instance field that is read when an upload controller is constructed, so a subclass must
     * change it before calling a setup method.
     */
    public int MAX_IMG_COUNT = 9;
    /**
     * Computed once at class load from the application's density, 60 dp per side, so the
     * application must exist before this class is first used.
     */
    public static final int IMG_WIDTH = DensityUtil.dp2px(
            ZhiyueApplication.getApplication(), 60);
    public static final int IMG_HEIGHT = DensityUtil.dp2px(
            ZhiyueApplication.getApplication(), 60);

    public static final int MAX_TITLE_COUNT = 60;

    protected TextView tvActivityTitle;
    protected EditText etTitle;
    protected EditText etDesc;
    protected GridView gvAddImg;
    protected TextView tvAddImgNotice;
    protected TougaoDraft draft;
    protected TougaoDraft editDraft;// 在文章详情编辑传过去

    protected TextView tvContactName, tvContactTel, tvContactAddr;
    protected ViewGroup rlContactInfo, llContact;

    protected VerticalScrollView scrollView;
    protected abstract void cancelDialog();

    protected abstract void deleteDraft();

    protected abstract void saveDraft();

    protected abstract void doPost();

    @Override
    public void btnActionHeaderRight0(View v) {
        // doPost runs before the click report. draft must be non-null here because its entry and
        // target are read next.
        doPost();

        // Stays false when there is no signed-in user.
        boolean binded = false;
        if (application.getZhiyueModel().getUser() != null) {
            binded = application.getZhiyueModel().getUser().isBinded();
        }

        String entry = draft.getEntry();
        // A blank target falls back to the draft's issue id.
        String target = StringUtils.isNotBlank(draft.getTarget()) ? draft
                .getTarget() : draft.getIssueId();

        new UserClickCommiter(application).commitChecktel(binded, entry, target);
    }

    protected void setupGridImgController(
            GridImagesUploadController.OnDeleteImgListener onDeleteImgListener) {
        // gvAddImg and tvAddImgNotice must be bound before this call; the notice label is hidden
        // or shown when the controller asks.
        imagesUploadController = new GridImagesUploadController(getActivity(),
                gvAddImg, MAX_IMG_COUNT, IMG_WIDTH, IMG_HEIGHT, false, 1, 2);
        ((GridImagesUploadController) imagesUploadController)
                .setOnAddImgListener(new GridImagesUploadController.OnAddImgListener() {
                    @Override
                    public void hideNotice() {
                        tvAddImgNotice.setVisibility(View.GONE);

                    }

                    @Override
                    public void showNotice() {
                        tvAddImgNotice.setVisibility(View.VISIBLE);

                    }
                });
        ((GridImagesUploadController) imagesUploadController)
                .setOnDeleteImgListener(onDeleteImgListener);
    }

    /**
     * Same as the grid setup, but with PostImagesUploadController and no notice listener.
     */
    protected void setupPostImgConotroller(
            PostImagesUploadController.OnDeleteImgListener onDeleteImgListener) {
        imagesUploadController = new PostImagesUploadController(getActivity(),
                gvAddImg, MAX_IMG_COUNT, IMG_WIDTH, IMG_HEIGHT, false, 1, 2);
        ((PostImagesUploadController) imagesUploadController)
                .setOnDeleteImgListener(onDeleteImgListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request, including contact edits: the description field regains focus and
        // the soft keyboard is hidden, so etDesc and scrollView must be bound.
        this.etDesc.setFocusable(true);
        this.etDesc.setFocusableInTouchMode(true);
        this.etDesc.requestFocus();
        ViewUtils.hideSoftInputMode(this.scrollView,
                this.getApplicationContext(), true);

        if (requestCode == PEEK_PICTURE_FLAG || requestCode == TAKE_PICTURE_FLAG) {
            // A successful gallery pick clears the current images before the controller reads the
            // result; a camera result is passed on without clearing.
            if (requestCode == PEEK_PICTURE_FLAG && resultCode == RESULT_OK) {
                imagesUploadController.clearImages(false);
            }
            imagesUploadController.onActivityResult(requestCode, resultCode,
                    data);
            imagesUploadController.setGridList();
            // The draft is created here if none exists, then takes the controller's image list.
            if (draft == null) {
                draft = new TougaoDraft();
            }
            draft.setImages(imagesUploadController.getImageInfos());
        } else if (requestCode == EDIT_CONTACT) {
            // With no data, for example when the contact screen closes without a result, the
            // contact section stays unchanged.
            if (data != null) {
                boolean needContact = TougaoContactEditActivity.getNeedContactForResult(data);
                String address = TougaoContactEditActivity.getContactAddressForResult(data);
                String name = TougaoContactEditActivity.getContactNameForResult(data);
                String tel = TougaoContactEditActivity.getContactTelForResult(data);
                initContactInfo(needContact, name, address, tel);
            }
        }
    }

    /**
     * Checks run in order, and a notice is shown for the first failure: blank title, a trimmed
     * title over 60 characters, no text and no images, or text over 10000 characters. For example,
     * a 61-character title fails even with valid text, while an empty body with one image passes.
     */
    protected boolean checkVailid() {
        boolean valid = false;
        String title = etTitle.getText().toString().trim();
        String desc = etDesc.getText().toString().trim();
        if (StringUtils.isBlank(title)) {
            notice("标题为空");
        } else if (title.length() > MAX_TITLE_COUNT) {
            notice("标题长度不能大于60个字");
        } else if (StringUtils.isBlank(desc) && imagesUploadController.isEmpty()) {
            notice("内容为空");
        } else if (StringUtils.isNotBlank(desc) && desc.length() > 10000) {
            notice("内容长度不能大于1万字");
        } else {
            valid = true;
        }

        return valid;
    }
    /**
     * hasInput treats 1 as input, so a filled contact alone triggers the save prompt.
     */
    int useContact = 0;/// 0 未填 1已填

    protected void initContactInfo(boolean needContact, String name, String address, String tel) {
        // Without a contact, the section is hidden, the row opens the editor without the true
        // flag, and ContactTask.getContact is started with a null argument. Listeners are replaced
        // on every call.
        if (!needContact) {
            useContact = 0;
            rlContactInfo.setVisibility(View.GONE);
            llContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TougaoContactEditActivity.start(getActivity(), EDIT_CONTACT);

                }
            });
            ContactTask contactTask = new ContactTask(application.getZhiyueModel());
            contactTask.getContact(null);
        } else {
            useContact = 1;
            rlContactInfo.setVisibility(View.VISIBLE);
            tvContactAddr.setText(address);
            tvContactName.setText(name);
            tvContactTel.setText(tel);
            llContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击后编辑联系人
                    TougaoContactEditActivity.start(getActivity(),
                            true, EDIT_CONTACT);
                }
            });
            rlContactInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击后编辑联系人
                    TougaoContactEditActivity.start(getActivity(),
                            true, EDIT_CONTACT);
                }
            });

        }

    }

    /**
     * Indices 0, 1 and 2 of items map to saveDraft, deleteDraft and cancelDialog, so reordering
     * items means changing the switch too. The dialog closes after any choice.
     */
    protected void initSaveDraftDialog() {
        CharSequence[] items = {
                getString(R.string.btn_save_draft),
                getString(R.string.btn_delete),
                getString(R.string.btn_cancel)};
        Dialog dialog = CuttListDialog.createDialog(getActivity(),
                getLayoutInflater(), getString(R.string.btn_draft_next), items,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                saveDraft();
                                break;
                            case 1:
                                deleteDraft();
                                break;
                            case 2:
                                cancelDialog();
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Needs imagesUploadController to be set. True when either text field is non-empty, an image
     * is present, or a contact is filled.
     */
    protected boolean hasInput() {
        return ViewUtils.inputNotEmpty(etDesc)
                || ViewUtils.inputNotEmpty(etTitle)
                || !imagesUploadController.isEmpty()
                || useContact == 1;
    }

    /**
     * Returns true when draft differs from editDraft, and both must be non-null. It compares title
     * and text, contact presence plus name, address and phone, item link presence plus URL, and
     * image lists where one side is null and the other is non-empty.
     */
    protected boolean checkIsEditPost() {
        if (StringUtils.equals(editDraft.getTitle(), this.draft.getTitle())
                && StringUtils.equals(editDraft.getPostText(),
                this.draft.getPostText())
                && (!(editDraft.getContact() != null && this.draft
                .getContact() == null))
                && (!(editDraft.getContact() == null && this.draft
                .getContact() != null))
                && (editDraft.getContact() == null
                || this.draft.getContact() == null || (StringUtils
                .equals(editDraft.getContact().getName(),
                        this.draft.getContact().getName())
                && StringUtils.equals(editDraft.getContact()
                .getAddress(), this.draft.getContact()
                .getAddress()) && StringUtils.equals(
                editDraft.getContact().getPhone(), this.draft
                        .getContact().getPhone())))
                && (!(editDraft.getItemLink() != null && this.draft
                .getItemLink() == null))
                && (!(editDraft.getItemLink() == null && this.draft
                .getItemLink() != null))
                && (editDraft.getItemLink() == null
                || this.draft.getItemLink() == null || StringUtils
                .equals(editDraft.getItemLink().getLinkUrl(),
                        this.draft.getItemLink().getLinkUrl()))
                && !(editDraft.getImages() == null
                && this.draft.getImages() != null && this.draft
                .getImages().size() > 0)
                && !(editDraft.getImages() != null
                && this.draft.getImages() == null && editDraft
                .getImages().size() > 0)) {
            // Reached only when text, contact and link match. A size mismatch counts as a change;
            // otherwise any current image whose path contains '/' counts as newly added. For
            // example, 2 versus 3 images returns true; 2 and 2 with no '/' in any path returns
            // false, as does null on both sides.
            if (editDraft.getImages() != null && this.draft.getImages() != null) {
                if (editDraft.getImages().size() != this.draft.getImages()
                        .size()) {
                    return true;
                }
                if (editDraft.getImages().size() > 0
                        && this.draft.getImages().size() > 0) {
                    for (ImageDraftImpl draftImg : this.draft.getImages()) {
                        // 存在新图加入
                        if (draftImg.getPath().contains("/")) {
                            return true;
                        }
                    }
                }

            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true when the save dialog was shown, which keeps the activity open. It needs both
     * input and a non-null draft, and it closes any open side menu first.
     */
    protected boolean isNeedSaveBeforeExit() {
        if (hasInput() && draft != null) {
            if (menu.isMenuShowing()) {
                menu.toggle();
            }
            // 如果此时有草稿
            if (editDraft != null && editDraft.isFromArticleDetailEdit()) {
                if (this.checkIsEditPost()) {
                    initSaveDraftDialog();
                    return true;
                } else {
                    return false;
                }
            } else {
                initSaveDraftDialog();
                return true;
            }
        }
        return false;
    }

    /**
     * Closes through the parent finish, skipping the prompt in the finish below.
     */
    protected void back() {
        super.finish();
    }

    @Override
    public void finish() {
        // Anonymous users exit without a prompt. For others, the activity closes only when
        // isNeedSaveBeforeExit showed no dialog.
        if (ZhiyueApplication.getApplication().getZhiyueModel().isUserAnonymous()) {
            back();
        } else {
            boolean edited = isNeedSaveBeforeExit();
            if (!edited) {
                super.finish();
            }
        }

    }
}
