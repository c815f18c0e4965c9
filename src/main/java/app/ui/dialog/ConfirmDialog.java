/*
 * A confirmation dialog with a message, submit, cancel and extra label, all read from the
 * dialog_exit layout. Texts set through the chained setters and constructors are copied into the
 * views once, in onCreate, so they must be set before the dialog is first shown. Empty or null
 * labels keep the layout's own text. Clicks on submit and cancel are reported to the listener,
 * which only the four-argument constructor can supply.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.yxxinglin.xzid91914.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private String message;
    private ConfirmListener listener;
    private TextView contentView;
    private TextView submitView;
    private TextView cancelView;
    private TextView extraView;
    private String extraText;
    private String cancelText;
    private String submitText;

    public ConfirmDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public ConfirmDialog setSubmitText(String submitText) {
        this.submitText = submitText;
        return this;
    }

    public ConfirmDialog setExtraText(String extraText) {
        this.extraText = extraText;
        return this;
    }

    public ConfirmDialog(Context context) {
        super(context);
        this.context = context;
    }

    public interface ConfirmListener {
        /**
         * submitted is true for submit and false for cancel.
         */
        void onResult(Dialog dialog, boolean submitted);
    }

    /**
     * Cancel reports false and dismisses the dialog. Submit reports true but leaves the dialog
     * open, so the listener must dismiss it through the dialog argument. Without a listener,
     * submit does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                if (listener != null) {
                    listener.onResult(this, false);
                }
                dismiss();
                break;
            case R.id.submit:
                if (listener != null) {
                    listener.onResult(this, true);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit);
        // Touches outside the window do not cancel the dialog.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        contentView = findViewById(R.id.content);
        submitView = findViewById(R.id.submit);
        submitView.setOnClickListener(this);
        cancelView = findViewById(R.id.cancel);
        cancelView.setOnClickListener(this);
        // The extra view only receives text and has no click handler.
        extraView = findViewById(R.id.extra);
        // Constructors without a message leave it null, which shows an empty content view.
        contentView.setText(message);
        if (!TextUtils.isEmpty(submitText))
            submitView.setText(submitText);
        if (!TextUtils.isEmpty(cancelText))
            cancelView.setText(cancelText);
        if (!TextUtils.isEmpty(extraText))
            extraView.setText(extraText);
    }

    public ConfirmDialog(Context context, int themeResId, String message) {
        super(context, themeResId);
        this.context = context;
        this.message = message;
    }

    public ConfirmDialog(Context context, int themeResId, String message, ConfirmListener listener) {
        super(context, themeResId);
        this.context = context;
        this.message = message;
        this.listener = listener;
    }

    protected ConfirmDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }
}
