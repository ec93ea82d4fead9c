package com.gallavan.cleaner.master.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * 各功能页面的基类
 */
public class BaseActivity extends AppCompatActivity {
}
