package com.belvolor.stock.activity.user.activity;

import com.belvolor.stock.activity.activity.BaseActivity;

/**
 * Base of the account screens.
 */
public abstract class UserBaseActivity extends BaseActivity {
}
