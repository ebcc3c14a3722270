/*
 * Shows a dialog whose content is a layout resource passed to its constructor and inflated in
 * onCreate. The context is kept in a field but not used again in the shown code.
 */
package com.taldevia.mile.app.wediget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class ShareSelectDialog extends Dialog {

    private Context context;
    private int layoutRes;// 布局文件

    public ShareSelectDialog(Context context) {
        super(context);
        this.context = context;
    }

    public ShareSelectDialog(Context context, int resLayout) {
        super(context);
        this.context = context;
        this.layoutRes = resLayout;
    }

    /**
     * The theme goes to the Dialog constructor as the window's style resource; the layout is
     * applied later, when onCreate runs.
     */
    public ShareSelectDialog(Context context, int theme, int resLayout) {
        super(context, theme);
        this.context = context;
        this.layoutRes = resLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);
    }

}
