package com.mdx.mobileuniversity.act;

/**
 * 紫色标题栏
 */
public class TitlePurpleAct extends BaseActivity {
}
