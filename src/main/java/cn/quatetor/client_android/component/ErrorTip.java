package cn.quatetor.client_android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quatetor.client_android.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 错误提示条。ErrorTip_ 加载 cmp_error_tip 并绑定 tvErrorContent 后调用 initView。
 */
@EViewGroup(R.layout.cmp_error_tip)
public class ErrorTip extends LinearLayout {

    @ViewById
    protected TextView tvErrorContent;

    public ErrorTip(Context context) {
        super(context);
    }

    public ErrorTip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ErrorTip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @AfterViews
    protected void initView() {
    }
}
