package com.rentedex.cmp.ui;

/**
 * 授权页：网页以 header 为 "auth" 打开的页面，单独作为一个网页界面显示（地址、标题栏取自 intent）
 */
public class AuthActivity extends WebViewActivity {
}
