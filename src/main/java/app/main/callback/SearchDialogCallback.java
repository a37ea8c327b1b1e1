/*
 * Reacts to the search dialog: a jump request closes the dialog, and closing it lets the main page
 * dialog queue show its next dialog.
 */
package app.main.callback;

import cn.briletia.gumpert.main.ui.main.dialog.MainPageDialogQueue;
import cn.briletia.gumpert.main.widget.SearchDialog;

import org.jetbrains.annotations.NotNull;

/**
 * @Description 搜索对话框回调
 */
public final class SearchDialogCallback implements SearchDialog.SearchDialogCallBack {
    public final SearchDialog dialog;

    public SearchDialogCallback(SearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSearchJump(@NotNull String target) {
        dialog.dismiss();
    }

    @Override
    public void onDismiss() {
        // Advancing the queue when this dialog closes keeps the main-page dialogs appearing one
        // after another.
        MainPageDialogQueue.INSTANCE.showNext();
    }
}
