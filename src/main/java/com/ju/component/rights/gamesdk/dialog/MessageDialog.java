/*
 * Full-screen dialog with a title, an optional detail line and one OK button that dismisses it.
 * The constructor only stores the strings. The views are filled in onCreate, which the framework
 * runs when the dialog is first shown.
 */
package com.ju.component.rights.gamesdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ju.component.rights.gamesdk.R;

public class MessageDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private String detail;
    private String title;
    private Button okButton;

    public MessageDialog(Context context, String title, String detail) {
        super(context, R.style.a);
        this.context = context;
        this.detail = detail;
        this.title = title;
    }

    @Override
    public void onClick(View view) {
        if (view.equals(okButton)) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c);
        getWindow().setLayout(-1, -1);
        TextView textView_title = (TextView) findViewById(R.id.q);
        TextView textView_detail = (TextView) findViewById(R.id.n);
        okButton = (Button) findViewById(R.id.c);
        textView_title.setText(title);
        // An empty or null detail leaves the detail view as the layout defines it. Otherwise the
        // detail is formatted into R.string.d; PayQrActivity passes the amount here.
        if (!TextUtils.isEmpty(detail)) {
            textView_detail.setText(context.getString(R.string.d, detail));
        }
        okButton.setOnClickListener(this);
    }

}
