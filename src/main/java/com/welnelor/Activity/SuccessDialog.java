/*
 * Shows a message in a dialog with two buttons and reports which one was pressed through
 * ISuccessDialog.onSuccessCallback. The constructor keeps the message, and onCreate puts it into
 * the layout once the dialog is shown.
 */
package com.welnelor.Activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welnelor.callback.ISuccessDialog;
import com.welnelor.myexpressoil.R;

/**
 * Shows a success message. "Add more" answers "add_more" and "Done" answers "exit" through the
 * callback; with no callback either button just closes it. The caller shows it.
 */
public class SuccessDialog extends Dialog implements View.OnClickListener {

    private String message;
    private ISuccessDialog iSuccessDialog;

    public SuccessDialog(Context context, String message, ISuccessDialog iSuccessDialog) {
        super(context);
        this.message = message;
        this.iSuccessDialog = iSuccessDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.success_dialog);
        // Replaces the default window background with a transparent one, so only what the layout
        // draws is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back or an outside tap cannot close it, so in this code the two buttons are the only way
        // out, and each close reports to the callback when one is set.
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_success_message)).setText(message);
        Button btnAddMore = (Button) findViewById(R.id.btn_add_more);
        Button btnExit = (Button) findViewById(R.id.btn_exit);
        btnAddMore.setOnClickListener(this);
        btnExit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dismissed before the callback runs, so the callback can open another screen or dialog
        // after this one has closed.
        dismiss();
        if (iSuccessDialog == null) {
            return;
        }
        // A view id that matches neither case closes the dialog without sending anything.
        switch (view.getId()) {
            case R.id.btn_add_more:
                iSuccessDialog.onSuccessCallback("add_more");
                break;
            case R.id.btn_exit:
                iSuccessDialog.onSuccessCallback("exit");
                break;
        }
    }
}
