/*
 * Shows a modal progress indicator: the dialog uses the dialog_loading layout, shows its progress
 * bar when created and hides it before dismissing.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.core.widget.ContentLoadingProgressBar;

import cn.briletia.gumpert.main.R;

public class LoadingDialog extends Dialog {

    public String message;
    public ContentLoadingProgressBar progressBar;

    public LoadingDialog(Context context) {
        super(context, R.style.BaseDialog);
        // Back presses and outside touches do not close it; only dismiss does.
        this.setCancelable(false);
    }

    @Override
    public void dismiss() {
        // progressBar is assigned in onCreate, so this relies on the dialog having been created
        // first.
        progressBar.hide();
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        progressBar = findViewById(R.id.progressBar);
        progressBar.show();
    }

    // touches are ignored while loading
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
