/*
 * Fragment counterpart of the draft prompt: handleBack shows a save/delete/cancel dialog when a
 * signed-in user has input, and subclasses supply hasInput and the three dialog actions.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.widget.CuttListDialog;

public abstract class BaseTougaoFragment extends Fragment {

    protected abstract boolean hasInput();

    protected abstract void saveDraft();

    protected abstract void deleteDraft();

    protected abstract void cancelDialog();

    /**
     * Shows the dialog and returns true whenever hasInput reports input; unlike the activity
     * version, there is no draft check or edit comparison.
     */
    protected boolean isNeedSaveBeforeExit() {
        if (hasInput()) {
            initSaveDraftDialog();
            return true;
        }
        return false;
    }

    protected void initSaveDraftDialog() {

        CharSequence[] items = {
                getString(R.string.btn_save_draft),
                getString(R.string.btn_delete),
                getString(R.string.btn_cancel)};
        // The fragment must be attached, since getActivity supplies both the context and the
        // inflater. Indices 0, 1 and 2 map to save, delete and cancel in the order of items.
        Dialog dialog = CuttListDialog.createDialog(getActivity(),
                getActivity().getLayoutInflater(), getString(R.string.btn_draft_next), items,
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
     * Returns false for anonymous users and when there is no input, and true only when the dialog
     * was shown.
     */
    public boolean handleBack() {
        if (ZhiyueApplication.getApplication().getZhiyueModel().isUserAnonymous()) {
            return false;
        }
        return isNeedSaveBeforeExit();
    }
}
