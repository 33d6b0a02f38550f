package com.mdx.mobileuniversity.act;

/**
 * 透明标题栏（浮于内容之上）
 */
public class TitleTransparentAct extends BaseActivity {
}
