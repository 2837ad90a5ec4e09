package com.tormedex;

import android.app.Activity;

/**
 * 界面基类
 */
public abstract class AbsSkinActivity extends Activity {
}
